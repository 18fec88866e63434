/*
 * Represents one required item in a build list: the item id, the needed amount, how many are in
 * the linked chest, and whether and by whom it was collected. CODEC saves the id, item, amount and
 * collected state, while STREAM_CODEC also carries the chest count. markCollected and
 * unmarkCollected keep the collected flag and the collector fields in step. getStacksHint turns an
 * amount into a readable stack count.
 */
package com.evnetra.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuildListEntry {

    private final UUID id;
    private final Identifier item;
    private int amount;
    private int amountInChest; // how many of this item are currently in the linked chest
    private boolean collected;
    /**
     * Null when not collected; it can also be null on a collected entry that was loaded without a
     * collector.
     */
    private UUID collectedBy;
    private String collectedByName; // display name of who collected it

    /**
     * amountInChest is not saved here, so a loaded entry starts at 0 until the next chest scan
     * sets it.
     */
    public static final Codec<BuildListEntry> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(BuildListEntry::getId),
                    Identifier.CODEC.fieldOf("item").forGetter(BuildListEntry::getItem),
                    Codec.INT.fieldOf("amount").forGetter(BuildListEntry::getAmount),
                    Codec.BOOL.optionalFieldOf("collected", false).forGetter(BuildListEntry::isCollected),
                    UUIDUtil.STRING_CODEC.optionalFieldOf("collectedBy").forGetter(
                            e -> Optional.ofNullable(e.getCollectedBy())),
                    Codec.STRING.optionalFieldOf("collectedByName", "").forGetter(
                            e -> e.getCollectedByName() != null ? e.getCollectedByName() : "")
            ).apply(instance, (id, item, amount, collected, collectedByOpt, collectedByName) -> {
                BuildListEntry entry = new BuildListEntry(id, item, amount);
                // A missing collector stays null, and the name placeholder written for a null name
                // is turned back into null.
                if (collected) {
                    entry.markCollected(collectedByOpt.orElse(null),
                            collectedByName.isEmpty() ? null : collectedByName);
                }
                return entry;
            })
    );

    /**
     * The collector UUID and name are written only together, under the hasCollector flag. The
     * reader reads them after both flags, in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, BuildListEntry> STREAM_CODEC = StreamCodec.of(
            (buf, entry) -> {
                buf.writeUUID(entry.id);
                buf.writeIdentifier(entry.item);
                buf.writeVarInt(entry.amount);
                buf.writeVarInt(entry.amountInChest);
                buf.writeBoolean(entry.collected);
                boolean hasCollector = entry.collectedBy != null;
                buf.writeBoolean(hasCollector);
                if (hasCollector) {
                    buf.writeUUID(entry.collectedBy);
                    buf.writeUtf(entry.collectedByName);
                }
            },
            buf -> {
                UUID id = buf.readUUID();
                Identifier item = buf.readIdentifier();
                int amount = buf.readVarInt();
                int amountInChest = buf.readVarInt();
                boolean collected = buf.readBoolean();
                boolean hasCollector = buf.readBoolean();
                BuildListEntry entry = new BuildListEntry(id, item, amount);
                entry.amountInChest = amountInChest;
                // With a collector, markCollected also sets the flag. Without one, only the flag
                // is restored, so the collector fields stay null.
                if (hasCollector) {
                    entry.markCollected(buf.readUUID(), buf.readUtf());
                } else if (collected) {
                    entry.collected = true;
                }
                return entry;
            }
    );

    public BuildListEntry(UUID id, Identifier item, int amount) {
        this.id = id;
        this.item = item;
        this.amount = amount;
    }

    public UUID getId() { return id; }
    public Identifier getItem() { return item; }
    public int getAmount() { return amount; }
    public int getAmountInChest() { return amountInChest; }
    public boolean isCollected() { return collected; }
    public UUID getCollectedBy() { return collectedBy; }
    public String getCollectedByName() { return collectedByName; }

    public void markCollected(UUID playerUuid, String playerName) {
        this.collected = true;
        this.collectedBy = playerUuid;
        this.collectedByName = playerName;
    }

    public void unmarkCollected() {
        this.collected = false;
        this.collectedBy = null;
        this.collectedByName = null;
    }

    /**
     * Negative counts are floored to 0.
     */
    public void setAmountInChest(int count) { this.amountInChest = Math.max(0, count); }

    /** Returns a human-readable "X stacks + Y" hint for the given amount of an item. */
    public static String getStacksHint(int amount, Item item) {
        // Null or air falls back to 64 per stack.
        int stackSize = (item != null && item != Items.AIR) ? item.getDefaultMaxStackSize() : 64;
        // Items that don't stack are counted one by one; for example, 3 swords give "3 items".
        if (stackSize <= 1) {
            return amount + (amount == 1 ? " item" : " items");
        }
        // Example at 64 per stack: 130 gives "2 stacks + 2", 128 gives "2 stacks", and 40 gives
        // "40 items". The remainder after "+" has no unit.
        int stacks = amount / stackSize;
        int remainder = amount % stackSize;
        if (stacks == 0) {
            return remainder + (remainder == 1 ? " item" : " items");
        }
        String stackStr = stacks + (stacks == 1 ? " stack" : " stacks");
        if (remainder == 0) return stackStr;
        return stackStr + " + " + remainder;
    }
}
