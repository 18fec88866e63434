/*
 * Turns client input into mod actions. Each client tick drains queued presses of four key bindings
 * to open the list screen, toggle the HUD or page it, and it clears the pending chest-selection
 * flag once any screen is open. While that flag is set, a client-side right-click on a chest,
 * barrel or shulker box sends the clicked position and the selected list's id to the server as the
 * linked chest. That click then clears the flag and is cancelled.
 */
package com.evnetra.client;

import com.evnetra.ItemListClient;
import com.evnetra.client.gui.ItemListHud;
import com.evnetra.client.gui.ItemListScreen;
import com.evnetra.network.ItemListPayloads;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Handles client-side game events: key bindings, chest click.
 */
@EventBusSubscriber(modid = "itemlist", value = Dist.CLIENT)
public class ItemListClientGameEvents {

    // ── Key input ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();

        // ① Chest selection mode ends once any screen is open.
        if (ItemListClient.isPendingChestSelection() && mc.gui.screen() != null) {
            // Any open screen, the item list screen included, ends selection mode, so the flag
            // cannot linger until some later chest click.
            ItemListClient.setPendingChestSelection(false);
        }

        // ② Consume all queued clicks each tick.
        while (KeyBindings.OPEN_ITEM_LIST.consumeClick()) {
            // A press that arrives while another screen is open is consumed and dropped, not kept
            // for later.
            if (mc.gui.screen() == null) {
                mc.setScreenAndShow(new ItemListScreen());
            }
        }

        while (KeyBindings.TOGGLE_HUD.consumeClick()) {
            ItemListHud.toggleVisible();
        }

        while (KeyBindings.HUD_NEXT_PAGE.consumeClick()) {
            ItemListHud.nextPage();
        }

        while (KeyBindings.HUD_PREV_PAGE.consumeClick()) {
            ItemListHud.prevPage();
        }
    }

    // ── Chest right-click interception ────────────────────────────────────────

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only handle on client side.
        if (!event.getLevel().isClientSide()) return;
        // Without a pending selection the right-click passes through untouched.
        if (!ItemListClient.isPendingChestSelection()) return;

        BlockPos pos = event.getPos();
        Block block = event.getLevel().getBlockState(pos).getBlock();

        // Accept chests, barrels, and shulker boxes.
        boolean isStorage = block instanceof AbstractChestBlock
                || block instanceof BarrelBlock
                || block instanceof ShulkerBoxBlock;

        if (isStorage) {
            UUID selectedId = ItemListClient.getSelectedListId();
            // With no list selected, no packet is sent, yet the flag is still cleared and the
            // click is still cancelled below.
            if (selectedId != null) {
                ClientPacketDistributor.sendToServer(
                        new ItemListPayloads.SetLinkedChestPayload(selectedId, pos));
            }
            ItemListClient.setPendingChestSelection(false);
            // Cancel the right-click (prevents opening the chest / shulker box).
            event.setCanceled(true);
            // Report the interaction as handled.
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }
}
