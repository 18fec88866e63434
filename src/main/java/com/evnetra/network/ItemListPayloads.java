/*
 * Defines the network payloads for shared item lists. One payload asks for list data and another
 * carries every list at once. The rest each name a change to a list: create, delete, rename, set
 * or remove a member, add, remove or toggle an item, invite a player by name, and set or clear a
 * linked chest. Each record pairs a Type, whose identifier in the "itemlist" namespace tells
 * payloads apart on the channel, with a StreamCodec. Because fields carry no tags, each encoder
 * must write its fields in exactly the order its decoder reads them.
 */
package com.evnetra.network;

import com.evnetra.data.BuildList;
import com.evnetra.data.PlayerRole;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Serves only as a namespace for the nested payload records and holds no fields or state of its
 * own.
 */
public class ItemListPayloads {

	/** Request current list data; carries no fields. */
	public record RequestSyncPayload() implements CustomPacketPayload {
		/**
		 * This identifier, not the record's name, is what goes on the wire, so it must stay
		 * distinct from every other payload's identifier.
		 */
		public static final Type<RequestSyncPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "request_sync"));

		/**
		 * The encoder writes nothing and the decoder reads nothing, so the packet body is empty
		 * and its identifier alone conveys the request.
		 */
		public static final StreamCodec<FriendlyByteBuf, RequestSyncPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> {},
						(buf) -> new RequestSyncPayload()
				);

		/**
		 * Returns the shared static TYPE, so every instance of a record reports the same
		 * identifier; each record below follows this pattern.
		 */
		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/** Full list data, encoded with {@link BuildList#STREAM_CODEC}. */
	public record SyncAllListsPayload(List<BuildList> lists) implements CustomPacketPayload {
		public static final Type<SyncAllListsPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "sync_all_lists"));

		/**
		 * writeCollection writes a VarInt count and then each list, and readList reads that count
		 * and decodes that many. An empty list therefore sends only a count of 0. The layout of
		 * each element is delegated to BuildList.STREAM_CODEC, so any change there changes this
		 * packet too.
		 */
		public static final StreamCodec<FriendlyByteBuf, SyncAllListsPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> buf.writeCollection(p.lists(), (b, l) -> BuildList.STREAM_CODEC.encode(b, l)),
						(buf) -> new SyncAllListsPayload(buf.readList(b -> BuildList.STREAM_CODEC.decode(b)))
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	// -----------------------------------------------------------------------
	// List management
	// -----------------------------------------------------------------------

	/** Create a new list with the given name. */
	public record CreateListPayload(String name) implements CustomPacketPayload {
		public static final Type<CreateListPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "create_list"));

		/**
		 * writeUtf and readUtf use the default limit of 32767 characters, so a longer name fails
		 * to encode instead of being cut short.
		 */
		public static final StreamCodec<FriendlyByteBuf, CreateListPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> buf.writeUtf(p.name()),
						(buf) -> new CreateListPayload(buf.readUtf())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/** Delete a list by its id. */
	public record DeleteListPayload(UUID listId) implements CustomPacketPayload {
		public static final Type<DeleteListPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "delete_list"));

		public static final StreamCodec<FriendlyByteBuf, DeleteListPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> buf.writeUUID(p.listId()),
						(buf) -> new DeleteListPayload(buf.readUUID())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/** Rename a list. */
	public record RenameListPayload(UUID listId, String name) implements CustomPacketPayload {
		public static final Type<RenameListPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "rename_list"));

		/**
		 * The UUID is written before the name. Java evaluates constructor arguments left to right,
		 * so readUUID runs before readUtf and the decoder matches the encoder.
		 */
		public static final StreamCodec<FriendlyByteBuf, RenameListPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> { buf.writeUUID(p.listId()); buf.writeUtf(p.name()); },
						(buf) -> new RenameListPayload(buf.readUUID(), buf.readUtf())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	// -----------------------------------------------------------------------
	// Membership
	// -----------------------------------------------------------------------

	/** Set a member's role; the role is sent by its enum name. */
	public record SetMemberPayload(UUID listId, UUID targetUuid, PlayerRole role) implements CustomPacketPayload {
		public static final Type<SetMemberPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "set_member"));

		/**
		 * The two UUIDs are written back to back with nothing to tell them apart, so only their
		 * order separates the list from the target player.
		 */
		public static final StreamCodec<FriendlyByteBuf, SetMemberPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> {
							buf.writeUUID(p.listId());
							buf.writeUUID(p.targetUuid());
							// Sending the enum's name rather than its ordinal means reordering
							// PlayerRole's constants keeps the wire format, but renaming one does
							// not. On decode, valueOf throws IllegalArgumentException for any name
							// it does not know, and the payload fails to decode.
							buf.writeUtf(p.role().name());
						},
						(buf) -> new SetMemberPayload(buf.readUUID(), buf.readUUID(),
								PlayerRole.valueOf(buf.readUtf()))
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/** Remove a member from a list. */
	public record RemoveMemberPayload(UUID listId, UUID targetUuid) implements CustomPacketPayload {
		public static final Type<RemoveMemberPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "remove_member"));

		/**
		 * The list id comes first and the target second. Swapping the write order without swapping
		 * the reads would silently mix up the two ids.
		 */
		public static final StreamCodec<FriendlyByteBuf, RemoveMemberPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> { buf.writeUUID(p.listId()); buf.writeUUID(p.targetUuid()); },
						(buf) -> new RemoveMemberPayload(buf.readUUID(), buf.readUUID())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	// -----------------------------------------------------------------------
	// Items
	// -----------------------------------------------------------------------

	/** Add an item to a list. */
	public record AddItemPayload(UUID listId, Identifier item, int amount) implements CustomPacketPayload {
		public static final Type<AddItemPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "add_item"));

		public static final StreamCodec<FriendlyByteBuf, AddItemPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> {
							buf.writeUUID(p.listId());
							// The item is sent as its identifier text rather than as a registry
							// index, so both sides only need to agree on the names.
							buf.writeIdentifier(p.item());
							// A VarInt takes one byte for amounts from 0 to 127, such as 64, and
							// up to five bytes for large or negative values. No range check
							// happens here, so any int goes through unchanged.
							buf.writeVarInt(p.amount());
						},
						(buf) -> new AddItemPayload(buf.readUUID(), buf.readIdentifier(), buf.readVarInt())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/** Remove an item from a list. */
	public record RemoveItemPayload(UUID listId, UUID entryId) implements CustomPacketPayload {
		public static final Type<RemoveItemPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "remove_item"));

		/**
		 * Entries are addressed by their own UUID rather than by the item identifier, so this
		 * payload targets exactly one entry.
		 */
		public static final StreamCodec<FriendlyByteBuf, RemoveItemPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> { buf.writeUUID(p.listId()); buf.writeUUID(p.entryId()); },
						(buf) -> new RemoveItemPayload(buf.readUUID(), buf.readUUID())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/** Toggle an item's collected state. */
	public record ToggleCollectedPayload(UUID listId, UUID entryId) implements CustomPacketPayload {
		public static final Type<ToggleCollectedPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "toggle_collected"));

		/**
		 * The byte layout is identical to RemoveItemPayload: two UUIDs in the same order. Only the
		 * TYPE identifier decides which handling a packet gets.
		 */
		public static final StreamCodec<FriendlyByteBuf, ToggleCollectedPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> { buf.writeUUID(p.listId()); buf.writeUUID(p.entryId()); },
						(buf) -> new ToggleCollectedPayload(buf.readUUID(), buf.readUUID())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	// -----------------------------------------------------------------------
	// Invites
	// -----------------------------------------------------------------------

	/** Invite a player by name. */
	public record InvitePlayerByNamePayload(UUID listId, String playerName, PlayerRole role) implements CustomPacketPayload {
		public static final Type<InvitePlayerByNamePayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "invite_player"));

		/**
		 * The player is named by a string rather than a UUID, so turning that name into a player
		 * is left to whatever consumes this payload.
		 */
		public static final StreamCodec<FriendlyByteBuf, InvitePlayerByNamePayload> CODEC =
				StreamCodec.of(
						(buf, p) -> {
							buf.writeUUID(p.listId());
							buf.writeUtf(p.playerName());
							// The role is sent by its enum name, under the same rule as
							// SetMemberPayload: an unknown name makes valueOf throw while
							// decoding.
							buf.writeUtf(p.role().name());
						},
						(buf) -> new InvitePlayerByNamePayload(buf.readUUID(), buf.readUtf(),
								PlayerRole.valueOf(buf.readUtf()))
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	// -----------------------------------------------------------------------
	// Chest linking
	// -----------------------------------------------------------------------

	/** Set the linked chest for a list. */
	public record SetLinkedChestPayload(UUID listId, BlockPos pos) implements CustomPacketPayload {
		public static final Type<SetLinkedChestPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "set_linked_chest"));

		/**
		 * writeBlockPos packs the x, y and z coordinates into a single long, so the body is 16
		 * bytes of UUID followed by 8 bytes of position.
		 */
		public static final StreamCodec<FriendlyByteBuf, SetLinkedChestPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> { buf.writeUUID(p.listId()); buf.writeBlockPos(p.pos()); },
						(buf) -> new SetLinkedChestPayload(buf.readUUID(), buf.readBlockPos())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/** Clear the linked chest for a list. */
	public record ClearLinkedChestPayload(UUID listId) implements CustomPacketPayload {
		public static final Type<ClearLinkedChestPayload> TYPE =
				new Type<>(Identifier.fromNamespaceAndPath("itemlist", "clear_linked_chest"));

		/**
		 * The body is only the list's UUID. Clearing is a separate payload, so
		 * SetLinkedChestPayload never needs a way to express that no position is set.
		 */
		public static final StreamCodec<FriendlyByteBuf, ClearLinkedChestPayload> CODEC =
				StreamCodec.of(
						(buf, p) -> buf.writeUUID(p.listId()),
						(buf) -> new ClearLinkedChestPayload(buf.readUUID())
				);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}
}
