// Stand-in for Fabric API's HudElementRegistry: the HUD elements, drawn in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Fabric API offers no elements() list, and this stub has addLast but no other ways to place,
 * replace or remove elements.
 */
public final class HudElementRegistry {

    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    public static void addLast(Identifier id, HudElement element) { ELEMENTS.put(id, element); }

    public static List<HudElement> elements() { return List.copyOf(ELEMENTS.values()); }

    private HudElementRegistry() {}
}
