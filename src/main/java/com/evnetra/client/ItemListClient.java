package com.evnetra.client;

import com.evnetra.client.gui.ItemListScreen;
import com.evnetra.data.BuildList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side singleton state holder for the Item List mod.
 * Holds cached lists from the server and the currently selected list UUID.
 */
@OnlyIn(Dist.CLIENT)
public class ItemListClient {

    private static List<BuildList> cachedLists = new ArrayList<>();
    private static UUID selectedListId = null;

    private static boolean pendingChestSelection = false;

    public static void init() {
        HudSettings.load();
    }

    /** Called when the server pushes a fresh sync of all lists. */
    public static void onAllListsSync(List<BuildList> lists) {
        // Copies the incoming list, so later changes to the caller's list don't reach the cache.
        // An empty sync clears every list and also the selection.
        cachedLists = new ArrayList<>(lists);
        // If the selected list was deleted, deselect it.
        if (selectedListId != null) {
            boolean still = cachedLists.stream().anyMatch(l -> l.getId().equals(selectedListId));
            if (!still) selectedListId = null;
        }
        // Refresh the screen if it's open.
        var mc = Minecraft.getInstance();
        // Only an open ItemListScreen is told about the new lists. Any other screen, or no screen,
        // gets no callback.
        if (mc.gui.screen() instanceof ItemListScreen screen) {
            screen.onListsUpdated(cachedLists);
        }
    }

    public static void selectList(UUID listId) {
        selectedListId = listId;
    }

    public static UUID getSelectedListId() {
        return selectedListId;
    }

    public static Optional<BuildList> getSelectedList() {
        if (selectedListId == null) return Optional.empty();
        // Gives empty when the selected id is absent from the cache. If ids repeat, the first
        // match wins.
        return cachedLists.stream().filter(l -> l.getId().equals(selectedListId)).findFirst();
    }

    /** Mark that next chest right-click should select a linked chest for the active list. */
    public static void enterChestSelectionMode() {
        pendingChestSelection = true;
    }

    public static void setPendingChestSelection(boolean val) {
        pendingChestSelection = val;
    }

    public static boolean isPendingChestSelection() {
        return pendingChestSelection;
    }

    public static List<BuildList> getCachedLists() {
        // This is the live cache, not a copy. Changes made through it last until the next sync
        // replaces the list.
        return cachedLists;
    }

}
