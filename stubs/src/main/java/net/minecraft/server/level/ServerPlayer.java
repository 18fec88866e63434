// Stand-in for Minecraft's ServerPlayer: a player on the server; chat sent to it is printed.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    private static final double BLOCK_REACH = 4.5;
    private static final double EYE_HEIGHT = 1.62;

    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(uuid, name);
        this.level = level;
    }

    public ServerLevel level() { return level; }

    public void sendSystemMessage(Component message) {
        System.out.println("[" + getName().getString() + "] " + message.getString());
    }

    /** Within reach when the block's nearest point is no further from the eyes than 4.5 + extra. */
    public boolean canInteractWithBlock(BlockPos pos, double extraReach) {
        double dx = x - Math.max(pos.getX(), Math.min(x, pos.getX() + 1));
        double dy = y + EYE_HEIGHT - Math.max(pos.getY(), Math.min(y + EYE_HEIGHT, pos.getY() + 1));
        double dz = z - Math.max(pos.getZ(), Math.min(z, pos.getZ() + 1));
        double reach = BLOCK_REACH + extraReach;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
}
