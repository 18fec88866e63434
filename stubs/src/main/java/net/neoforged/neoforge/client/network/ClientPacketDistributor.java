// Stand-in for NeoForge's ClientPacketDistributor: sends a payload to the server.
package net.neoforged.neoforge.client.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {

    /** The same path as Fabric's ClientPlayNetworking.send. */
    public static void sendToServer(CustomPacketPayload payload) { ClientPlayNetworking.send(payload); }

    private ClientPacketDistributor() {}
}
