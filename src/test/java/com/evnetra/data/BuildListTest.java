/*
 * Checks how a list reacts to chest scans, given as maps from item id to count. An entry whose
 * amount the chest holds is marked by the chest collector, the stored count is capped at the
 * entry's amount, and applyChestScan reports whether anything changed. A player's own mark
 * survives scans, and a chest that cannot be read is unlinked.
 */
package com.evnetra.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class BuildListTest {

    private static final Identifier STONE = Identifier.fromNamespaceAndPath("minecraft", "stone");
    private static final Identifier DIRT = Identifier.fromNamespaceAndPath("minecraft", "dirt");
    private static final UUID CHEST = ItemListServerData.CHEST_COLLECTOR_UUID;

    /**
     * JUnit builds a fresh instance for each test, so every test starts with stone 64 and dirt 10,
     * both unmarked.
     */
    private final BuildList list = new BuildList(UUID.randomUUID(), "List", UUID.randomUUID());
    private final BuildListEntry stone = list.addItem(STONE, 64);
    private final BuildListEntry dirt = list.addItem(DIRT, 10);

    @Test
    void aFullChestMarksTheEntryWithTheCountCapped() {
        // 100 stone against 64 wanted is capped at 64 and marks stone, while 3 dirt against 10 is
        // stored but not marked.
        assertTrue(list.applyChestScan(Map.of(STONE, 100, DIRT, 3)));
        assertEquals(64, stone.getAmountInChest());
        assertEquals(CHEST, stone.getCollectedBy());
        assertEquals("Chest", stone.getCollectedByName());
        assertEquals(3, dirt.getAmountInChest());
        assertFalse(dirt.isCollected());
        // The same scan again changes nothing and returns false.
        assertFalse(list.applyChestScan(Map.of(STONE, 100, DIRT, 3)));
    }

    @Test
    void aChestMarkIsUndoneWhenTheChestNoLongerHoldsEnoughButAManualMarkStays() {
        UUID player = UUID.randomUUID();
        list.applyChestScan(Map.of(STONE, 64));
        list.markCollected(dirt.getId(), player, "Steve");
        // 63 falls short of 64, so the chest mark is undone; dirt's 10 would meet its amount, but
        // the player's mark stays.
        assertTrue(list.applyChestScan(Map.of(STONE, 63, DIRT, 10)));
        assertFalse(stone.isCollected());
        assertEquals(63, stone.getAmountInChest());
        assertEquals(player, dirt.getCollectedBy());
        list.applyChestScan(Map.of());
        assertEquals("Steve", dirt.getCollectedByName());
    }

    @Test
    void anUnreadableChestIsUnlinkedAndItsMarksUndone() {
        ItemListServerData data = new ItemListServerData();
        BuildList linked = data.createList("Linked", UUID.randomUUID());
        BuildListEntry entry = linked.addItem(STONE, 5);
        linked.setLinkedChest(new BlockPos(1, 64, 1));
        assertTrue(data.applyChestScans(pos -> Map.of(STONE, 5)));
        assertTrue(entry.isCollected());
        // The flag is cleared so that the final check proves the failed read set it again.
        data.setDirty(false);
        assertTrue(data.applyChestScans(pos -> null));
        assertNull(linked.getLinkedChest());
        assertFalse(entry.isCollected());
        assertEquals(0, entry.getAmountInChest());
        assertTrue(data.isDirty());
    }
}
