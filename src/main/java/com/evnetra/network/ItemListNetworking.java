/*
 * Runs the server side of shared item lists over Fabric networking. registerPayloadTypes must run
 * before any player connects so both directions can encode their payloads, and
 * registerServerHandlers then installs the join hook, one receiver per request type and a tick
 * scanner. Each receiver fetches ItemListServerData, asks it to apply the change on behalf of the
 * sender's UUID and, for most requests, only resyncs when that call returns true. A resync always
 * sends one SyncAllListsPayload holding every list the player can see. The scanner uses the shared
 * scanTick counter to read linked chests every SCAN_INTERVAL ticks and resyncs all online players
 * when the counts change.
 */
package com.evnetra.network;

import com.evnetra.data.BuildList;
import com.evnetra.data.ItemListServerData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Handles registration of payload types and server-side receivers.
 */
public class ItemListNetworking {

    // Periodic-scanner state — incremented each server tick
    private static int  scanTick           = 0;
    /**
     * Pairs with scanTick in the tick handler: the counter is pre-incremented, so ticks 1 to 19
     * are skipped and the first scan runs on tick 20, then 40, 60 and so on.
     */
    private static final int SCAN_INTERVAL = 20; // scan every 20 ticks (~1 second)

    // -------------------------------------------------------------------------
    // Payload registration (must happen before any connection)
    // -------------------------------------------------------------------------

    public static void registerPayloadTypes() {
        // Client → Server (C2S)
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.CreateListPayload.TYPE,
            ItemListPayloads.CreateListPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.DeleteListPayload.TYPE,
            ItemListPayloads.DeleteListPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.RenameListPayload.TYPE,
            ItemListPayloads.RenameListPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.SetMemberPayload.TYPE,
            ItemListPayloads.SetMemberPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.RemoveMemberPayload.TYPE,
            ItemListPayloads.RemoveMemberPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.AddItemPayload.TYPE,
            ItemListPayloads.AddItemPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.RemoveItemPayload.TYPE,
            ItemListPayloads.RemoveItemPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.ToggleCollectedPayload.TYPE,
            ItemListPayloads.ToggleCollectedPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.RequestSyncPayload.TYPE,
            ItemListPayloads.RequestSyncPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.SetLinkedChestPayload.TYPE,
            ItemListPayloads.SetLinkedChestPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.ClearLinkedChestPayload.TYPE,
            ItemListPayloads.ClearLinkedChestPayload.CODEC
        );
        // Invites are addressed by player name here, unlike SetMemberPayload, which carries the
        // target UUID directly.
        PayloadTypeRegistry.serverboundPlay().register(
            ItemListPayloads.InvitePlayerByNamePayload.TYPE,
            ItemListPayloads.InvitePlayerByNamePayload.CODEC
        );

        // Server → Client (S2C)
        PayloadTypeRegistry.clientboundPlay().register(
            ItemListPayloads.SyncAllListsPayload.TYPE,
            ItemListPayloads.SyncAllListsPayload.CODEC
        );
    }

    // -------------------------------------------------------------------------
    // Server-side payload receivers
    // -------------------------------------------------------------------------

    public static void registerServerHandlers() {

        // Sync all lists when a player joins
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            syncToPlayer(handler.player, server)
        );

        // ── Create list ────────────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.CreateListPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ServerPlayer player = context.player();
                // A null-free name is assumed; a whitespace-only name such as "   " becomes "New
                // List", while "  Ores " is trimmed to "Ores".
                String name = payload.name().isBlank() ? "New List" : payload.name().trim();
                ItemListServerData.getOrCreate(server).createList(name, player.getUUID());
                // The sync covers every member of any list the creator belongs to, not just the
                // creator, so co-members of other lists also receive a fresh payload.
                broadcastSyncAffected(server, player.getUUID());
            }
        );

        // ── Delete list ────────────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.DeleteListPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                data.getList(payload.listId()).ifPresent(list -> {
                    // Members are captured before deletion because once the list is gone getList
                    // can no longer resolve who belonged to it.
                    List<ServerPlayer> affected = getMembersOnline(server, list);
                    // The result of deleteList is not consulted, so the captured members are
                    // resynced whether or not the deletion went through.
                    data.deleteList(payload.listId(), context.player().getUUID());
                    affected.forEach(p -> syncToPlayer(p, server));
                });
            }
        );

        // ── Rename list ────────────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.RenameListPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                // The name is passed on as received, without the blank check or trim applied on
                // creation.
                if (data.renameList(payload.listId(), payload.name(), context.player().getUUID()))
                    broadcastSyncForList(server, payload.listId());
            }
        );

        // ── Set member ─────────────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.SetMemberPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                if (data.setMember(payload.listId(), payload.targetUuid(), payload.role(), context.player().getUUID())) {
                    broadcastSyncForList(server, payload.listId());
                    // Also sync the affected target if they're online
                    ServerPlayer target = server.getPlayerList().getPlayer(payload.targetUuid());
                    if (target != null) syncToPlayer(target, server);
                }
            }
        );

        // ── Remove member ──────────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.RemoveMemberPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                data.getList(payload.listId()).ifPresent(list -> {
                    // Snapshotting before removal keeps the removed player in the affected set, so
                    // they receive a payload that no longer contains this list.
                    List<ServerPlayer> affected = getMembersOnline(server, list);
                    if (data.removeMember(payload.listId(), payload.targetUuid(), context.player().getUUID()))
                        affected.forEach(p -> syncToPlayer(p, server));
                });
            }
        );

        // ── Invite player by name ──────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.InvitePlayerByNamePayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ServerPlayer   requester = context.player();
                ItemListServerData data = ItemListServerData.getOrCreate(server);

                // Lookup only covers players currently online, so offline players cannot be
                // invited by name.
                ServerPlayer target = server.getPlayerList().getPlayerByName(payload.playerName());
                if (target == null) {
                    requester.sendSystemMessage(
                        Component.literal("'" + payload.playerName() + "' is not online.")
                            .withStyle(ChatFormatting.RED));
                    return;
                }
                // Rejected before touching the data, so a self-invite never reaches setMember.
                if (target.getUUID().equals(requester.getUUID())) {
                    requester.sendSystemMessage(
                        Component.literal("You cannot invite yourself.")
                            .withStyle(ChatFormatting.RED));
                    return;
                }
                // Any false result from setMember produces the same red message below, whatever
                // the reason for the refusal.
                if (data.setMember(payload.listId(), target.getUUID(), payload.role(), requester.getUUID())) {
                    broadcastSyncForList(server, payload.listId());
                    // Notify the invited player directly
                    data.getList(payload.listId()).ifPresent(list ->
                        target.sendSystemMessage(
                            Component.literal(requester.getName().getString()
                                + " added you to list \"" + list.getName()
                                + "\" as " + payload.role().name() + ".")
                                .withStyle(ChatFormatting.GREEN)));
                } else {
                    requester.sendSystemMessage(
                        Component.literal("Could not invite — check you are the owner.")
                            .withStyle(ChatFormatting.RED));
                }
            }
        );

        // ── Add item ───────────────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.AddItemPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                // Item, amount and list are forwarded unchanged; ItemListServerData decides
                // whether the sender may edit, and only a true result triggers a sync.
                if (data.addItem(payload.listId(), payload.item(), payload.amount(), context.player().getUUID()))
                    broadcastSyncForList(server, payload.listId());
            }
        );

        // ── Remove item ────────────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.RemoveItemPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                // Entries are addressed by entryId rather than by item, so removing one entry
                // leaves others with the same item intact.
                if (data.removeItem(payload.listId(), payload.entryId(), context.player().getUUID()))
                    broadcastSyncForList(server, payload.listId());
            }
        );

        // ── Toggle collected ───────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.ToggleCollectedPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ServerPlayer player = context.player();
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                // Both the UUID and the current display name are passed, so the data layer
                // receives the name at toggle time rather than looking it up later.
                if (data.toggleCollected(payload.listId(), payload.entryId(), player.getUUID(), player.getName().getString()))
                    broadcastSyncForList(server, payload.listId());
            }
        );

        // ── Request sync ───────────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.RequestSyncPayload.TYPE,
            (payload, context) -> syncToPlayer(context.player(), context.server())
        );

        // ── Set linked chest ───────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.SetLinkedChestPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ServerPlayer player = context.player();
                // Linked chests are scanned in the overworld, so the player must be able to reach it there
                if (player.level() != server.overworld() || !player.canInteractWithBlock(payload.pos(), 1.0))
                    return;
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                // A rejected link is silent: no message is sent and no one is synced.
                if (data.setLinkedChest(payload.listId(), payload.pos(), player.getUUID()))
                    broadcastSyncForList(server, payload.listId());
            }
        );

        // ── Clear linked chest ─────────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(ItemListPayloads.ClearLinkedChestPayload.TYPE,
            (payload, context) -> {
                MinecraftServer server = context.server();
                ItemListServerData data = ItemListServerData.getOrCreate(server);
                // Clearing needs no position or reach check, only whatever permission
                // clearLinkedChest enforces for the sender.
                if (data.clearLinkedChest(payload.listId(), context.player().getUUID()))
                    broadcastSyncForList(server, payload.listId());
            }
        );

        // ── Periodic chest scanner ─────────────────────────────────────────
        // Counts the items of every linked chest in the overworld once per second
        // and hands the counts to the server data; syncs everyone if anything changed.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (++scanTick % SCAN_INTERVAL != 0) return;

            ServerLevel overworld = server.overworld();
            // Only the overworld is read, matching the dimension check applied when a chest is
            // linked.
            ItemListServerData data = ItemListServerData.getOrCreate(server);

            // applyChestScans is given a function from a linked position to an item-count map and
            // reports whether any stored result changed.
            boolean changed = data.applyChestScans(pos -> {
                BlockState state = overworld.getBlockState(pos);
                BlockEntity be   = overworld.getBlockEntity(pos);
                // Returning null rather than an empty map tells applyChestScans that no container
                // stands at the position, as distinct from an empty container.
                if (!(be instanceof Container container)) return null;

                Map<Identifier, Integer> counts = new HashMap<>();
                for (int i = 0; i < container.getContainerSize(); i++) {
                    ItemStack stack = container.getItem(i);
                    if (!stack.isEmpty()) {
                        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                        // Stacks of the same item are summed under one key; two stacks of 64
                        // cobblestone and one of 10 give 138.
                        if (id != null) counts.merge(id, stack.getCount(), Integer::sum);
                    }
                }

                // Supplement with double-chest partner (covers both halves)
                if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                    Direction connDir = ChestBlock.getConnectedDirection(state);
                    // The partner position is derived from the chest's own block state, so the
                    // partner is read only when this block reports a connection.
                    BlockEntity partnerBe = overworld.getBlockEntity(pos.relative(connDir));
                    if (partnerBe instanceof Container partnerContainer) {
                        for (int i = 0; i < partnerContainer.getContainerSize(); i++) {
                            ItemStack stack = partnerContainer.getItem(i);
                            if (!stack.isEmpty()) {
                                Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                                if (id != null) counts.merge(id, stack.getCount(), Integer::sum);
                            }
                        }
                    }
                }
                // A container with no items yields an empty map, which is still a valid scan
                // result.
                return counts;
            });

            if (changed) {
                // Every online player is resynced, not just members of the changed lists, because
                // applyChestScans reports only a single flag.
                for (ServerPlayer player : server.getPlayerList().getPlayers())
                    syncToPlayer(player, server);
            }
        });
    }

    // -------------------------------------------------------------------------
    // Sync helpers
    // -------------------------------------------------------------------------

    /** Send all relevant lists to one player. Also refreshes cached member names. */
    public static void syncToPlayer(ServerPlayer player, MinecraftServer server) {
        // Uses the ServerPlayer overload of getListsFor, while broadcastSyncAffected calls it with
        // a UUID.
        List<BuildList> lists = ItemListServerData.getOrCreate(server).getListsFor(player);
        // Enrich member names from currently-online players
        for (BuildList list : lists) {
            for (UUID uuid : list.getMembers().keySet()) {
                ServerPlayer member = server.getPlayerList().getPlayer(uuid);
                // Names are refreshed only for members online right now; offline members keep
                // whatever name was set before.
                if (member != null) list.setMemberName(uuid, member.getName().getString());
            }
        }
        // The payload is sent even when the player has no lists, so the client always receives the
        // current set.
        ServerPlayNetworking.send(player, new ItemListPayloads.SyncAllListsPayload(lists));
    }

    /** Sync all online players. */
    public static void broadcastSync(MinecraftServer server) {
        // Sends to every online player regardless of membership, same as the loop in the chest
        // scanner.
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            syncToPlayer(player, server);
    }

    /** Sync all online players who are members of the given list. */
    private static void broadcastSyncForList(MinecraftServer server, UUID listId) {
        ItemListServerData data = ItemListServerData.getOrCreate(server);
        // If the list no longer exists nothing is sent, which is why the delete and remove-member
        // handlers snapshot members themselves.
        data.getList(listId).ifPresent(list -> {
            for (ServerPlayer p : getMembersOnline(server, list))
                syncToPlayer(p, server);
        });
    }

    /** Sync all online players who are members of any list returned for originUuid. */
    private static void broadcastSyncAffected(MinecraftServer server, UUID originUuid) {
        ItemListServerData data = ItemListServerData.getOrCreate(server);
        // A set removes duplicates: if the origin shares lists A with X and B with X and Y,
        // affected is {origin, X, Y} and each online one is synced once.
        Set<UUID> affected = new HashSet<>();
        for (BuildList list : data.getListsFor(originUuid))
            affected.addAll(list.getMembers().keySet());
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            if (affected.contains(player.getUUID()))
                syncToPlayer(player, server);
    }

    /**
     * Filters the online player list by membership, so cost grows with the number of online
     * players rather than with list size.
     */
    private static List<ServerPlayer> getMembersOnline(MinecraftServer server, BuildList list) {
        return server.getPlayerList().getPlayers().stream()
            .filter(p -> list.isMember(p.getUUID()))
            .toList();
    }
}
