// Stand-in for Minecraft's ClientPacketListener: the client's online player list, which follows the
// integrated server's.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {

    private final MinecraftServer server;
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public ClientPacketListener(MinecraftServer server) { this.server = server; }

    /** One PlayerInfo a player for as long as the player stays online. */
    public Collection<PlayerInfo> getOnlinePlayers() {
        players.keySet().retainAll(server.getPlayerList().getPlayers().stream().map(ServerPlayer::getUUID).toList());
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            players.computeIfAbsent(p.getUUID(), id -> new PlayerInfo(new GameProfile(id, p.getName().getString())));
        return players.values();
    }
}
