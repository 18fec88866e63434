/*
 * Registers a client-only /itemlist command with no arguments that opens the item-list screen, the
 * same screen the open key shows.
 */
package com.evnetra.client.command;

import com.evnetra.client.gui.ItemListScreen;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.commands.CommandBuildContext;

public class ItemListClientCommand {

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register(ItemListClientCommand::registerCommands);
    }

    private static void registerCommands(
            CommandDispatcher<FabricClientCommandSource> dispatcher,
            CommandBuildContext buildContext) {

        dispatcher.register(
            LiteralArgumentBuilder.<FabricClientCommandSource>literal("itemlist")
                .executes(ctx -> {
                    // Queued on the client's task queue instead of opened inline, so the screen
                    // change runs after command handling has returned.
                    ctx.getSource().getClient().execute(() ->
                            ctx.getSource().getClient().setScreenAndShow(new ItemListScreen()));
                    // Brigadier reads 1 as one successful execution.
                    return 1;
                })
        );
    }
}
