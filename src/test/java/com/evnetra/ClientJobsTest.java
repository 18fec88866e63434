/*
 * Drives the client side of the item-list mod through one game that is started once for the class.
 * Each test feeds scripted commands, clicks, keys and ticks to game.run, then checks the text that
 * comes back or the state held in ItemListClient. startGame writes a config with the HUD at
 * BOTTOM_LEFT before the game starts, and the HUD coordinates asserted later rely on it. Because
 * the game is shared, the per-test reset closes every screen and deletes every server list, then
 * syncs and ticks so that each test starts with an empty cache.
 */
package com.evnetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnetra.data.ItemListServerData;
import com.evnetra.data.PlayerRole;
import com.evnetra.network.ItemListNetworking;
import com.evnetra.network.ItemListPayloads;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client jobs, as the local player runs them in one stand-in game (a 640 x 360 window). Each test
 * starts with no screen and no lists; other players join under names of their own.
 */
class ClientJobsTest {

    // Where the list screen puts things in this window.
    private static final String FIRST_LIST = "click 160 125";
    private static final String NEW_LIST = "click 200 100";
    private static final String ADD_ITEM = "click 290 270";
    /**
     * Opens ManageMembersScreen for the selected list.
     */
    private static final String MEMBERS = "click 470 80";
    /**
     * Arms chest linking when no chest is linked and unlinks when one is; the link-chest test
     * checks both outcomes.
     */
    private static final String LINK_CHEST = "click 420 245";

    /**
     * Static, so JUnit makes one directory for the whole class and the single game runs in it.
     */
    @TempDir
    static Path runDir;
    static Main game;
    static String startLog;

    @BeforeAll
    static void startGame() throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        // Written before start so the game loads BOTTOM_LEFT, which puts the HUD title at x 8 near
        // the foot of the 360-high window.
        Files.writeString(runDir.resolve("config/itemlist.json"), "{\"hudPosition\": \"BOTTOM_LEFT\"}");
        // This player name is the one replies carry as [Player] and invites refer to.
        game = new Main(runDir, "Player");
        startLog = game.start();
    }

    @BeforeEach
    void noScreenNoLists() {
        while (Minecraft.getInstance().gui.screen() != null) game.run("key escape");
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        ItemListServerData data = ItemListServerData.getOrCreate(server);
        // Each list is deleted through its owner's UUID, which includes lists owned by players
        // that earlier tests joined.
        data.getAllLists().forEach(l -> data.deleteList(l.getId(), l.getOwnerUuid()));
        // The deletions reach the client only after a sync and a tick; the assertion below stops a
        // test early if lists from an earlier test are still cached.
        ItemListNetworking.broadcastSync(server);
        game.run("tick");
        assertTrue(ItemListClient.getCachedLists().isEmpty());
    }

    /**
     * A newline is appended before the search, so each expected text must end a printed line: '...
     * at 8,315' matches that line but not one ending in 8,3150.
     */
    private static void assertShows(String out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line + "\n"), () -> "missing: " + line + "\nin:\n" + out);
    }

    /**
     * Same newline rule as assertShows, but it fails when any of the given lines appears.
     */
    private static void assertLacks(String out, String... lines) {
        for (String line : lines) assertFalse(out.contains(line + "\n"), () -> "unexpected: " + line + "\nin:\n" + out);
    }

    @Test
    void startRegistersTheFourKeysAndLoadsTheHudSettings() {
        assertFalse(startLog.contains("error"), startLog);
        // A one-item list is made and selected, then the screen is closed, so the HUD has a list
        // to draw.
        String out = game.run("modmenu", "click 250 225", "screen", "/itemlist create Placed",
                "/itemlist add 1 stone", "/itemlist", FIRST_LIST, "key escape", "hud");
        // The key lines pair each binding with its default key: X, H, ] and [. Placed at x 8 is
        // the BOTTOM_LEFT position read from the config.
        assertShows(out, "screen: KeyBindsScreen \"Key Binds\"", "  text \"Item List: Open item lists = X\" at 20,20",
                "  text \"Item List: Toggle HUD = H\" at 20,32", "  text \"Item List: HUD next page = ]\" at 20,44",
                "  text \"Item List: HUD previous page = [\" at 20,56", "  text \"Placed\" at 8,315");
    }

    @Test
    void theListScreenOpensByCommandAndByKeyXButNotOverAnotherScreen() {
        assertShows(game.run("/itemlist"), "screen: ItemListScreen \"Item Lists\"");
        // Trace: escape closes the list screen and the first x reopens it. The second x opens
        // nothing over it. Two escapes close it and open the pause menu, and the last x opens
        // nothing over that, so the list screen appears once.
        String out = game.run("key escape", "key x", "key x", "key escape", "key escape", "key x");
        // Splitting on the marker and subtracting one counts how often the list screen was shown.
        assertEquals(1, out.split("screen: ItemListScreen").length - 1, out);
        assertShows(out, "screen: PauseScreen \"Game Menu\"");
    }

    @Test
    void theCacheFollowsTheServerAndAnOpenListScreenRefreshes() {
        // Player sees the other owner's list only through the invite, then selects it.
        game.run("join C3", "as C3 /itemlist create Shared", "as C3 /itemlist invite 1 Player", "/itemlist", FIRST_LIST);
        assertEquals("Shared", ItemListClient.getSelectedList().orElseThrow().getName());
        assertShows(game.run("as C3 /itemlist rename 1 Renamed", "screen"), "  text \"Renamed\" at 149,118");
        // Deleting the selected list clears both the selection and the cache, and the open screen
        // falls back to its empty-state texts.
        String out = game.run("as C3 /itemlist delete 1", "screen");
        assertNull(ItemListClient.getSelectedListId());
        assertTrue(ItemListClient.getCachedLists().isEmpty());
        assertShows(out, "  text \"No lists yet\" at 164,193", "  text \"Select or create a list\" at 306,171");
    }

    @Test
    void theSidebarCreatesSelectsRenamesDeletesAndScrolls() {
        game.run("/itemlist", NEW_LIST, FIRST_LIST);
        assertEquals("New List", ItemListClient.getSelectedList().orElseThrow().getName());
        // Clicking the selected row again opens the edit box checked below. Typing ' 2' and Enter
        // gives New List 2, while the later zzz edit is dropped by Escape.
        String out = game.run(FIRST_LIST, "screen", "type  2", "key enter", FIRST_LIST, "type zzz", "key escape",
                "screen");
        assertShows(out, "  editbox \"New List\" at 149,116 size 102x14", "  text \"New List 2\" at 149,118");
        // Ten backspaces empty the 10-character New List 2, and Enter on the empty box leaves the
        // old name in place.
        assertShows(game.run(FIRST_LIST, "key backspace", "key backspace", "key backspace", "key backspace",
                "key backspace", "key backspace", "key backspace", "key backspace", "key backspace", "key backspace",
                "key enter", "screen"), "  text \"New List 2\" at 149,118");
        // The click at 248 145 selects the other owner's list, as the next line checks.
        game.run("join C4", "as C4 /itemlist create Theirs", "as C4 /itemlist invite 1 Player", "click 248 145");
        assertEquals("Theirs", ItemListClient.getSelectedList().orElseThrow().getName());
        // The size check shows that this click leaves one of the two cached lists.
        game.run("click 248 125");
        assertEquals(1, ItemListClient.getCachedLists().size());
        for (int i = 1; i <= 9; i++) game.run("/itemlist create L" + i);
        // Nine more lists make ten. Two wheel notches move two rows off the top, so L2 sits at y
        // 118 and L9 seven rows lower at 258, 20 pixels a row.
        out = game.run("key escape", "/itemlist", "scroll 150 150 -1", "scroll 150 150 -1", "screen");
        assertShows(out, "  text \"L2\" at 149,118", "  text \"L9\" at 149,258");
        assertLacks(out, "  text \"Theirs\" at 149,118");
    }

    @Test
    void theMainPanelTogglesRemovesCopiesClosesAndScrolls() {
        game.run("/itemlist create Build", "/itemlist add 1 diamond 130", "/itemlist add 1 bow 3", "/itemlist",
                FIRST_LIST);
        String out = game.run("screen");
        // 130 = 2 × 64 + 2 gives 2 stacks + 2, while the bows do not stack and are counted as 3
        // items.
        assertShows(out, "  item minecraft:diamond at 257,98", "  text \"Diamond\" at 277,96",
                "  text \"2 stacks + 2\" at 277,106", "  text \"3 items\" at 277,128");
        assertShows(game.run("click 300 100", "screen"), "  text \"✓ Player\" at 277,106");
        // The first click unmarks the diamond; the click at 480 on the bow's row removes the bow,
        // leaving one server entry.
        game.run("click 300 100", "click 480 123");
        assertShows(game.run("/itemlist list 1"), "[Player] \"Build\" (1 items):", "[Player]   1. minecraft:diamond x130");
        // The diamond is marked again before copying, so the clipboard line carries its collector.
        game.run("click 300 100", "click 350 270");
        assertShows(game.run("clipboard"), "clipboard:\nDiamond x130 [Player]");
        // Each add makes its own stick entry, so with the diamond there are 7 entries and the
        // panel shows 1-6.
        for (int i = 0; i < 6; i++) game.run("/itemlist add 1 stick " + (i + 1));
        assertShows(game.run("screen"), "  text \"1-6/7\" at 457,84");
        // One wheel notch moves the window by one entry, to 2-7.
        assertShows(game.run("scroll 300 150 -1", "screen"), "  text \"2-7/7\" at 457,84");
        assertShows(game.run("click 430 270"), "screen: none");
    }

    @Test
    void aCollectorTogglesButCannotRemoveAndAViewerDoesNeither() {
        // Player is a COLLECTOR on another player's list, and the result of the click at 480 101
        // on the first row is checked next.
        game.run("join C5", "as C5 /itemlist create Theirs", "as C5 /itemlist add 1 stone 5",
                "as C5 /itemlist invite 1 Player COLLECTOR", "/itemlist", FIRST_LIST, "click 480 101");
        assertShows(game.run("as C5 /itemlist list 1"), "[C5]   1. minecraft:stone x5 [collected by Player]");
        // Once the role is lowered to VIEWER, neither the toggle click nor the click at 480 101
        // changes the entry.
        game.run("as C5 /itemlist invite 1 Player VIEWER", "click 300 100", "click 480 101");
        assertShows(game.run("as C5 /itemlist list 1"), "[C5]   1. minecraft:stone x5 [collected by Player]");
    }

    @Test
    void linkChestArmsTheModeForTheNextStorageBlockAndUnlinkClearsIt() {
        // A stone block, a barrel and a shulker box are placed; the last two each hold 5 stone,
        // matching the list's one entry.
        game.run("/itemlist create Store", "/itemlist add 1 stone 5", "setblock 2 64 0 stone",
                "setblock 3 64 0 barrel", "setblock 20 64 0 shulker_box", "put 3 64 0 stone 5", "put 20 64 0 stone 5",
                "/itemlist", FIRST_LIST);
        // LINK_CHEST closes the screen and shows the prompt on the HUD. The stone block click
        // passes through. The shulker box click reports FAIL yet links nothing, so the panel still
        // reads No chest linked.
        String out = game.run(LINK_CHEST, "hud", "use 2 64 0", "use 20 64 0", "hud", "tick 20", "/itemlist", "screen");
        assertShows(out, "screen: none", "  text \"Right-click a chest to link it  [Esc to cancel]\" at 179,165",
                "use 2, 64, 0: PASS", "use 20, 64, 0: FAIL", "  text \"No chest linked\" at 263,242");
        assertLacks(out, "  text \"Right-click a chest to link it  [Esc to cancel]\" at 179,165\nuse 20");
        // Escape disarms the mode, so the barrel click passes through.
        out = game.run(LINK_CHEST, "key escape", "use 3 64 0", "key escape", "key escape");
        assertShows(out, "use 3, 64, 0: PASS");
        // Opening the list screen with X while armed also disarms, since the barrel click passes
        // through afterwards.
        assertShows(game.run("/itemlist", LINK_CHEST, "key x", "key escape", "use 3 64 0"), "use 3, 64, 0: PASS");
        // Armed and undisturbed, the barrel click is consumed and links the barrel. After 20 ticks
        // its 5 stone meet the entry's 5, so the entry is marked by the chest.
        out = game.run("/itemlist", LINK_CHEST, "use 3 64 0", "tick 20", "/itemlist", "screen");
        assertShows(out, "use 3, 64, 0: FAIL", "  text \"Chest: 3, 64, 0\" at 263,242", "  text \"✓ Chest\" at 277,106",
                "  button \"Unlink Chest\" at 407,238 size 80x18");
        assertShows(game.run(LINK_CHEST, "screen"), "  text \"No chest linked\" at 263,242");
    }

    @Test
    void theAddItemScreenSearchesSelectsAndAddsTheAmount() {
        game.run("/itemlist create Shop", "/itemlist", FIRST_LIST);
        // Typing diamond filters the grid to 4 matches.
        String out = game.run(ADD_ITEM, "type diamond", "screen");
        assertShows(out, "screen: AddItemScreen \"Add Item\"", "  text \"4 items\" at 355,40",
                "  item minecraft:diamond at 254,84");
        // The first result is selected, the amount box is cleared with one backspace and 130 is
        // typed. The hint shows 2 stacks + 2 before Enter adds the entry and returns to the list
        // screen.
        out = game.run("click 262 92", "click 300 270", "key backspace", "type 130", "screen", "key enter");
        assertShows(out, "  text \"Diamond\" at 255,240", "  text \"2 stacks + 2\" at 235,283",
                "screen: ItemListScreen \"Item Lists\"");
        // The search also accepts a namespaced id. The x typed into the amount box does not
        // survive, and the list ends up holding the bow with amount 1 as entry 2.
        game.run(ADD_ITEM, "type minecraft:bow", "click 244 92", "click 300 270", "key backspace", "type x1",
                "click 240 305", ADD_ITEM, "click 330 305");
        assertShows(game.run("/itemlist list 1"), "[Player]   1. minecraft:diamond x130", "[Player]   2. minecraft:bow x1");
    }

    @Test
    void theAddItemGridScrollsByWheelAndScrollbarDrag() {
        game.run("/itemlist create Grid", "/itemlist", FIRST_LIST, ADD_ITEM);
        assertShows(game.run("screen"), "  item minecraft:barrier at 236,84");
        // One wheel notch moves the first cell from barrier to birch_log.
        assertShows(game.run("scroll 300 150 -1", "screen"), "  item minecraft:birch_log at 236,84");
        // Dragging the scrollbar thumb up from y 150 to 100 returns the grid to the top.
        assertShows(game.run("press 401 150", "drag 401 100", "release 401 100", "screen"),
                "  item minecraft:barrier at 236,84");
        assertShows(game.run("press 401 100", "drag 401 130", "release 401 130", "screen"),
                "  item minecraft:white_wool at 236,84");
    }

    @Test
    void theMembersScreenInvitesCyclesRolesAndRemoves() {
        // Two players join and the members screen opens. The clicks that follow send one invite,
        // as COLLECTOR.
        String out = game.run("join Aa", "join Ab", "/itemlist create Club", "/itemlist", FIRST_LIST, MEMBERS, "screen", "click 430 245", "click 200 160", "click 370 245", "click 430 245");
        assertShows(out, "screen: ManageMembersScreen \"Members\"", "  text \"Aa\" at 191,154", "  text \"Ab\" at 191,174",
                "[Aa] Player added you to list \"Club\" as COLLECTOR.");
        assertEquals(1, out.split("added you").length - 1, out);
        // Member rows come in the order of BuildList.getMembers(), which is not fixed.
        out = game.run("screen");
        // The regex keeps only the y of Aa's member row, drawn at x 183, so the later clicks hit
        // that row wherever it falls.
        int y = Integer.parseInt(out.replaceAll("(?s).*text \"Aa\" at 183,(\\d+).*", "$1"));
        // The role button is drawn 3 pixels above the text of its row.
        assertShows(out, "  button \"COLLECTOR\" at 341," + (y - 3) + " size 62x16", "  text \"Ab\" at 191,164");
        // The role click lowers Aa to VIEWER, as Aa's own listing shows. The click at 440 on that
        // row removes Aa, and the list screen comes back.
        out = game.run("click 370 " + y, "as Aa /itemlist lists", "click 440 " + y);
        assertShows(out, "[Aa]   1. Club [VIEWER] (0 items)", "screen: ItemListScreen \"Item Lists\"");
        assertShows(game.run("as Aa /itemlist lists"), "[Aa] No lists. Use /itemlist create <name>.");
        // This click leaves the members screen for the list screen.
        assertShows(game.run(MEMBERS, "click 430 261"), "screen: ItemListScreen \"Item Lists\"");
    }

    @Test
    void theServerAnswersInvitesItRefuses() {
        game.run("join Dan", "/itemlist create Mine", "as Dan /itemlist create Dans");
        // Taken before the other player's invite, while Player's own list is the only one cached.
        var own = ItemListClient.getCachedLists().get(0).getId();
        game.run("as Dan /itemlist invite 1 Player VIEWER");
        // Replies to payloads sent directly land on standard output instead of passing through
        // game.run, so that stream is captured here and restored before the assertions.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        // Three refusals follow: a name that is not online, Player inviting themselves, and an
        // invite to a list on which Player is only a VIEWER.
        ClientPlayNetworking.send(new ItemListPayloads.InvitePlayerByNamePayload(own, "Ghost", PlayerRole.EDITOR));
        ClientPlayNetworking.send(new ItemListPayloads.InvitePlayerByNamePayload(own, "Player", PlayerRole.EDITOR));
        var theirs = ItemListClient.getCachedLists().get(1).getId();
        ClientPlayNetworking.send(new ItemListPayloads.InvitePlayerByNamePayload(theirs, "Dan", PlayerRole.EDITOR));
        System.setOut(console);
        assertShows(printed.toString(StandardCharsets.UTF_8), "[Player] 'Ghost' is not online.", "[Player] You cannot invite yourself.",
                "[Player] Could not invite — check you are the owner.");
    }

    @Test
    void theHudShowsFiveRowsAPageTurnsPagesTogglesAndHidesUnderScreens() {
        game.run("/itemlist create Long");
        // Seven separate stick entries, more than one HUD page of five.
        for (int i = 1; i <= 7; i++) game.run("/itemlist add 1 stick " + i);
        game.run("/itemlist", FIRST_LIST);
        // While the list screen is open, the HUD prints its header and nothing more.
        assertTrue(game.run("hud").endsWith("hud:\n"));
        String out = game.run("key escape", "hud");
        // Seven entries make two pages, five and then two. The shorter second page puts its title
        // lower, at y 291 instead of 219, in the bottom-anchored box.
        assertShows(out, "  text \"Long [1/2]\" at 8,219", "  item minecraft:stick at 8,236", "  text \"5 items\" at 26,340");
        // ] turns to page 2, then wraps back to page 1; [ from page 1 wraps to the last page.
        assertShows(game.run("key ]", "hud"), "  text \"Long [2/2]\" at 8,291", "  text \"7 items\" at 26,340");
        assertShows(game.run("key ]", "hud"), "  text \"Long [1/2]\" at 8,219");
        assertShows(game.run("key [", "hud"), "  text \"Long [2/2]\" at 8,291");
        // H hides the HUD, and pressing it again brings the HUD back on the page it left, 2 of 2.
        assertTrue(game.run("key h", "hud").endsWith("hud:\n"));
        assertShows(game.run("key h", "hud"), "  text \"Long [2/2]\" at 8,291");
    }

    @Test
    void theSettingsScreenSavesThePositionForTheNextStart(@TempDir Path otherRun) throws Exception {
        // Separate processes make a fresh start read the saved settings. The click at 210 140
        // picks Top Left and the click at 330 225 returns to the list screen, after which the HUD
        // title sits at 8,8.
        String out = Game.runProcess(otherRun, "/itemlist create Pos", "/itemlist add 1 stone", "/itemlist",
                FIRST_LIST, "modmenu", "screen", "click 210 140", "screen", "click 330 225", "key escape", "hud");
        assertShows(out, "screen: ItemListSettingsScreen \"Item List Settings\"", "  button \"● Top Right\" at 361,134 size 74x20",
                "  button \"● Top Left\" at 205,134 size 74x20", "screen: ItemListScreen \"Item Lists\"",
                "  text \"Pos\" at 8,8");
        assertTrue(Files.readString(otherRun.resolve("config/itemlist.json")).contains("\"TOP_LEFT\""));
        // A second process on the same directory draws the HUD at top left and marks Top Left on
        // the settings screen.
        out = Game.runProcess(otherRun, "/itemlist", FIRST_LIST, "key escape", "hud", "modmenu", "screen");
        assertShows(out, "  text \"Pos\" at 8,8", "  button \"● Top Left\" at 205,134 size 74x20");
    }
}
