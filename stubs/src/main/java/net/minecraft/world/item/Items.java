// Stand-in for Minecraft's Items: air, barrier and some ordinary items, registered in this order.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {

    /**
     * Barrier is registered second here, so the registry order differs from Minecraft's, where air
     * comes first but barrier does not follow it.
     */
    public static final Item AIR = register("air", true, 64);
    public static final Item BARRIER = register("barrier", true, 64);

    static {
        for (String name : ("stone cobblestone dirt grass_block sand gravel oak_log spruce_log birch_log oak_planks"
                + " spruce_planks birch_planks glass bricks stone_bricks sandstone obsidian white_wool red_wool"
                + " blue_wool torch chest barrel crafting_table furnace ladder rail hopper iron_block gold_block"
                + " diamond_block glowstone netherrack terracotta clay ice snow_block bookshelf tnt redstone_torch")
                .split(" "))
            register(name, true, 64);
        for (String name : ("iron_ingot gold_ingot copper_ingot diamond emerald redstone coal charcoal stick string"
                + " bone arrow flint feather leather paper book wheat bread apple gunpowder lapis_lazuli quartz"
                + " slime_ball glowstone_dust clay_ball brick iron_nugget gold_nugget sugar").split(" "))
            register(name, false, 64);
        for (String name : "egg snowball ender_pearl bucket honey_bottle".split(" "))
            register(name, false, 16);
        register("oak_sign", true, 16);
        for (String name : "diamond_pickaxe diamond_sword iron_pickaxe iron_shovel bow water_bucket lava_bucket saddle shears"
                .split(" "))
            register(name, false, 1);
        register("shulker_box", true, 1);
    }

    private static Item register(String name, boolean block, int maxStackSize) {
        Item item = new Item((block ? "block" : "item") + ".minecraft." + name, maxStackSize);
        return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", name), item);
    }

    private Items() {}
}
