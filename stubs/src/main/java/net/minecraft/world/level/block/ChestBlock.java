// Stand-in for Minecraft's ChestBlock: its TYPE (single, left or right half) and where the other half is.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends AbstractChestBlock {

    public static final EnumProperty<ChestType> TYPE = new EnumProperty<>(ChestType.SINGLE);
    /** The side the other half of a double chest is on. */
    public static final EnumProperty<Direction> OTHER_HALF = new EnumProperty<>(Direction.NORTH);

    public ChestBlock(String name) { super(name); }

    public static Direction getConnectedDirection(BlockState state) { return state.getValue(OTHER_HALF); }
}
