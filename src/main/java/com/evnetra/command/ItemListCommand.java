/*
 * Builds the /itemlist command tree, where every subcommand except invite with an explicit role
 * starts by requiring a player source. Subcommands that act on a list load ItemListServerData for
 * the server and turn the 1-based listIndex into one of the caller's lists through resolveList.
 * They then hand the change to a data method together with the caller's UUID, and that method's
 * boolean result decides between a failure message and success. After a successful change the
 * caller-supplied broadcastSync callback runs so clients receive the new state. The read-only
 * subcommands lists and list never broadcast, and commands return 0 on refusal or empty results
 * and 1 or a count otherwise.
 */
package com.evnetra.command;

import com.evnetra.data.BuildList;
import com.evnetra.data.BuildListEntry;
import com.evnetra.data.ItemListServerData;
import com.evnetra.data.PlayerRole;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ItemListCommand {

    /**
     * buildContext is needed only so ItemArgument can parse item names. broadcastSync is whatever
     * the caller wires to push lists to clients, and it is invoked after every mutating subcommand
     * succeeds and unconditionally after clear.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext buildContext,
                                Consumer<MinecraftServer> broadcastSync) {
        dispatcher.register(
            Commands.literal("itemlist")

                .then(Commands.literal("create")
                    .then(Commands.argument("name", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            ServerPlayer player = src.getPlayerOrException();
                            // greedyString takes the rest of the input including spaces, so
                            // multi-word names work; after trimming, a name of only whitespace
                            // falls back to "New List" instead of being refused as rename does.
                            String name = StringArgumentType.getString(ctx, "name").trim();
                            if (name.isBlank()) name = "New List";
                            BuildList list = ItemListServerData.getOrCreate(src.getServer())
                                .createList(name, player.getUUID());
                            // The sync is sent only after createList has stored the list, so
                            // clients receive it in the broadcast.
                            broadcastSync.accept(src.getServer());
                            src.sendSuccess(() -> Component.literal(
                                "Created list \"" + list.getName() + "\"."), false);
                            return 1;
                        })
                    )
                )

                .then(Commands.literal("delete")
                    .then(Commands.argument("listIndex", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            ServerPlayer player = src.getPlayerOrException();
                            ItemListServerData data = ItemListServerData.getOrCreate(src.getServer());
                            // resolveList already sends its own failure message on a bad index, so
                            // every caller just returns 0 when it yields null.
                            BuildList list = resolveList(src, data, IntegerArgumentType.getInteger(ctx, "listIndex"));
                            if (list == null) return 0;
                            // Any false result from deleteList is reported to the player as
                            // missing permission.
                            if (!data.deleteList(list.getId(), player.getUUID())) {
                                src.sendFailure(Component.literal("You don't have permission to delete that list."));
                                return 0;
                            }
                            broadcastSync.accept(src.getServer());
                            // The name is read from the list object still held here, so the
                            // message works after the list has been deleted from the data.
                            src.sendSuccess(() -> Component.literal("Deleted \"" + list.getName() + "\"."), false);
                            return 1;
                        })
                    )
                )

                .then(Commands.literal("rename")
                    .then(Commands.argument("listIndex", IntegerArgumentType.integer(1))
                        .then(Commands.argument("name", StringArgumentType.greedyString())
                            .executes(ctx -> {
                                CommandSourceStack src = ctx.getSource();
                                ServerPlayer player = src.getPlayerOrException();
                                ItemListServerData data = ItemListServerData.getOrCreate(src.getServer());
                                BuildList list = resolveList(src, data, IntegerArgumentType.getInteger(ctx, "listIndex"));
                                if (list == null) return 0;
                                String name = StringArgumentType.getString(ctx, "name").trim();
                                // The name is trimmed and a blank one refused. Any false result
                                // from renameList is shown as a permission failure.
                                if (name.isBlank()) {
                                    src.sendFailure(Component.literal("List name cannot be blank."));
                                    return 0;
                                }
                                if (!data.renameList(list.getId(), name, player.getUUID())) {
                                    src.sendFailure(Component.literal("You don't have permission to rename that list."));
                                    return 0;
                                }
                                broadcastSync.accept(src.getServer());
                                src.sendSuccess(() -> Component.literal("Renamed to \"" + name + "\"."), false);
                                return 1;
                            })
                        )
                    )
                )

                .then(Commands.literal("lists")
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        ServerPlayer player = src.getPlayerOrException();
                        // resolveList indexes into the same getListsFor result, so the numbers
                        // printed here are the listIndex values the other subcommands accept, as
                        // long as getListsFor keeps returning the lists in the same order.
                        List<BuildList> mine = ItemListServerData.getOrCreate(src.getServer())
                            .getListsFor(player.getUUID());
                        if (mine.isEmpty()) {
                            src.sendSuccess(() -> Component.literal("No lists. Use /itemlist create <name>."), false);
                            // With no lists the command reports a result of 0 even though a
                            // message is shown.
                            return 0;
                        }
                        src.sendSuccess(() -> Component.literal("Your lists (" + mine.size() + "):"), false);
                        for (int i = 0; i < mine.size(); i++) {
                            BuildList l = mine.get(i);
                            PlayerRole role = l.getRoleOf(player.getUUID());
                            // i changes each iteration and cannot be captured by the message
                            // lambda, so the 1-based number is copied into an effectively final
                            // local; l and role are per-iteration locals for the same reason.
                            int num = i + 1;
                            src.sendSuccess(() -> Component.literal(
                                "  " + num + ". " + l.getName()
                                + " [" + role + "]"
                                + " (" + l.getEntries().size() + " items)"), false);
                        }
                        // The command result is the number of lists shown, for example 3 when the
                        // player belongs to three lists.
                        return mine.size();
                    })
                )

                .then(Commands.literal("add")
                    .then(Commands.argument("listIndex", IntegerArgumentType.integer(1))
                        .then(Commands.argument("item", ItemArgument.item(buildContext))
                            .executes(ctx -> addItem(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "listIndex"),
                                ItemArgument.getItem(ctx, "item"), 1, broadcastSync))
                            .then(Commands.argument("amount", IntegerArgumentType.integer(1, 999999))
                                .executes(ctx -> addItem(ctx.getSource(),
                                    IntegerArgumentType.getInteger(ctx, "listIndex"),
                                    ItemArgument.getItem(ctx, "item"),
                                    IntegerArgumentType.getInteger(ctx, "amount"), broadcastSync))
                            )
                        )
                    )
                )

                .then(Commands.literal("remove")
                    .then(Commands.argument("listIndex", IntegerArgumentType.integer(1))
                        .then(Commands.argument("entryIndex", IntegerArgumentType.integer(1))
                            .executes(ctx -> {
                                CommandSourceStack src = ctx.getSource();
                                ServerPlayer player = src.getPlayerOrException();
                                ItemListServerData data = ItemListServerData.getOrCreate(src.getServer());
                                BuildList list = resolveList(src, data, IntegerArgumentType.getInteger(ctx, "listIndex"));
                                if (list == null) return 0;
                                // entryIndex is 1-based and matches the numbering printed by the
                                // list subcommand; integer(1) already rejects values below 1, so
                                // in practice only the upper bound check below can fail.
                                int entryIdx = IntegerArgumentType.getInteger(ctx, "entryIndex");
                                List<BuildListEntry> entries = list.getEntries();
                                if (entryIdx < 1 || entryIdx > entries.size()) {
                                    src.sendFailure(Component.literal("Entry index out of range."));
                                    return 0;
                                }
                                // The entry is removed by its ID, not its position; for example
                                // entryIndex 2 picks entries.get(1) and passes that entry's ID to
                                // removeItem.
                                UUID entryId = entries.get(entryIdx - 1).getId();
                                // Any false result from removeItem is reported as missing
                                // permission.
                                if (!data.removeItem(list.getId(), entryId, player.getUUID())) {
                                    src.sendFailure(Component.literal("No permission to remove items."));
                                    return 0;
                                }
                                broadcastSync.accept(src.getServer());
                                src.sendSuccess(() -> Component.literal("Removed entry #" + entryIdx + "."), false);
                                return 1;
                            })
                        )
                    )
                )

                .then(Commands.literal("list")
                    .then(Commands.argument("listIndex", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            // The returned player is not used; the call only makes the command
                            // fail with a CommandSyntaxException when run from a non-player
                            // source.
                            src.getPlayerOrException();
                            ItemListServerData data = ItemListServerData.getOrCreate(src.getServer());
                            BuildList list = resolveList(src, data, IntegerArgumentType.getInteger(ctx, "listIndex"));
                            if (list == null) return 0;
                            List<BuildListEntry> entries = list.getEntries();
                            if (entries.isEmpty()) {
                                src.sendSuccess(() -> Component.literal(
                                    "\"" + list.getName() + "\" is empty."), false);
                                return 0;
                            }
                            src.sendSuccess(() -> Component.literal(
                                "\"" + list.getName() + "\" (" + entries.size() + " items):"), false);
                            for (int i = 0; i < entries.size(); i++) {
                                BuildListEntry e = entries.get(i);
                                // Collected entries get a suffix naming who collected them;
                                // uncollected entries get an empty suffix.
                                String status = e.isCollected()
                                    ? " [collected by " + e.getCollectedByName() + "]"
                                    : "";
                                // Copied into an effectively final local so the message lambda can
                                // capture the 1-based number.
                                int num = i + 1;
                                src.sendSuccess(() -> Component.literal(
                                    "  " + num + ". " + e.getItem() + " x" + e.getAmount() + status), false);
                            }
                            // The command result is the number of entries printed, and an empty
                            // list returns 0.
                            return entries.size();
                        })
                    )
                )

                .then(Commands.literal("clear")
                    .then(Commands.argument("listIndex", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            ServerPlayer player = src.getPlayerOrException();
                            ItemListServerData data = ItemListServerData.getOrCreate(src.getServer());
                            BuildList list = resolveList(src, data, IntegerArgumentType.getInteger(ctx, "listIndex"));
                            if (list == null) return 0;
                            List<BuildListEntry> entries = list.getEntries();
                            // Only the entries that removeItem really removed are counted, so a
                            // refused removal is not reported as cleared. A sync is always
                            // broadcast.
                            int count = (int) entries.stream()
                                .filter(e -> data.removeItem(list.getId(), e.getId(), player.getUUID()))
                                .count();
                            broadcastSync.accept(src.getServer());
                            src.sendSuccess(() -> Component.literal(
                                "Cleared " + count + " item(s) from \"" + list.getName() + "\"."), false);
                            // The result is the number of entries actually removed, so 0 when the
                            // player was refused every removal or the list was empty.
                            return count;
                        })
                    )
                )

                .then(Commands.literal("invite")
                    .then(Commands.argument("listIndex", IntegerArgumentType.integer(1))
                        .then(Commands.argument("player", EntityArgument.player())
                            .executes(ctx -> invite(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "listIndex"),
                                EntityArgument.getPlayer(ctx, "player"),
                                PlayerRole.EDITOR, broadcastSync))
                            .then(Commands.argument("role", StringArgumentType.word())
                                .executes(ctx -> {
                                    PlayerRole role;
                                    try {
                                        // Upper-casing makes the role case-insensitive, so
                                        // "viewer" becomes VIEWER; a name matching no PlayerRole
                                        // constant makes valueOf throw IllegalArgumentException,
                                        // which is turned into a failure message and a result of
                                        // 0.
                                        role = PlayerRole.valueOf(
                                            StringArgumentType.getString(ctx, "role").toUpperCase());
                                    } catch (IllegalArgumentException e) {
                                        ctx.getSource().sendFailure(Component.literal(
                                            "Invalid role. Use EDITOR, COLLECTOR, or VIEWER."));
                                        return 0;
                                    }
                                    return invite(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "listIndex"),
                                        EntityArgument.getPlayer(ctx, "player"), role, broadcastSync);
                                })
                            )
                        )
                    )
                )

                .then(Commands.literal("kick")
                    .then(Commands.argument("listIndex", IntegerArgumentType.integer(1))
                        .then(Commands.argument("player", EntityArgument.player())
                            .executes(ctx -> {
                                CommandSourceStack src = ctx.getSource();
                                ServerPlayer requester = src.getPlayerOrException();
                                ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                ItemListServerData data = ItemListServerData.getOrCreate(src.getServer());
                                BuildList list = resolveList(src, data, IntegerArgumentType.getInteger(ctx, "listIndex"));
                                if (list == null) return 0;
                                // removeMember receives both the target and the requester, and any
                                // false result is reported with one generic message without saying
                                // why.
                                if (!data.removeMember(list.getId(), target.getUUID(), requester.getUUID())) {
                                    src.sendFailure(Component.literal("Could not remove that player."));
                                    return 0;
                                }
                                broadcastSync.accept(src.getServer());
                                src.sendSuccess(() -> Component.literal(
                                    "Removed " + target.getName().getString() + " from \"" + list.getName() + "\"."),
                                    false);
                                return 1;
                            })
                        )
                    )
                )
        );
    }

    /**
     * Maps a 1-based index onto the caller's lists as returned by getListsFor. For example, with
     * three lists idx 2 returns mine.get(1), while idx 4 sends "Index out of range. You have 3
     * list(s)." and returns null, which every caller must check before using the list.
     */
    private static BuildList resolveList(CommandSourceStack src, ItemListServerData data, int idx)
            throws CommandSyntaxException {
        ServerPlayer player = src.getPlayerOrException();
        List<BuildList> mine = data.getListsFor(player.getUUID());
        if (idx < 1 || idx > mine.size()) {
            src.sendFailure(Component.literal("Index out of range. You have " + mine.size() + " list(s)."));
            return null;
        }
        return mine.get(idx - 1);
    }

    /**
     * Shared by both add forms, which differ only in amount.
     */
    private static int addItem(CommandSourceStack src, int listIdx, ItemInput input, int amount,
                               Consumer<MinecraftServer> broadcastSync) throws CommandSyntaxException {
        ServerPlayer player = src.getPlayerOrException();
        // The item is stored by its registry identifier rather than as an item object, and that
        // identifier is also what the success message prints.
        Identifier id = BuiltInRegistries.ITEM.getKey(input.item().value());
        // This check runs before the list is resolved, so a null registry key is reported before
        // any list index error.
        if (id == null) { src.sendFailure(Component.literal("Unknown item.")); return 0; }
        ItemListServerData data = ItemListServerData.getOrCreate(src.getServer());
        BuildList list = resolveList(src, data, listIdx);
        if (list == null) return 0;
        // Any false result from addItem is reported as missing permission.
        if (!data.addItem(list.getId(), id, amount, player.getUUID())) {
            src.sendFailure(Component.literal("No permission to add items to that list."));
            return 0;
        }
        broadcastSync.accept(src.getServer());
        src.sendSuccess(() -> Component.literal(
            "Added " + amount + "x " + id + " to \"" + list.getName() + "\"."), false);
        return 1;
    }

    /**
     * Used by both invite forms so the explicit-role path and the default EDITOR path share one
     * membership update.
     */
    private static int invite(CommandSourceStack src, int listIdx, ServerPlayer target,
                              PlayerRole role, Consumer<MinecraftServer> broadcastSync) throws CommandSyntaxException {
        ServerPlayer requester = src.getPlayerOrException();
        ItemListServerData data = ItemListServerData.getOrCreate(src.getServer());
        BuildList list = resolveList(src, data, listIdx);
        if (list == null) return 0;
        // setMember gets both the target and the requester, and any false result is reported as
        // missing permission to manage members.
        if (!data.setMember(list.getId(), target.getUUID(), role, requester.getUUID())) {
            src.sendFailure(Component.literal("No permission to manage members of that list."));
            return 0;
        }
        broadcastSync.accept(src.getServer());
        // The role is printed through its enum name, for example "as EDITOR".
        src.sendSuccess(() -> Component.literal(
            "Added " + target.getName().getString() + " to \"" + list.getName()
            + "\" as " + role + "."), false);
        return 1;
    }
}
