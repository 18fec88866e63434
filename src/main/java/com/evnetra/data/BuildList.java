/*
 * Holds one shared build list: a named set of required item entries, a role for each member keyed
 * by player UUID, optional member display names, and an optional linked chest position. CODEC
 * saves the list and STREAM_CODEC sends it over the network. Both rebuild the object through the
 * constructor and then fill the private collections directly. The constructor always registers the
 * owner as OWNER, so decoding clears the members map before copying in the decoded roles. Entries
 * change either through player actions (toggle, mark) or through applyChestScan, which sets chest
 * counts and a chest-driven collected state.
 */
package com.evnetra.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public class BuildList {

    private final UUID id;
    private String name;
    private final UUID ownerUuid;
    private final List<BuildListEntry> entries = new ArrayList<>();
    /**
     * Insertion-ordered, so members are iterated and written in the order they were added; the
     * constructor inserts the owner first.
     */
    private final Map<UUID, PlayerRole> members = new LinkedHashMap<>();
    /**
     * Display names are kept apart from roles; a member need not have one here, and getMemberName
     * then falls back to a shortened UUID.
     */
    private final Map<UUID, String> memberNames = new LinkedHashMap<>();
    /**
     * Null means no chest is linked; CODEC writes it as an absent field and STREAM_CODEC as a
     * false flag.
     */
    private BlockPos linkedChestPos = null;

    /**
     * Roles are stored by their enum constant name; a stored name that matches no constant makes
     * valueOf throw while decoding.
     */
    private static final Codec<PlayerRole> ROLE_CODEC =
            Codec.STRING.xmap(PlayerRole::valueOf, PlayerRole::name);

    private static final Codec<Map<UUID, PlayerRole>> MEMBERS_CODEC =
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, ROLE_CODEC);

    /**
     * Only id, name and owner are required; entries and members default to empty and the chest is
     * optional. Member display names are not part of this form.
     */
    public static final Codec<BuildList> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(BuildList::getId),
                    Codec.STRING.fieldOf("name").forGetter(BuildList::getName),
                    UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(BuildList::getOwnerUuid),
                    BuildListEntry.CODEC.listOf().optionalFieldOf("entries", List.of())
                            .forGetter(BuildList::getEntries),
                    MEMBERS_CODEC.optionalFieldOf("members", Map.of())
                            .forGetter(BuildList::getMembers),
                    BlockPos.CODEC.optionalFieldOf("linkedChest").forGetter(
                            l -> Optional.ofNullable(l.getLinkedChest()))
            ).apply(instance, (id, name, owner, entryList, membersMap, chest) -> {
                BuildList list = new BuildList(id, name, owner);
                list.entries.addAll(entryList);
                // The constructor already added the owner as OWNER; clearing first lets the stored
                // roles replace it and keeps their stored order.
                list.members.clear();
                list.members.putAll(membersMap);
                // Puts the owner back only if the stored map lacked it; an owner role that was
                // stored is kept as is.
                list.members.putIfAbsent(owner, PlayerRole.OWNER);
                list.linkedChestPos = chest.orElse(null);
                return list;
            })
    );

    /**
     * Wire order is id, name, owner, entries, member count, then each member's UUID, role name and
     * display name, then a chest flag and the optional position. The reader below must read in
     * exactly this order.
     */
    public static final StreamCodec<FriendlyByteBuf, BuildList> STREAM_CODEC = StreamCodec.of(
            (buf, list) -> {
                buf.writeUUID(list.id);
                buf.writeUtf(list.name);
                buf.writeUUID(list.ownerUuid);
                buf.writeCollection(list.entries, (b, e) -> BuildListEntry.STREAM_CODEC.encode(b, e));
                buf.writeVarInt(list.members.size());
                list.members.forEach((uuid, role) -> {
                    buf.writeUUID(uuid);
                    buf.writeUtf(role.name());
                    // Members without a stored display name get a placeholder string, which the
                    // reader drops instead of storing.
                    buf.writeUtf(list.memberNames.getOrDefault(uuid, ""));
                });
                // Linked chest
                boolean hasChest = list.linkedChestPos != null;
                buf.writeBoolean(hasChest);
                if (hasChest) buf.writeBlockPos(list.linkedChestPos);
            },
            buf -> {
                UUID id = buf.readUUID();
                String name = buf.readUtf();
                UUID owner = buf.readUUID();
                List<BuildListEntry> entries = buf.readList(b -> BuildListEntry.STREAM_CODEC.decode(b));
                int memberCount = buf.readVarInt();
                Map<UUID, PlayerRole> members = new LinkedHashMap<>();
                Map<UUID, String> memberNames = new LinkedHashMap<>();
                for (int i = 0; i < memberCount; i++) {
                    UUID uuid = buf.readUUID();
                    PlayerRole role = PlayerRole.valueOf(buf.readUtf());
                    String mName = buf.readUtf();
                    members.put(uuid, role);
                    // Keeps only real names, so a member sent with the placeholder still shows the
                    // shortened UUID in getMemberName.
                    if (!mName.isEmpty()) memberNames.put(uuid, mName);
                }
                boolean hasChest = buf.readBoolean();
                BlockPos chest = hasChest ? buf.readBlockPos() : null;
                BuildList list = new BuildList(id, name, owner);
                list.entries.addAll(entries);
                // Unlike CODEC, this path does not re-add the owner role, so the members map is
                // exactly what was sent.
                list.members.clear();
                list.members.putAll(members);
                list.memberNames.putAll(memberNames);
                list.linkedChestPos = chest;
                return list;
            }
    );

    /**
     * Every new list starts with its owner as the only member, holding OWNER.
     */
    public BuildList(UUID id, String name, UUID ownerUuid) {
        this.id = id;
        this.name = name;
        this.ownerUuid = ownerUuid;
        members.put(ownerUuid, PlayerRole.OWNER);
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public UUID getOwnerUuid() { return ownerUuid; }
    public BlockPos getLinkedChest() { return linkedChestPos; }
    /**
     * Returns immutable copies, so callers cannot add or remove entries or members; the entry
     * objects themselves are shared and stay mutable.
     */
    public List<BuildListEntry> getEntries() { return List.copyOf(entries); }
    public Map<UUID, PlayerRole> getMembers() { return Map.copyOf(members); }
    /**
     * Returns null for non-members; ItemListServerData treats null as having no permission.
     */
    public PlayerRole getRoleOf(UUID playerUuid) { return members.getOrDefault(playerUuid, null); }
    public boolean isMember(UUID playerUuid) { return members.containsKey(playerUuid); }

    public String getMemberName(UUID uuid) {
        String n = memberNames.get(uuid);
        // With no stored name, the first eight characters of the UUID are shown followed by two
        // dots.
        return (n != null && !n.isEmpty()) ? n : uuid.toString().substring(0, 8) + "..";
    }

    public Map<UUID, String> getMemberNames() { return Map.copyOf(memberNames); }
    public void setMemberName(UUID uuid, String name) { memberNames.put(uuid, name); }

    public void rename(String newName) { this.name = newName; }
    public void setLinkedChest(BlockPos pos) { this.linkedChestPos = pos; }
    public void clearLinkedChest() { this.linkedChestPos = null; }
    /**
     * Does no permission or owner check itself; ItemListServerData.setMember checks both before
     * calling this.
     */
    public void setMember(UUID uuid, PlayerRole role) { members.put(uuid, role); }
    public void removeMember(UUID uuid) { members.remove(uuid); }

    public BuildListEntry addItem(Identifier item, int amount) {
        // Each entry gets a fresh random id, so adding the same item twice gives two separate
        // entries instead of merging the amounts.
        BuildListEntry entry = new BuildListEntry(UUID.randomUUID(), item, amount);
        entries.add(entry);
        return entry;
    }

    public boolean removeItem(UUID entryId) {
        // Returns true if at least one entry with that id was removed.
        return entries.removeIf(e -> e.getId().equals(entryId));
    }

    /** Toggle: mark as collected if not, unmark if already collected. */
    public boolean toggleCollected(UUID entryId, UUID playerUuid, String playerName) {
        // Acts on the first entry with a matching id; returns false only when no entry has that
        // id.
        for (BuildListEntry entry : entries) {
            if (entry.getId().equals(entryId)) {
                // Unmarking also clears the collector. A chest-made mark can therefore be undone
                // by hand, and a later scan marks it again if the chest still holds enough.
                if (entry.isCollected()) {
                    entry.unmarkCollected();
                } else {
                    entry.markCollected(playerUuid, playerName);
                }
                return true;
            }
        }
        return false;
    }

    /** Mark as collected only — does not toggle off. */
    public boolean markCollected(UUID entryId, UUID playerUuid, String playerName) {
        for (BuildListEntry entry : entries) {
            // An entry that is already collected returns false, like a missing id, and keeps its
            // first collector.
            if (entry.getId().equals(entryId) && !entry.isCollected()) {
                entry.markCollected(playerUuid, playerName);
                return true;
            }
        }
        return false;
    }

    /**
     * Apply a chest scan result: update how many of each required item are in the chest.
     * Automatically marks entries as COLLECTED when enough items are present, and
     * removes the auto-collection if items left (unless manually toggled).
     *
     * @param counts map of item → count found in the linked chest
     * @return true if anything changed
     */
    public boolean applyChestScan(Map<Identifier, Integer> counts) {
        boolean changed = false;
        for (BuildListEntry entry : entries) {
            int have = counts.getOrDefault(entry.getItem(), 0);
            // Example: an entry needing 10 stores 10 when the chest holds 25, and 4 when it holds
            // 4.
            int clamped = Math.min(have, entry.getAmount());
            if (clamped != entry.getAmountInChest()) {
                entry.setAmountInChest(clamped);
                changed = true;
            }
            // Uses the uncapped count, so the entry counts as full once the chest holds at least
            // the required amount.
            boolean full = have >= entry.getAmount();
            // Example: amount 10 and the chest holds 12, so the entry is marked by the chest
            // sentinel. If the chest later holds 3, amountInChest becomes 3 and the chest mark is
            // cleared, but a player's mark would stay.
            if (full && !entry.isCollected()) {
                // Chest auto-collection: mark as collected by the Chest sentinel
                entry.markCollected(ItemListServerData.CHEST_COLLECTOR_UUID, "Chest");
                changed = true;
            } else if (!full && entry.isCollected()
                    && ItemListServerData.CHEST_COLLECTOR_UUID.equals(entry.getCollectedBy())) {
                // Chest no longer has it → clear auto-collection (never touch manual marks)
                entry.unmarkCollected();
                changed = true;
            }
        }
        return changed;
    }
}
