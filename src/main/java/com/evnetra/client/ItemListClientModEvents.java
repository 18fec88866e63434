/*
 * Registers the client's startup hooks. On client setup it loads HUD settings through
 * ItemListClient.init. It registers the key category and the four key mappings that the tick
 * handler polls, and it adds the HUD as a GUI layer drawn above all others. It also registers the
 * handler for the server-to-client payload that syncs every list.
 */
package com.evnetra.client;

import com.evnetra.client.gui.ItemListHud;
import com.evnetra.client.network.ClientNetworkHandler;
import com.evnetra.network.ItemListPayloads;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers client-side mod-bus events: setup, key bindings, HUD layer and payloads.
 */
@EventBusSubscriber(modid = "itemlist", value = Dist.CLIENT)
public class ItemListClientModEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        ItemListClient.init();
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(KeyBindings.CATEGORY);
        event.register(KeyBindings.OPEN_ITEM_LIST);
        event.register(KeyBindings.TOGGLE_HUD);
        event.register(KeyBindings.HUD_NEXT_PAGE);
        event.register(KeyBindings.HUD_PREV_PAGE);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // A single ItemListHud instance is created here, and its extractRenderState method serves
        // as the layer's callback.
        event.registerAboveAll(Identifier.fromNamespaceAndPath("itemlist", "hud"),
                new ItemListHud()::extractRenderState);
    }

    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("itemlist");
        // Each received SyncAllListsPayload is decoded with its codec and handed to
        // ClientNetworkHandler.handleSyncAllLists.
        registrar.playToClient(
                ItemListPayloads.SyncAllListsPayload.TYPE,
                ItemListPayloads.SyncAllListsPayload.CODEC,
                ClientNetworkHandler::handleSyncAllLists);
    }
}
