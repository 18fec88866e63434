/*
 * Exercises the /itemlist chat commands through one game shared by the class, checking replies as
 * lines prefixed with the bracketed player name. Most tests join players under names of their own,
 * so lists made in one test do not turn up in another's output. Methods run in OrderAnnotation
 * order, and only the chest test carries @Order(1), which puts it before the rest. The restart
 * test uses separate processes and a directory of its own.
 */
package com.evnetra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The server jobs, typed in chat by players of one running stand-in game; each test has its own players. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerJobsTest {

    @TempDir
    static Path runDir;
    static Main game;
    static String startLog;

    @BeforeAll
    static void startGame() {
        game = new Main(runDir, "Player");
        // Kept so the first test can check the start message.
        startLog = game.start();
    }

    /**
     * Each expected text must end a printed line, because a newline is appended before the search.
     */
    private static void assertShows(String out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line + "\n"), () -> "missing: " + line + "\nin:\n" + out);
    }

    @Test
    void startLogsAndRegistersTheCommands() {
        assertTrue(startLog.contains("Item List mod initialised."), startLog);
        assertShows(game.run("join S1", "as S1 /itemlist lists"), "[S1] No lists. Use /itemlist create <name>.");
    }

    @Test
    void createTrimsTheNameAndABlankNameGivesNewList() {
        // The leading and trailing spaces are trimmed, and a name made only of a space becomes New
        // List.
        String out = game.run("join S2", "as S2 /itemlist create  My Castle ", "as S2 /itemlist create ",
                "as S2 /itemlist lists");
        assertShows(out, "[S2] Created list \"My Castle\".", "[S2]   1. My Castle [OWNER] (0 items)",
                "[S2]   2. New List [OWNER] (0 items)");
    }

    @Test
    void listsShowIndexNameTheCallersRoleAndItemCount() {
        // The item count is the number of entries, so one stone entry of 5 shows as 1 items.
        String out = game.run("join S3a", "join S3b", "as S3a /itemlist create Base", "as S3a /itemlist add 1 stone 5",
                "as S3a /itemlist invite 1 S3b VIEWER", "as S3b /itemlist lists");
        assertShows(out, "[S3b] Your lists (1):", "[S3b]   1. Base [VIEWER] (1 items)");
    }

    @Test
    void onlyTheOwnerRenames() {
        // An invite without a role makes the second player an EDITOR, and an EDITOR still cannot
        // rename.
        String out = game.run("join S4a", "join S4b", "as S4a /itemlist create Old", "as S4a /itemlist invite 1 S4b",
                "as S4b /itemlist rename 1 Taken", "as S4a /itemlist rename 1 New Name", "as S4b /itemlist lists");
        assertShows(out, "[S4b] You don't have permission to rename that list.", "[S4a] Renamed to \"New Name\".",
                "[S4b]   1. New Name [EDITOR] (0 items)");
    }

    @Test
    void onlyTheOwnerDeletesAndABadIndexIsRefused() {
        // Index 2 is refused while the owner has one list, and the message reports that count.
        String out = game.run("join S5a", "join S5b", "as S5a /itemlist create Doomed", "as S5a /itemlist invite 1 S5b",
                "as S5b /itemlist delete 1", "as S5a /itemlist delete 2", "as S5a /itemlist delete 1",
                "as S5b /itemlist lists");
        assertShows(out, "[S5b] You don't have permission to delete that list.",
                "[S5a] Index out of range. You have 1 list(s).", "[S5a] Deleted \"Doomed\".",
                "[S5b] No lists. Use /itemlist create <name>.");
    }

    @Test
    void addTakesOwnersAndEditorsAndTheArgumentsRefuseBadInput() {
        // Both amount bounds are enforced: 0 and 1000000 fall outside 1..999999. The stick with no
        // amount is added as 1, and the VIEWER is refused, so the list ends with 2 entries.
        String out = game.run("join S6a", "join S6b", "as S6a /itemlist create Mine",
                "as S6a /itemlist invite 1 S6b VIEWER", "as S6a /itemlist add 1 minecraft:diamond 130",
                "as S6a /itemlist add 1 stick", "as S6a /itemlist add 1 nothing 3", "as S6a /itemlist add 1 stone 0",
                "as S6a /itemlist add 1 stone 1000000", "as S6b /itemlist add 1 stone 2", "as S6a /itemlist list 1");
        assertShows(out, "[S6a] Added 130x minecraft:diamond to \"Mine\".", "[S6a] Added 1x minecraft:stick to \"Mine\".",
                "[S6a] Unknown item 'nothing'", "[S6a] Integer must not be less than 1, found 0",
                "[S6a] Integer must not be more than 999999, found 1000000",
                "[S6b] No permission to add items to that list.", "[S6a] \"Mine\" (2 items):");
    }

    @Test
    void listShowsEntriesWithAmountsOrThatItIsEmpty() {
        // An empty list gets its own message; entries are numbered from 1 and show their amount as
        // xN.
        String out = game.run("join S7", "as S7 /itemlist create Tools", "as S7 /itemlist list 1",
                "as S7 /itemlist add 1 iron_pickaxe 2", "as S7 /itemlist add 1 torch 64", "as S7 /itemlist list 1");
        assertShows(out, "[S7] \"Tools\" is empty.", "[S7] \"Tools\" (2 items):",
                "[S7]   1. minecraft:iron_pickaxe x2", "[S7]   2. minecraft:torch x64");
    }

    @Test
    void removeChecksTheEntryIndexAndPermission() {
        // Entry 3 is out of range with two entries, and a COLLECTOR may not remove. After entry 1
        // goes, dirt moves up to entry 1.
        String out = game.run("join S8a", "join S8b", "as S8a /itemlist create Parts", "as S8a /itemlist add 1 stone",
                "as S8a /itemlist add 1 dirt", "as S8a /itemlist invite 1 S8b COLLECTOR", "as S8a /itemlist remove 1 3",
                "as S8b /itemlist remove 1 1", "as S8a /itemlist remove 1 1", "as S8a /itemlist list 1");
        assertShows(out, "[S8a] Entry index out of range.", "[S8b] No permission to remove items.",
                "[S8a] Removed entry #1.", "[S8a]   1. minecraft:dirt x1");
    }

    @Test
    void clearCountsOnlyWhatWasRemoved() {
        // A VIEWER's clear removes nothing and reports 0, leaving both entries; the owner's clear
        // reports 2.
        String out = game.run("join S9a", "join S9b", "as S9a /itemlist create Heap", "as S9a /itemlist add 1 sand",
                "as S9a /itemlist add 1 gravel", "as S9a /itemlist invite 1 S9b VIEWER", "as S9b /itemlist clear 1",
                "as S9b /itemlist list 1", "as S9a /itemlist clear 1", "as S9a /itemlist list 1");
        assertShows(out, "[S9b] Cleared 0 item(s) from \"Heap\".", "[S9b] \"Heap\" (2 items):",
                "[S9a] Cleared 2 item(s) from \"Heap\".", "[S9a] \"Heap\" is empty.");
    }

    @Test
    void inviteDefaultsToEditorAndRefusesUnknownRolesPlayersAndNonManagers() {
        // An unknown role is refused, an absent player is refused by the argument, and an EDITOR
        // cannot invite. A lowercase role is accepted as COLLECTOR.
        String out = game.run("join S10a", "join S10b", "join S10c", "as S10a /itemlist create Team",
                "as S10a /itemlist invite 1 S10b", "as S10a /itemlist invite 1 S10c boss",
                "as S10a /itemlist invite 1 Nobody", "as S10b /itemlist invite 1 S10c",
                "as S10a /itemlist invite 1 S10c collector", "as S10c /itemlist lists");
        assertShows(out, "[S10a] Added S10b to \"Team\" as EDITOR.", "[S10a] Invalid role. Use EDITOR, COLLECTOR, or VIEWER.",
                "[S10a] No player was found", "[S10b] No permission to manage members of that list.",
                "[S10c]   1. Team [COLLECTOR] (0 items)");
    }

    @Test
    void kickRemovesAMemberButNeverTheOwner() {
        // A member cannot kick the owner, while the owner can kick a member, who then has no
        // lists.
        String out = game.run("join S11a", "join S11b", "as S11a /itemlist create Crew", "as S11a /itemlist invite 1 S11b",
                "as S11b /itemlist kick 1 S11a", "as S11a /itemlist kick 1 S11b", "as S11b /itemlist lists");
        assertShows(out, "[S11b] Could not remove that player.", "[S11a] Removed S11b from \"Crew\".",
                "[S11b] No lists. Use /itemlist create <name>.");
    }

    @Test
    @Order(1) // first in this game, so its chest is placed before any item is named
    void aLinkedDoubleChestMarksAndUnmarksEntriesAndIsUnlinkedWhenBroken() {
        // The two halves form one double chest: 64 + 40 = 104 diamonds meet the 100 wanted, so the
        // chest marks diamond, while 3 stone fall short of 10. The click at 300 145 marks the
        // stick by hand.
        game.run("setblock 2 64 0 chest left east", "setblock 3 64 0 chest right west", "/itemlist create Vault",
                "/itemlist add 1 diamond 100", "/itemlist add 1 stone 10", "/itemlist add 1 stick 5",
                "put 2 64 0 diamond 64", "put 3 64 0 diamond 40", "put 3 64 0 stone 3",
                "/itemlist", "click 160 125", "click 300 145", "click 420 245", "use 2 64 0", "tick 20");
        assertShows(game.run("/itemlist list 1"), "[Player]   1. minecraft:diamond x100 [collected by Chest]",
                "[Player]   2. minecraft:stone x10", "[Player]   3. minecraft:stick x5 [collected by Player]");
        // With the right half gone, 64 of 100 diamonds remain, so the chest mark is undone but the
        // hand mark stays and the link to 2 64 0 holds.
        String out = game.run("setblock 3 64 0 air", "tick 20", "/itemlist list 1", "/itemlist", "screen");
        assertShows(out, "[Player]   1. minecraft:diamond x100", "[Player]   3. minecraft:stick x5 [collected by Player]",
                "  text \"64 / 100 in chest\" at 277,106", "  text \"Chest: 2, 64, 0\" at 263,242");
        // Breaking the left half too unlinks the chest, and the diamond row falls back to the
        // stack hint: 100 = 64 + 36.
        out = game.run("key escape", "setblock 2 64 0 air", "tick 20", "/itemlist", "screen");
        assertShows(out, "  text \"No chest linked\" at 263,242", "  text \"1 stack + 36\" at 277,106");
    }

    @Test
    void listsSurviveARestart(@TempDir Path otherRun) throws Exception {
        // The first process saves the list and the second reads it back on start.
        Game.runProcess(otherRun, "/itemlist create Keep", "/itemlist add 1 emerald 9");
        String out = Game.runProcess(otherRun, "/itemlist lists", "/itemlist list 1");
        assertTrue(out.contains("[Player]   1. Keep [OWNER] (1 items)\n"), out);
        assertTrue(out.contains("[Player]   1. minecraft:emerald x9\n"), out);
        assertFalse(out.contains("error"), out);
    }
}
