/*
 * Checks the stack hint that BuildListEntry builds from an amount and an item. The hint counts
 * whole stacks of the item's own stack size plus a remainder, or plain items below one stack or
 * for items that do not stack. A null item or air counts in stacks of 64.
 */
package com.evnetra.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

class BuildListEntryTest {

    private static Item item(String name) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("minecraft", name)).orElseThrow();
    }

    @Test
    void stacksHintCountsStacksOfTheItemsOwnSize() {
        assertEquals("2 stacks + 2", BuildListEntry.getStacksHint(130, item("diamond")));
        assertEquals("2 stacks", BuildListEntry.getStacksHint(128, item("diamond")));
        // Ender pearls stack to 16, so 20 = 16 + 4.
        assertEquals("1 stack + 4", BuildListEntry.getStacksHint(20, item("ender_pearl")));
        assertEquals("40 items", BuildListEntry.getStacksHint(40, item("diamond")));
        assertEquals("1 item", BuildListEntry.getStacksHint(1, item("diamond")));
    }

    @Test
    void unstackableItemsAreCountedSinglyAndNoItemCountsAsStacksOf64() {
        assertEquals("3 items", BuildListEntry.getStacksHint(3, item("diamond_sword")));
        assertEquals("1 item", BuildListEntry.getStacksHint(1, item("bow")));
        // 65 = 64 + 1, for a null item as well as for air.
        assertEquals("1 stack + 1", BuildListEntry.getStacksHint(65, null));
        assertEquals("1 stack + 1", BuildListEntry.getStacksHint(65, item("air")));
    }
}
