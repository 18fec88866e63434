// Stand-in for Minecraft's Item: an item kind with its translation key and stack size.
package net.minecraft.world.item;

public class Item {

    private final String descriptionId;
    private final int maxStackSize;

    public Item(String descriptionId, int maxStackSize) {
        this.descriptionId = descriptionId;
        this.maxStackSize = maxStackSize;
    }

    public String getDescriptionId() { return descriptionId; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
}
