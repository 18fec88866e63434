// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {

    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                               PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Sent through its codec to the integrated server, as the local player. */
    public static void send(CustomPacketPayload payload) {
        // The payload goes in-process and at once to the integrated server, where Fabric sends it
        // over the connection; with no singleplayer server or local player this throws a
        // NullPointerException.
        CustomPacketPayload received = PayloadTypeRegistry.serverboundPlay().transfer(payload);
        Minecraft client = Minecraft.getInstance();
        MinecraftServer server = client.getSingleplayerServer();
        ServerPlayNetworking.receive(server, server.getPlayerList().getPlayer(client.player.getUUID()), received);
    }

    /** Runs the receiver of a payload that the server sent. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    private ClientPlayNetworking() {}
}
