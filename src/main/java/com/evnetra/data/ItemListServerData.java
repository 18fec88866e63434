/*
 * Keeps every build list on the server as saved world data and handles changes made on behalf of
 * players. Most methods that act on an existing list follow the same steps: find the list by id,
 * read the requester's role from that list, and return false if the list is missing or the role
 * lacks the permission. Otherwise they apply the change to the BuildList and call setDirty so it
 * is saved. applyChestScans takes an inventory reader from the caller and updates every list with
 * a linked chest in one pass.
 */
package com.evnetra.data;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class ItemListServerData extends SavedData {

    /** Sentinel UUID used to identify chest-based collection. */
    public static final UUID CHEST_COLLECTOR_UUID = new UUID(0L, 0L);

    private final List<BuildList> lists = new ArrayList<>();

    /**
     * Saves as a plain list of BuildList records; decoding builds a fresh instance and fills it.
     */
    public static final Codec<ItemListServerData> CODEC = BuildList.CODEC.listOf().xmap(
            buildLists -> {
                ItemListServerData data = new ItemListServerData();
                data.lists.addAll(buildLists);
                return data;
            },
            data -> List.copyOf(data.lists)
    );

    /**
     * Registered under the itemlist:data id, and created empty through the no-argument constructor
     * when nothing is saved yet.
     */
    public static final SavedDataType<ItemListServerData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("itemlist", "data"),
            ItemListServerData::new,
            CODEC,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    public static ItemListServerData getOrCreate(MinecraftServer server) {
        // Kept in the overworld's data storage, so all dimensions share one instance per server.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public List<BuildList> getAllLists() { return List.copyOf(lists); }

    public List<BuildList> getListsFor(UUID playerUuid) {
        // Filters on membership of any role, so lists where the player is only a VIEWER are
        // included.
        return lists.stream()
                .filter(l -> l.isMember(playerUuid))
                .toList();
    }

    public List<BuildList> getListsFor(ServerPlayer player) {
        return getListsFor(player.getUUID());
    }

    public Optional<BuildList> getList(UUID listId) {
        // Linear scan; the first list with the id is returned.
        return lists.stream().filter(l -> l.getId().equals(listId)).findFirst();
    }

    /**
     * No permission check: any caller can create a list, and the given owner becomes its first
     * member.
     */
    public BuildList createList(String name, UUID ownerUuid) {
        BuildList list = new BuildList(UUID.randomUUID(), name, ownerUuid);
        lists.add(list);
        setDirty();
        return list;
    }

    public boolean deleteList(UUID listId, UUID requestingPlayer) {
        Optional<BuildList> opt = getList(listId);
        if (opt.isEmpty()) return false;
        BuildList list = opt.get();
        PlayerRole role = list.getRoleOf(requestingPlayer);
        // Only OWNER may delete; a non-member gets a null role and is refused the same way.
        if (role == null || !role.canDelete()) return false;
        lists.remove(list);
        setDirty();
        return true;
    }

    public boolean renameList(UUID listId, String newName, UUID requestingPlayer) {
        return getList(listId).map(list -> {
            PlayerRole role = list.getRoleOf(requestingPlayer);
            if (role == null || !role.canRename()) return false;
            list.rename(newName);
            setDirty();
            return true;
        }).orElse(false);
    }

    public boolean setMember(UUID listId, UUID targetUuid, PlayerRole role, UUID requestingPlayer) {
        return getList(listId).map(list -> {
            PlayerRole requesterRole = list.getRoleOf(requestingPlayer);
            if (requesterRole == null || !requesterRole.canManageMembers()) return false;
            // Blocks moving the owner away from OWNER; any other member may be given any role,
            // OWNER included.
            if (targetUuid.equals(list.getOwnerUuid()) && role != PlayerRole.OWNER) return false;
            list.setMember(targetUuid, role);
            setDirty();
            return true;
        }).orElse(false);
    }

    public boolean removeMember(UUID listId, UUID targetUuid, UUID requestingPlayer) {
        return getList(listId).map(list -> {
            PlayerRole requesterRole = list.getRoleOf(requestingPlayer);
            if (requesterRole == null || !requesterRole.canManageMembers()) return false;
            // The owner can't be removed through this method.
            if (targetUuid.equals(list.getOwnerUuid())) return false;
            list.removeMember(targetUuid);
            setDirty();
            return true;
        }).orElse(false);
    }

    public boolean addItem(UUID listId, Identifier item, int amount, UUID requestingPlayer) {
        return getList(listId).map(list -> {
            PlayerRole role = list.getRoleOf(requestingPlayer);
            if (role == null || !role.canAddRemoveItems()) return false;
            // Adds a new entry even if the item is already on the list.
            list.addItem(item, amount);
            setDirty();
            return true;
        }).orElse(false);
    }

    public boolean removeItem(UUID listId, UUID entryId, UUID requestingPlayer) {
        return getList(listId).map(list -> {
            PlayerRole role = list.getRoleOf(requestingPlayer);
            if (role == null || !role.canAddRemoveItems()) return false;
            boolean removed = list.removeItem(entryId);
            // Marks the data dirty only when an entry was actually removed.
            if (removed) setDirty();
            return removed;
        }).orElse(false);
    }

    public boolean toggleCollected(UUID listId, UUID entryId, UUID playerUuid, String playerName) {
        return getList(listId).map(list -> {
            PlayerRole role = list.getRoleOf(playerUuid);
            // COLLECTOR can toggle entries but cannot add or remove items.
            if (role == null || !role.canToggleCollected()) return false;
            boolean changed = list.toggleCollected(entryId, playerUuid, playerName);
            if (changed) setDirty();
            return changed;
        }).orElse(false);
    }

    public boolean setLinkedChest(UUID listId, BlockPos pos, UUID requestingPlayer) {
        return getList(listId).map(list -> {
            PlayerRole role = list.getRoleOf(requestingPlayer);
            if (role == null || !role.canLinkChest()) return false;
            // Replaces any chest linked before; the next scan reads the new position.
            list.setLinkedChest(pos);
            setDirty();
            return true;
        }).orElse(false);
    }

    public boolean clearLinkedChest(UUID listId, UUID requestingPlayer) {
        return getList(listId).map(list -> {
            PlayerRole role = list.getRoleOf(requestingPlayer);
            if (role == null || !role.canLinkChest()) return false;
            list.clearLinkedChest();
            setDirty();
            return true;
        }).orElse(false);
    }

    /**
     * For each list that has a linked chest, reads the chest inventory and updates
     * entry collection states accordingly. Never removes manual collections.
     */
    public boolean applyChestScans(Function<BlockPos, Map<Identifier, Integer>> inventoryReader) {
        boolean anyChanged = false;
        for (BuildList list : lists) {
            if (list.getLinkedChest() == null) continue;
            // The reader returns item counts for the chest at that position, or null when it can't
            // read one.
            Map<Identifier, Integer> counts = inventoryReader.apply(list.getLinkedChest());
            if (counts == null) {
                // No inventory readable — clear its effects and unlink the chest
                list.applyChestScan(Map.of());
                list.clearLinkedChest();
                // Counts as a change even if no entry changed, because the chest link itself was
                // removed.
                anyChanged = true;
                continue;
            }
            if (list.applyChestScan(counts)) anyChanged = true;
        }
        // One setDirty covers the whole pass.
        if (anyChanged) setDirty();
        return anyChanged;
    }
}
