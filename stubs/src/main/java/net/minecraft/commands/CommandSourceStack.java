// Stand-in for Minecraft's CommandSourceStack: who runs a server command, and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() { return server; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * broadcastToOps is ignored here, whereas in Minecraft a true value also shows the message to
     * other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (player != null) player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (player != null) player.sendSystemMessage(message);
    }
}
