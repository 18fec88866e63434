// Stand-in for NeoForge's RegisterGuiLayersEvent: collects the HUD layers by id.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {

    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    public void registerAboveAll(Identifier id, GuiLayer layer) { layers.put(id, layer); }

    public Map<Identifier, GuiLayer> layers() { return Map.copyOf(layers); }
}
