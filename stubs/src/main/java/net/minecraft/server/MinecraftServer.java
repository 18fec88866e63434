// Stand-in for Minecraft's integrated server: one overworld, the player list, the command tree,
// a tick and a stop that saves the world data.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {

    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path worldDir) { overworld = new ServerLevel(worldDir); }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public CommandDispatcher<CommandSourceStack> getCommands() { return commands; }

    public void tick() {
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
    }

    public void stop() { overworld.getDataStorage().saveAndClear(); }
}
