// Stand-in for Minecraft's BuiltInRegistries: the item registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {

    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Reading Items.AIR loads Items, which fills ITEM. When Items is the one loading (its first register
        // touched ITEM), the read gives null and Items goes on to fill ITEM itself.
        Item air = Items.AIR;
    }

    private BuiltInRegistries() {}
}
