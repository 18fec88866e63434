// Stand-in for Minecraft's Blocks: the blocks the stand-in game can place.
package net.minecraft.world.level.block;

public final class Blocks {

    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block CHEST = new ChestBlock("chest");
    public static final Block BARREL = new BarrelBlock("barrel");
    public static final Block SHULKER_BOX = new ShulkerBoxBlock("shulker_box");

    private Blocks() {}
}
