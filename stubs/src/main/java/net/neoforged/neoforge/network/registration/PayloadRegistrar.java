// Stand-in for NeoForge's PayloadRegistrar: the client-bound payloads' codecs and handlers; a payload
// the client receives goes through its codec, and its handler's work runs on the client thread.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
                                                               IPayloadHandler<T> handler) {}

    private static final Map<Identifier, Registration<?>> TO_CLIENT = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    /** The client receives a payload from the server. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receiveOnClient(T payload) {
        Registration<T> registration = (Registration<T>) TO_CLIENT.get(payload.type().id());
        if (registration == null) throw new IllegalArgumentException("No handler for " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        ((StreamCodec<FriendlyByteBuf, T>) registration.codec()).encode(buf, payload);
        T received = ((StreamCodec<FriendlyByteBuf, T>) registration.codec()).decode(buf);
        registration.handler().handle(received, Minecraft.getInstance()::execute);
    }
}
