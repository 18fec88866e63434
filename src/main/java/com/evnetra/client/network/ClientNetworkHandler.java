/*
 * Delivers the server's full-list sync payload to the client under either networking API: the
 * Fabric receiver set up by register() and the NeoForge handler both hand the lists to
 * ItemListClient.onAllListsSync on the client's main thread.
 */
package com.evnetra.client.network;

import com.evnetra.ItemListClient;
import com.evnetra.network.ItemListPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ClientNetworkHandler {

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(
            ItemListPayloads.SyncAllListsPayload.TYPE,
            (payload, context) -> context.client().execute(() ->
                ItemListClient.onAllListsSync(payload.lists()))
        );
    }

    /** NeoForge's handler for the same sync, registered by ItemListClientModEvents. */
    public static void handleSyncAllLists(ItemListPayloads.SyncAllListsPayload payload, IPayloadContext context) {
        // Unlike the Fabric path, which schedules through context.client().execute, NeoForge
        // queues the same update through enqueueWork.
        context.enqueueWork(() -> ItemListClient.onAllListsSync(payload.lists()));
    }
}
