// Stand-in for Minecraft's AbstractChestBlock.
package net.minecraft.world.level.block;

public class AbstractChestBlock extends Block {

    public AbstractChestBlock(String name) { super(name); }
}
