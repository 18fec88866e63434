/*
 * Lets the local player view one build list's members. When the player's role allows managing
 * members, the screen also lets them change roles, remove members and invite online non-members.
 * init computes every layout y-value from a panel height that grows with the member count and the
 * invite section, then recreates the buttons. The render and mouse handlers recompute the same
 * canManage check and read those stored y-values. All changes go to the server as payloads, and
 * the list itself is replaced only through onListsUpdated, which also reruns init. The candidates,
 * selection, scroll offset and invite role are fields, so they survive each init.
 */
package com.evnetra.client.gui;

import com.evnetra.data.BuildList;
import com.evnetra.data.PlayerRole;
import com.evnetra.network.ItemListPayloads;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * Screen for managing members of a single build list.
 * Users with {@code canManageMembers()} get role/remove buttons and the invite section;
 * everyone else sees a read-only member list.
 *
 * <p>Layout:
 * <pre>
 *   center − 145   center + 145
 *       │               │
 *   Members — name          ← title
 *   [name]       [ROLE][Remove] ← one row per member
 *   ─────────────────────────
 *   Invite player:             ← section label
 *   ┌──────────────────────┐
 *   │  PlayerName          │  ← scrollable player list (4 visible rows)
 *   │  PlayerName          │
 *   └──────────────────────┘
 *   Select a player…    [ROLE][Invite] ← selected name + action
 *   [Done]
 * </pre>
 *
 * <p>The player list shows online players who are not already members.
 */
public class ManageMembersScreen extends Screen {

    // ── Panel geometry ────────────────────────────────────────────────────────

    private static final int PANEL_W = 290;
    private static final int PADDING = 8;
    private static final int ROW_H   = 20;   // member rows
    /**
     * Buttons are 4 px shorter than a row, so they sit (20 − 16)/2 = 2 px below the row top.
     */
    private static final int BTN_H   = 16;
    /**
     * The role, remove and invite widths are subtracted from the panel's right edge to right-align
     * the buttons in each row.
     */
    private static final int ROLE_W  = 62;
    private static final int REMOVE_W = 50;
    private static final int INVITE_W = 50;

    // ── Player picker geometry ────────────────────────────────────────────────

    /** Number of visible rows in the scrollable player list. */
    private static final int PLAYER_LIST_ROWS = 4;
    /** Total pixel height of the player list viewport (4 rows × 20 px). */
    private static final int PLAYER_LIST_H = PLAYER_LIST_ROWS * ROW_H;

    // ── State ─────────────────────────────────────────────────────────────────

    private final Screen parent;

    /**
     * Not final, because onListsUpdated replaces it with the server's newer copy of the same list.
     */
    private BuildList list;

    /** Current client player UUID, cached at construction. */
    private final UUID myId;

    /** Online players that are not currently members (refreshed on every init()). */
    private final List<PlayerInfo> candidates = new ArrayList<>();

    /** The player row that the user has clicked (for the invite action). */
    private PlayerInfo selectedCandidate = null;

    /** First visible row index in the player list (scroll offset). */
    private int listScroll = 0;

    /** Role to assign when inviting a player. Cycled by the small action button. */
    private PlayerRole inviteRole = PlayerRole.EDITOR;

    // ── Panel geometry (computed in init) ─────────────────────────────────────

    private int panelLeft;
    /**
     * These values are first computed relative to the panel top and then shifted by panelTop once
     * the panel height is known.
     */
    private int panelTop;
    private int panelH;
    private int rowsTop;
    private int separatorY;
    private int inviteLabelY;
    private int playerListY;    // top of the scrollable list viewport
    private int actionRowY;     // row: [role button][Invite button]
    private int doneY;          // Done button row

    // ── Constructor ───────────────────────────────────────────────────────────

    public ManageMembersScreen(Screen parent, BuildList list) {
        super(Component.literal("Members"));
        this.parent = parent;
        this.list   = list;
        Minecraft mc = Minecraft.getInstance();
        // When there is no player, myId stays null, and every canManage check then evaluates to
        // false.
        this.myId = mc.player != null ? mc.player.getUUID() : null;
    }

    // ── init ──────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // The role is looked up in the current list, so a role change pushed through
        // onListsUpdated can add or remove the management UI.
        PlayerRole myRole   = myId != null ? list.getRoleOf(myId) : null;
        boolean    canManage = myRole != null && myRole.canManageMembers();
        int        rowCount = list.getMembers().size();

        // Refresh candidate list on every init (screen open and after list updates).
        refreshCandidates();

        // ── Compute virtual panel height ──────────────────────────────────────
        int y = PADDING;
        // The title occupies one text line plus one padding before the member rows start.
        y += font.lineHeight + PADDING;     // title
        rowsTop = y;
        y += rowCount * ROW_H;
        y += PADDING;
        separatorY = y;
        // Adds a text-line-high gap below the separator before the next section begins.
        y += font.lineHeight;

        // Space for the invite section is reserved only for managers. Otherwise these fields keep
        // old values, which render and mouse code only read when canManage is true.
        if (canManage) {
            inviteLabelY = y;
            y += font.lineHeight + 4;       // label + gap
            playerListY  = y;
            y += PLAYER_LIST_H + PADDING;  // viewport + gap
            actionRowY   = y;
            y += BTN_H + PADDING;
        }

        doneY  = y;
        y += BTN_H + PADDING;

        // Example with lineHeight 9, three members and canManage true: rowsTop 25, separatorY 93,
        // inviteLabelY 102, playerListY 115, actionRowY 203, doneY 227, panelH 251.
        panelH    = y;
        panelLeft = (this.width - PANEL_W) / 2;
        // Centers the panel vertically; for a height of 300 and panelH 251, panelTop is (300 −
        // 251)/2 = 24.
        panelTop  = (this.height - panelH) / 2;

        // Offset all computed y values by panelTop
        rowsTop      += panelTop;
        separatorY   += panelTop;
        doneY        += panelTop;
        if (canManage) {
            inviteLabelY += panelTop;
            playerListY  += panelTop;
            actionRowY   += panelTop;
        }

        // init is also called directly from onListsUpdated, so old buttons are removed first to
        // avoid stacking duplicates.
        clearWidgets();

        // ── Member rows ───────────────────────────────────────────────────────
        int rowIdx = 0;
        for (Map.Entry<UUID, PlayerRole> entry : list.getMembers().entrySet()) {
            UUID       memberId  = entry.getKey();
            PlayerRole role      = entry.getValue();
            int        rowY      = rowsTop + rowIdx * ROW_H;
            int        btnTopY   = rowY + (ROW_H - BTN_H) / 2;

            // Owner rows and read-only viewers get no buttons; extractRenderState draws the role
            // as plain text in the same spot instead.
            if (canManage && role != PlayerRole.OWNER) {
                // A one-element array lets the click lambda keep its own current role for this row
                // between clicks.
                PlayerRole[] cur      = {role};
                // Right-aligns the role button just left of the Remove button: 290 − 8 − 50 − 4 −
                // 62 places it at panelLeft + 166.
                int          roleBtnX = panelLeft + PANEL_W - PADDING - REMOVE_W - 4 - ROLE_W;
                addRenderableWidget(
                        Button.builder(Component.literal(role.name()), btn -> {
                                    // Each click cycles the role, relabels the button immediately
                                    // and sends the new role, without waiting for the server's
                                    // list update.
                                    cur[0] = cycleRole(cur[0]);
                                    btn.setMessage(Component.literal(cur[0].name()));
                                    ClientPlayNetworking.send(
                                            new ItemListPayloads.SetMemberPayload(list.getId(), memberId, cur[0]));
                                })
                                .bounds(roleBtnX, btnTopY, ROLE_W, BTN_H).build());

                int removeBtnX = panelLeft + PANEL_W - PADDING - REMOVE_W;
                addRenderableWidget(
                        Button.builder(Component.literal("Remove"), btn -> {
                                    ClientPlayNetworking.send(
                                            new ItemListPayloads.RemoveMemberPayload(list.getId(), memberId));
                                    // After sending the removal, the screen returns to the parent
                                    // instead of waiting for the updated list.
                                    minecraft.setScreenAndShow(parent);
                                })
                                .bounds(removeBtnX, btnTopY, REMOVE_W, BTN_H).build());
            }

            rowIdx++;
        }

        // ── Invite action row ─────────────────────────────────────────────────
        if (canManage) {
            // [role cycle] [Invite]
            int roleX = panelLeft + PANEL_W - PADDING - INVITE_W - 4 - ROLE_W;
            addRenderableWidget(
                    Button.builder(Component.literal(inviteRole.name()), btn -> {
                                // This only changes the local invite role; nothing is sent until
                                // Invite is pressed.
                                inviteRole = cycleRole(inviteRole);
                                btn.setMessage(Component.literal(inviteRole.name()));
                            })
                            .bounds(roleX, actionRowY, ROLE_W, BTN_H).build());

            int inviteX = panelLeft + PANEL_W - PADDING - INVITE_W;
            addRenderableWidget(
                    Button.builder(Component.literal("Invite"), btn -> sendInvite())
                            .bounds(inviteX, actionRowY, INVITE_W, BTN_H).build());
        }

        // ── Done button ───────────────────────────────────────────────────────
        addRenderableWidget(
                Button.builder(Component.literal("Done"), btn -> onClose())
                        .bounds(panelLeft + PANEL_W - PADDING - 50, doneY, 50, BTN_H).build());
    }

    // ── Candidate helpers ─────────────────────────────────────────────────────

    /** Rebuild the candidate list from online players, excluding current members and self. */
    private void refreshCandidates() {
        // The list is cleared first, so with no connection it simply stays empty.
        candidates.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null) return;
        Set<UUID> memberIds = list.getMembers().keySet();
        // Keeps online players who are neither members nor the local player, sorted by profile
        // name.
        mc.getConnection().getOnlinePlayers().stream()
                .filter(pi -> !memberIds.contains(pi.getProfile().id()))
                .filter(pi -> myId == null || !pi.getProfile().id().equals(myId))
                .sorted(Comparator.comparing(pi -> pi.getProfile().name()))
                .forEach(candidates::add);
        // Deselect if the selected player is no longer available.
        if (selectedCandidate != null && !candidates.contains(selectedCandidate)) {
            // Drops the selection when the selected entry is missing from the refreshed list, so
            // Invite cannot target it.
            selectedCandidate = null;
        }
        clampListScroll();
    }

    private void clampListScroll() {
        // Caps the offset so the last page is full. For example, 6 candidates and 4 rows give a
        // maximum of 2, so an offset of 5 becomes 2; an empty list forces 0.
        int max = Math.max(0, candidates.size() - PLAYER_LIST_ROWS);
        listScroll = Math.max(0, Math.min(listScroll, max));
    }

    /** Send the {@link ItemListPayloads.InvitePlayerByNamePayload} to the server. */
    private void sendInvite() {
        // Does nothing when no player is selected.
        if (selectedCandidate == null) return;
        ClientPlayNetworking.send(new ItemListPayloads.InvitePlayerByNamePayload(
                list.getId(), selectedCandidate.getProfile().name(), inviteRole));
        // Clear selection so the user doesn't accidentally re-send.
        selectedCandidate = null;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static PlayerRole cycleRole(PlayerRole role) {
        // Cycles EDITOR → COLLECTOR → VIEWER → EDITOR; any other role, including OWNER, maps to
        // EDITOR.
        if (role == PlayerRole.EDITOR)    return PlayerRole.COLLECTOR;
        if (role == PlayerRole.COLLECTOR) return PlayerRole.VIEWER;
        return PlayerRole.EDITOR;
    }

    // ── List updates ──────────────────────────────────────────────────────────

    public void onListsUpdated(List<BuildList> lists) {
        // If the update has no list with this id, the old list is kept, but init still reruns so
        // the candidates refresh.
        lists.stream()
                .filter(l -> l.getId().equals(list.getId()))
                .findFirst()
                .ifPresent(updated -> list = updated);
        init();   // re-runs refreshCandidates()
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        // The panel bounds come from the fields set in init, and the row positions below reuse
        // rowsTop, separatorY and the invite y-values.
        int right  = panelLeft + PANEL_W;
        int bottom = panelTop + panelH;

        // Panel background + border
        extractor.fill(panelLeft, panelTop, right, bottom, 0xCC000000);
        extractor.fill(panelLeft,  panelTop,    right,      panelTop + 1, 0x55FFFFFF);
        extractor.fill(panelLeft,  bottom - 1,  right,      bottom,       0x55FFFFFF);
        extractor.fill(panelLeft,  panelTop,    panelLeft + 1, bottom,    0x55FFFFFF);
        extractor.fill(right - 1,  panelTop,    right,      bottom,       0x55FFFFFF);

        // Title
        extractor.centeredText(font, Component.literal("Members — " + list.getName()),
                panelLeft + PANEL_W / 2, panelTop + PADDING, 0xFFFFDD44);

        // canManage is recomputed each frame so the drawing matches the widgets that init built
        // from the same list.
        PlayerRole myRole  = myId != null ? list.getRoleOf(myId) : null;
        boolean    canManage = myRole != null && myRole.canManageMembers();

        // ── Member rows ───────────────────────────────────────────────────────
        Map<UUID, PlayerRole> members  = list.getMembers();
        int rowIdx    = 0;
        for (Map.Entry<UUID, PlayerRole> entry : members.entrySet()) {
            UUID       memberId = entry.getKey();
            PlayerRole role     = entry.getValue();
            boolean    isOwnerRow = (role == PlayerRole.OWNER);
            int        rowY     = rowsTop + rowIdx * ROW_H;
            int        textY    = rowY + (ROW_H - font.lineHeight) / 2;

            // The hover highlight is inset 1 px so it does not paint over the panel border.
            if (mouseX >= panelLeft + 1 && mouseX < right - 1
                    && mouseY >= rowY && mouseY < rowY + ROW_H) {
                extractor.fill(panelLeft + 1, rowY, right - 1, rowY + ROW_H, 0x22FFFFFF);
            }

            extractor.text(font, list.getMemberName(memberId), panelLeft + PADDING, textY,
                    isOwnerRow ? 0xFFFFDD44 : 0xFFFFFFFF);

            // Draws the role as text at the same x the role button would use, gold for the owner
            // and grey for read-only viewers.
            if (isOwnerRow || !canManage) {
                int labelX = panelLeft + PANEL_W - PADDING - REMOVE_W - 4 - ROLE_W;
                extractor.text(font, role.name(), labelX, textY,
                        isOwnerRow ? 0xFFFFDD44 : 0xFF888888);
            }

            extractor.fill(panelLeft + PADDING, rowY + ROW_H - 1,
                    right - PADDING, rowY + ROW_H, 0x22FFFFFF);

            rowIdx++;
        }

        // ── Separator ─────────────────────────────────────────────────────────
        extractor.fill(panelLeft + PADDING, separatorY,
                right - PADDING, separatorY + 1, 0x44FFFFFF);

        // ── Invite section ────────────────────────────────────────────────────
        if (canManage) {
            // Section label
            extractor.text(font, "Invite player:", panelLeft + PADDING, inviteLabelY, 0xFF888888);

            // ── Scrollable player list viewport ───────────────────────────────
            int listLeft  = panelLeft + PADDING;
            int listRight = right - PADDING;
            int listBot   = playerListY + PLAYER_LIST_H;

            // Viewport background + border
            extractor.fill(listLeft, playerListY, listRight, listBot, 0x44000000);
            extractor.fill(listLeft, playerListY, listRight, playerListY + 1, 0x33FFFFFF);
            extractor.fill(listLeft, listBot - 1, listRight, listBot, 0x33FFFFFF);
            extractor.fill(listLeft, playerListY, listLeft + 1, listBot, 0x33FFFFFF);
            extractor.fill(listRight - 1, playerListY, listRight, listBot, 0x33FFFFFF);

            // Enable scissor inside the viewport
            extractor.enableScissor(listLeft, playerListY, listRight, listBot);

            // Everything from here until disableScissor is clipped to the viewport rectangle.
            if (candidates.isEmpty()) {
                extractor.centeredText(font, Component.literal("No other players online"),
                        panelLeft + PANEL_W / 2, playerListY + (PLAYER_LIST_H - font.lineHeight) / 2, 0xFF555555);
            } else {
                // Draws at most four rows, starting at listScroll, and stops early when the list
                // runs out.
                for (int i = 0; i < PLAYER_LIST_ROWS; i++) {
                    int idx      = listScroll + i;
                    if (idx >= candidates.size()) break;
                    PlayerInfo pi  = candidates.get(idx);
                    int        rowY = playerListY + i * ROW_H;
                    // Selection is compared by reference, matching the object that mouseClicked
                    // stored.
                    boolean    isSel = (pi == selectedCandidate);
                    boolean    hov   = mouseX >= listLeft && mouseX < listRight
                            && mouseY >= rowY && mouseY < rowY + ROW_H;

                    if (isSel) {
                        extractor.fill(listLeft, rowY, listRight, rowY + ROW_H, 0x553399FF);
                    } else if (hov) {
                        extractor.fill(listLeft, rowY, listRight, rowY + ROW_H, 0x33FFFFFF);
                    }
                    extractor.fill(listLeft, rowY + ROW_H - 1, listRight, rowY + ROW_H, 0x22FFFFFF);
                    int rowTextY = rowY + (ROW_H - font.lineHeight) / 2;
                    extractor.text(font, pi.getProfile().name(), listLeft + PADDING, rowTextY,
                            isSel ? 0xFFFFFFFF : 0xFFCCCCCC);
                }

                // Scroll indicator (only shown if there are more rows than visible)
                if (candidates.size() > PLAYER_LIST_ROWS) {
                    // Shows the visible range; for example, listScroll 2 with 6 candidates yields
                    // "3-6/6".
                    String ind = (listScroll + 1) + "-" + Math.min(listScroll + PLAYER_LIST_ROWS, candidates.size())
                            + "/" + candidates.size();
                    extractor.text(font, ind, listRight - PADDING - font.width(ind),
                            listBot - font.lineHeight - 3, 0xFF444444);
                }
            }

            // Clipping must end here, or the action-row label below would be cut off.
            extractor.disableScissor();

            // ── Action row label ──────────────────────────────────────────────
            int textY = actionRowY + (BTN_H - font.lineHeight) / 2;
            // The label beside the role and Invite buttons shows the chosen name, or a dimmed hint
            // when nothing is selected.
            String selLabel = selectedCandidate != null
                    ? selectedCandidate.getProfile().name()
                    : "Select a player above";
            extractor.text(font, selLabel, panelLeft + PADDING, textY,
                    selectedCandidate != null ? 0xFF88DDFF : 0xFF555555);
        }

        // ── Render buttons ────────────────────────────────────────────────────
        super.extractRenderState(extractor, mouseX, mouseY, partialTick);
    }

    // ── Mouse interaction ─────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int     mx      = (int) event.x();
        int     my      = (int) event.y();
        PlayerRole myRole  = myId != null ? list.getRoleOf(myId) : null;
        boolean    canManage = myRole != null && myRole.canManageMembers();

        // With no candidates, clicks inside the list fall through to super, where the buttons are
        // handled.
        if (canManage && !candidates.isEmpty()) {
            int listLeft  = panelLeft + PADDING;
            int listRight = panelLeft + PANEL_W - PADDING;
            if (mx >= listLeft && mx < listRight
                    && my >= playerListY && my < playerListY + PLAYER_LIST_H) {
                // Maps the click to a row; for example, my − playerListY = 45 gives row 2, which
                // becomes candidate index listScroll + 2.
                int visibleRow = (my - playerListY) / ROW_H;
                int idx        = listScroll + visibleRow;
                if (idx >= 0 && idx < candidates.size()) {
                    selectedCandidate = candidates.get(idx);
                    // Returning true consumes the click after a selection is made.
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        PlayerRole myRole  = myId != null ? list.getRoleOf(myId) : null;
        boolean    canManage = myRole != null && myRole.canManageMembers();
        if (canManage
                && mouseX >= panelLeft + PADDING && mouseX < panelLeft + PANEL_W - PADDING
                && mouseY >= playerListY && mouseY < playerListY + PLAYER_LIST_H) {
            // signum moves exactly one row per wheel event whatever the delta size; scrolling up
            // (positive deltaY) decreases the offset.
            listScroll -= (int) Math.signum(deltaY);
            clampListScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void onClose() {
        // Closing returns to the parent screen instead of closing all screens.
        minecraft.setScreenAndShow(parent);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
