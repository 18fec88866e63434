// Stand-in for Minecraft's BaseContainerBlockEntity: the slots of a chest, barrel or shulker box.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class BaseContainerBlockEntity extends BlockEntity implements Container {

    private final ItemStack[] slots;

    public BaseContainerBlockEntity(int size) {
        slots = new ItemStack[size];
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return slots.length; }

    @Override
    public ItemStack getItem(int slot) { return slots[slot]; }

    /**
     * Stored as given; Minecraft also caps the count and calls setChanged.
     */
    @Override
    public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }
}
