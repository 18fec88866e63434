/*
 * Client entry point that keeps the client-side state of the mod in static fields shared by the
 * screens: the latest synced lists, the selected list id and a chest-selection flag.
 * onAllListsSync replaces the cache, drops a selection the sync no longer contains and pushes the
 * new lists to whichever list screen is open. While the flag is set, the use-block interceptor
 * takes the next use on a chest, barrel or shulker box, sends SetLinkedChestPayload for the
 * selected list and clears the flag. A tick handler cancels the flag whenever a screen is open and
 * drains the four key mappings.
 */
package com.evnetra;

import com.evnetra.client.HudSettings;
import com.evnetra.client.KeyBindings;
import com.evnetra.client.command.ItemListClientCommand;
import com.evnetra.client.gui.ItemListHud;
import com.evnetra.client.gui.ItemListScreen;
import com.evnetra.client.gui.ManageMembersScreen;
import com.evnetra.client.network.ClientNetworkHandler;
import com.evnetra.data.BuildList;
import com.evnetra.network.ItemListPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;

@Environment(EnvType.CLIENT)
public class ItemListClient implements ClientModInitializer {

    /**
     * Replaced wholesale on each sync and starts empty; getCachedLists hands out this live list,
     * not a copy.
     */
    private static List<BuildList> cachedLists   = new ArrayList<>();
    /**
     * Null means no list is selected; it is reset to null when a sync no longer contains this id.
     */
    private static UUID            selectedListId = null;
    /**
     * Armed by enterChestSelectionMode and cleared by a storage-block click or by any screen being
     * open at the end of a tick.
     */
    private static boolean         pendingChestSelection = false;

    @Override
    public void onInitializeClient() {
        // Reads the saved HUD position before the HUD element is added, so the first frame already
        // uses it.
        HudSettings.load();

        KeyMappingHelper.registerKeyMapping(KeyBindings.OPEN_ITEM_LIST);
        KeyMappingHelper.registerKeyMapping(KeyBindings.TOGGLE_HUD);
        KeyMappingHelper.registerKeyMapping(KeyBindings.HUD_NEXT_PAGE);
        KeyMappingHelper.registerKeyMapping(KeyBindings.HUD_PREV_PAGE);

        ClientNetworkHandler.register();
        ItemListClientCommand.register();

        // addLast puts the element after the other HUD layers, so it draws on top of them.
        HudElementRegistry.addLast(
            Identifier.fromNamespaceAndPath(EvneTra.MOD_ID, "hud"),
            new ItemListHud()
        );

        // ── Chest-link interceptor ─────────────────────────────────────────────
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // In singleplayer this callback can also run for the server world; only the client
            // copy reacts, and PASS leaves every other use untouched.
            if (!(world instanceof ClientLevel) || !pendingChestSelection)
                return InteractionResult.PASS;

            BlockPos pos = hitResult.getBlockPos();
            Block    b   = world.getBlockState(pos).getBlock();
            boolean isStorage =
                   b instanceof AbstractChestBlock
                || b instanceof BarrelBlock
                || b instanceof ShulkerBoxBlock;

            if (isStorage) {
                // With no list selected the click is still consumed and the mode still ends, but
                // nothing is sent.
                if (selectedListId != null) {
                    ClientPlayNetworking.send(
                        new ItemListPayloads.SetLinkedChestPayload(selectedListId, pos));
                }
                pendingChestSelection = false;
                // FAIL ends further handling of this use and, unlike SUCCESS, sends no use to the
                // server, so linking doesn't also open the container there.
                return InteractionResult.FAIL;
            }
            // Any other block passes through and the mode stays armed, so the player can keep
            // aiming for a container.
            return InteractionResult.PASS;
        });

        // ── Key + HUD polling ──────────────────────────────────────────────────
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Cancel chest-selection mode while any screen is open
            if (pendingChestSelection && client.gui.screen() != null)
                pendingChestSelection = false;

            // Each loop drains every press queued since the last tick; with two presses in one
            // tick the first opens the screen and the second finds a screen open and does nothing.
            while (KeyBindings.OPEN_ITEM_LIST.consumeClick()) {
                if (client.gui.screen() == null)
                    client.setScreenAndShow(new ItemListScreen());
            }
            while (KeyBindings.TOGGLE_HUD.consumeClick())    ItemListHud.toggleVisible();
            while (KeyBindings.HUD_NEXT_PAGE.consumeClick()) ItemListHud.nextPage();
            while (KeyBindings.HUD_PREV_PAGE.consumeClick()) ItemListHud.prevPage();
        });
    }

    public static void onAllListsSync(List<BuildList> lists) {
        // Copied so later changes to the caller's list can't alter the cache.
        cachedLists = new ArrayList<>(lists);
        if (selectedListId != null
                && cachedLists.stream().noneMatch(l -> l.getId().equals(selectedListId)))
            selectedListId = null;

        // Only the two screens that display lists are told; any other screen picks up the cache
        // when it next reads it.
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() instanceof ItemListScreen screen)
            screen.onListsUpdated(cachedLists);
        else if (mc.gui.screen() instanceof ManageMembersScreen membersScreen)
            membersScreen.onListsUpdated(cachedLists);
    }

    public static void selectList(UUID listId) { selectedListId = listId; }
    public static UUID getSelectedListId()     { return selectedListId; }

    /**
     * Empty both when nothing is selected and when the selected id is absent from the cache.
     */
    public static Optional<BuildList> getSelectedList() {
        if (selectedListId == null) return Optional.empty();
        return cachedLists.stream().filter(l -> l.getId().equals(selectedListId)).findFirst();
    }

    public static void enterChestSelectionMode() { pendingChestSelection = true; }
    public static boolean isPendingChestSelection()     { return pendingChestSelection; }
    public static void setPendingChestSelection(boolean val) { pendingChestSelection = val; }

    public static List<BuildList> getCachedLists() { return cachedLists; }
}
