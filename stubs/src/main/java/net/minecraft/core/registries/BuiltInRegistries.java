// Stand-in for Minecraft's BuiltInRegistries: the item registry.
package net.minecraft.core.registries;

import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {

    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Loading Items fills ITEM, whichever of the two classes is touched first.
        Objects.requireNonNull(Items.AIR);
    }

    private BuiltInRegistries() {}
}
