/*
 * Mod entry point that registers the network payload types, then the server packet receivers, then
 * hooks command registration so ItemListCommand is registered with every command dispatcher and
 * handed ItemListNetworking::broadcastSync as a callback.
 */
package com.evnetra;

import com.evnetra.command.ItemListCommand;
import com.evnetra.network.ItemListNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvneTra implements ModInitializer {

    /**
     * Also used as the logger name and as the identifier namespace of the client HUD element.
     */
    public static final String MOD_ID = "itemlist";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // 1. Register network payload types
        ItemListNetworking.registerPayloadTypes();

        // 2. Register server-side packet receivers
        ItemListNetworking.registerServerHandlers();

        // 3. Register server commands
        CommandRegistrationCallback.EVENT.register(
            (dispatcher, buildContext, selection) ->
                ItemListCommand.register(dispatcher, buildContext,
                    ItemListNetworking::broadcastSync)
        );

        LOGGER.info("Item List mod initialised.");
    }
}
