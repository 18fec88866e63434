// Stand-in for Minecraft's Level: the blocks and block entities of one world.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {

    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    private final boolean clientSide;

    protected Level(Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities, boolean clientSide) {
        this.blocks = blocks;
        this.blockEntities = blockEntities;
        this.clientSide = clientSide;
    }

    /** A client view that shares the blocks of the given world. */
    protected Level(Level shared) {
        this(shared.blocks, shared.blockEntities, true);
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public boolean isClientSide() { return clientSide; }
}
