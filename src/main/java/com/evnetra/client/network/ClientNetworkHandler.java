package com.evnetra.client.network;

import com.evnetra.ItemListClient;
import com.evnetra.network.ItemListPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class ClientNetworkHandler {

    /**
     * Incoming full list syncs are handed to the client executor, so client state is updated on
     * the client thread.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(
            ItemListPayloads.SyncAllListsPayload.TYPE,
            (payload, context) -> context.client().execute(() ->
                ItemListClient.onAllListsSync(payload.lists()))
        );
    }
}
