// Stand-in for Fabric API's ServerPlayConnectionEvents: fired when a player has joined.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {

    public static final Event<Join> JOIN = new Event<>();

    public interface Join {
        /** The sender is not used by the stand-in game and is passed as null. */
        void onPlayReady(ServerGamePacketListenerImpl handler, Object sender, MinecraftServer server);
    }

    private ServerPlayConnectionEvents() {}
}
