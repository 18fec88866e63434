// Stand-in for Minecraft's ServerLevel: the server's world, with its saved data storage.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.HashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {

    private final DimensionDataStorage dataStorage;

    public ServerLevel(Path worldDir) {
        super(new HashMap<>(), new HashMap<>(), false);
        dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** A null block entity removes the one there. */
    public void setBlock(BlockPos pos, BlockState state, BlockEntity blockEntity) {
        blocks.put(pos, state);
        if (blockEntity == null) blockEntities.remove(pos);
        else blockEntities.put(pos, blockEntity);
    }
}
