/*
 * Shows a two-panel manager for build lists. The left sidebar pages through a local copy of the
 * client's cached lists. The right panel draws the selected list's entries, a linked-chest strip
 * and a button row. Clicks, key presses and buttons become payloads sent to the server; the only
 * state changed locally is the selection, the scroll offsets and the rename state, and fresh data
 * arrives later through onListsUpdated. The widget set is thrown away and rebuilt by
 * refreshWidgets whenever the selection, the rename state or the lists change, and which buttons
 * appear depends on the local player's role in the selected list. Drawing and hit-testing both use
 * the same geometry helpers, so a click lands on the row that was drawn under the cursor.
 */
package com.evnetra.client.gui;

import com.evnetra.ItemListClient;
import com.evnetra.data.BuildList;
import com.evnetra.data.BuildListEntry;
import com.evnetra.data.PlayerRole;
import com.evnetra.network.ItemListPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public class ItemListScreen extends Screen {

    // ─── Layout ──────────────────────────────────────────────────────────────
    private static final int SIDEBAR_W    = 110;
    private static final int MAIN_W       = 240;
    private static final int TOTAL_W      = SIDEBAR_W + MAIN_W; // 350
    private static final int PADDING      = 8;
    /**
     * Main-panel rows are taller than sidebar rows (22 vs 20) so a 16 px icon and two text lines
     * fit; the main hit-test divides by this value and the sidebar one by LIST_ROW_H, so the two
     * must not be swapped.
     */
    private static final int ROW_HEIGHT   = 22;
    private static final int LIST_ROW_H   = 20;
    private static final int BTN_H        = 18;
    private static final int CHEST_BAR_H  = 18; // linked-chest status strip

    // ─── Sidebar state ───────────────────────────────────────────────────────
    private int sidebarScroll  = 0;
    /**
     * Id of the list whose name is being edited, or null when no rename is active. cancelRename
     * clears it together with renameBox, but renameBox may be null while this is set, which makes
     * refreshWidgets build a new box.
     */
    private UUID renamingListId = null;
    private EditBox renameBox   = null;

    // ─── Main list state ─────────────────────────────────────────────────────
    private int mainScroll = 0;

    // ─── Layout absolutes (set in init) ──────────────────────────────────────
    private int screenLeft;
    private int screenTop;
    /**
     * Panel height, at most 260 and smaller on short windows; every vertical position below is
     * measured from screenTop using this height.
     */
    private int screenH;
    private int mainX;   // absolute X where the main panel begins

    // ─── Lists cache ─────────────────────────────────────────────────────────
    private List<BuildList> lists = new ArrayList<>();

    public ItemListScreen() {
        super(Component.translatable("gui.itemlist.title"));
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // Works on its own copy, so later changes to the cache's list do not shift the rows while
        // this screen is open, until onListsUpdated replaces the copy.
        lists = new ArrayList<>(ItemListClient.getCachedLists());

        // Example with a 854x480 window: screenLeft = (854-350)/2 = 252, screenTop = max(8, 130) =
        // 130, screenH = min(480-260, 260) = 220. With a height of 200: screenTop = 8 and screenH
        // = 184.
        screenLeft = (this.width - TOTAL_W) / 2;
        screenTop  = Math.max(8, (this.height - 220) / 2);
        screenH    = Math.min(this.height - screenTop * 2, 260);
        mainX      = screenLeft + SIDEBAR_W;
        // A rename box kept across a resize moves with the panel and keeps its typed text.
        if (renameBox != null)
            renameBox.setPosition(screenLeft + PADDING - 4, screenTop + sidebarListTop() + renameBoxOffsetY());

        // Needs the layout fields set just above, because every widget bound is derived from them.
        refreshWidgets();

        // Always request a fresh sync when the screen opens
        ClientPlayNetworking.send(new ItemListPayloads.RequestSyncPayload());
    }

    private void refreshWidgets() {
        // Removes every widget, including the rename box; the box is added back below only while a
        // rename is active.
        clearWidgets();

        // ── "+ New List" button below the sidebar header ─────────────────────
        addRenderableWidget(Button.builder(
                Component.literal("+ New List"),
                btn -> sendCreateList()
        ).bounds(screenLeft + PADDING - 4, screenTop + PADDING + font.lineHeight + 4,
                 SIDEBAR_W - 8, BTN_H).build());

        // ── Rename EditBox (overlaid on the active row) ───────────────────────
        if (renamingListId != null) {
            // An existing box is reused so rebuilds keep the typed text. Setting renameBox to null
            // forces a new box at the row's current offset. The position is set when the box is
            // created or the window resized, and does not follow later scrolling.
            if (renameBox == null) {
                renameBox = new EditBox(font,
                        screenLeft + PADDING - 4,
                        screenTop + sidebarListTop() + renameBoxOffsetY(),
                        SIDEBAR_W - 8, 14,
                        Component.empty());
                // Pre-fill with current name
                lists.stream()
                         .filter(l -> l.getId().equals(renamingListId))
                         .findFirst()
                         .ifPresent(l -> renameBox.setValue(l.getName()));
            }
            addRenderableWidget(renameBox);
            // Gives the box keyboard focus so typed characters and Enter go to it right away.
            setInitialFocus(renameBox);
        }

        // ── Right-panel buttons ───────────────────────────────────────────────
        Optional<BuildList> selOpt = ItemListClient.getSelectedList();
        if (selOpt.isPresent()) {
            BuildList sel = selOpt.get();
            Minecraft mc  = Minecraft.getInstance();
            // A null player or a null role hides every role-gated button below, leaving only Copy
            // and Close.
            UUID myId = mc.player != null ? mc.player.getUUID() : null;
            PlayerRole role = myId != null ? sel.getRoleOf(myId) : null;

            // The button row sits at the panel bottom, and the chest strip sits one PADDING above
            // it. With screenH 220, btnRowY = screenTop+194 and chestBarY = screenTop+168.
            int btnRowY  = screenTop + screenH - PADDING - BTN_H;
            int chestBarY = btnRowY - PADDING - CHEST_BAR_H; // chest status strip
            // usableW = 240 - 16 = 224.
            int usableW   = MAIN_W - PADDING * 2;

            // Add + Copy + Close share a row when Add Item is permitted; otherwise Copy + Close
            boolean canAddRemove  = role != null && role.canAddRemoveItems();
            boolean canManage     = role != null && role.canManageMembers();
            int btnCount = 1 + (canAddRemove ? 1 : 0) + 1; // [+Item] [Copy] [Close]
            // With three buttons btnW = (224 - 16) / 3 = 69; with two, (224 - 8) / 2 = 108.
            int btnW     = (usableW - PADDING * (btnCount - 1)) / btnCount;

            int bx = mainX + PADDING;

            // "+\uD83D\uDC64" manage-members button — top-right of the main panel
            if (canManage) {
                int memberBtnW = 26;
                int memberBtnX = mainX + MAIN_W - PADDING - memberBtnW;
                // Centers the 18 px button on the title text line. With lineHeight 9, (18-9)/2 =
                // 4, so y = screenTop + 4.
                int memberBtnY = screenTop + PADDING - (BTN_H - font.lineHeight) / 2;
                addRenderableWidget(Button.builder(
                        Component.literal("+\uD83D\uDC64"),
                        btn -> minecraft.setScreenAndShow(new ManageMembersScreen(this, sel)))
                        .bounds(memberBtnX, memberBtnY, memberBtnW, BTN_H).build());
            }

            if (canAddRemove) {
                addRenderableWidget(Button.builder(
                        Component.literal("+ Add Item"),
                        btn -> minecraft.setScreenAndShow(new AddItemScreen(this, sel.getId()))
                ).bounds(bx, btnRowY, btnW, BTN_H).build());
                // Advances past this button and its gap so Copy takes the next slot; when Add is
                // hidden, Copy starts at the left edge.
                bx += btnW + PADDING;
            }

            // Copy to Clipboard
            addRenderableWidget(Button.builder(
                    Component.literal("Copy"),
                    btn -> copyToClipboard(sel)
            ).bounds(bx, btnRowY, btnW, BTN_H).build());
            bx += btnW + PADDING;

            // Close
            addRenderableWidget(Button.builder(
                    Component.literal("Close"),
                    btn -> onClose()
            ).bounds(bx, btnRowY, btnW, BTN_H).build());

            // ── Linked-chest bar ─────────────────────────────────────────────
            if (role != null && role.canLinkChest()) {
                // Only one of Unlink and Link is added, chosen by the list's current link state;
                // it flips after the server reports the change and the widgets are rebuilt.
                boolean hasChest = sel.getLinkedChest() != null;
                int chestBtnW = 80;
                // chestBtnX = mainX + 240 - 8 - 80 = mainX + 152, right-aligned with the panel's
                // inner edge.
                int chestBtnX = mainX + MAIN_W - PADDING - chestBtnW;

                if (hasChest) {
                    // "Unlink" button — only shown when a chest is already linked
                    addRenderableWidget(Button.builder(
                            Component.literal("Unlink Chest"),
                            btn -> ClientPlayNetworking.send(
                                    new ItemListPayloads.ClearLinkedChestPayload(sel.getId()))
                    ).bounds(chestBtnX, chestBarY, chestBtnW, BTN_H).build());
                } else {
                    // "Link Chest" button — only shown when no chest is linked
                    addRenderableWidget(Button.builder(
                            Component.literal("Link Chest"),
                            btn -> {
                                // The mode is switched before the screen closes, so the client is
                                // already in selection mode once the screen is gone.
                                ItemListClient.enterChestSelectionMode();
                                onClose();
                            }
                    ).bounds(chestBtnX, chestBarY, chestBtnW, BTN_H).build());
                }
            }

        } else {
            int btnRowY = screenTop + screenH - PADDING - BTN_H;
            // With no selection, only a single 50 px Close button appears, right-aligned in the
            // bottom row.
            int bx = mainX + MAIN_W - PADDING - 50;
            addRenderableWidget(Button.builder(
                    Component.literal("Close"),
                    btn -> onClose()
            ).bounds(bx, btnRowY, 50, BTN_H).build());
        }
    }

    /** Replaces the cached lists and rebuilds the widgets. */
    public void onListsUpdated(List<BuildList> updated) {
        // Takes a copy of the incoming list, the same way init does.
        lists = new ArrayList<>(updated);
        // Both scrolls are clamped before the rebuild, so a recreated rename box is placed using
        // the clamped sidebarScroll. clampMainScroll reads the entry count from ItemListClient's
        // selected list, not from this argument.
        clampSidebarScroll();
        clampMainScroll();
        refreshWidgets();
    }

    // ─── Geometry helpers ─────────────────────────────────────────────────────

    /** Y offset (relative to screenTop) where the sidebar list begins. */
    private int sidebarListTop() {
        // With lineHeight 9: 8 + 9 + 4 + 18 + 4 = 43, which is just below the "+ New List" button.
        return PADDING + font.lineHeight + 4 + BTN_H + 4;
    }

    /** Y offset (relative) where the sidebar list ends. */
    private int sidebarListBottom() {
        // With screenH 220 this is 212, giving (212-43)/20 = 8 full sidebar rows; a partial row
        // does not count.
        return screenH - PADDING;
    }

    private int sidebarVisibleRows() {
        int bot = sidebarListBottom(), top = sidebarListTop();
        return Math.max(0, (bot - top) / LIST_ROW_H);
    }

    private void clampSidebarScroll() {
        // Example: 12 lists and 8 visible rows give a maximum scroll of 4. When everything fits,
        // the maximum is 0 and scrolling is pinned.
        int max = Math.max(0, lists.size() - sidebarVisibleRows());
        sidebarScroll = Math.max(0, Math.min(sidebarScroll, max));
    }

    /** Y offset for the rename EditBox (relative to screenTop). */
    private int renameBoxOffsetY() {
        // Returns 0 both when no rename is active and when the renamed list is no longer in the
        // copy.
        if (renamingListId == null) return 0;
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getId().equals(renamingListId)) {
                int visRow = i - sidebarScroll;
                // The +3 centers the 14 px box inside a 20 px row. Example: index 5 with
                // sidebarScroll 2 gives 3*20+3 = 63.
                return visRow * LIST_ROW_H + 3;
            }
        }
        return 0;
    }

    /**
     * Absolute, unlike the sidebar helpers: screenTop + 8 + 9 + 8 = screenTop + 25, which leaves
     * room for the title and the scroll indicator.
     */
    private int mainListTop()    { return screenTop + PADDING + font.lineHeight + PADDING; }
    private int mainListBottom() {
        // Stacks the button row, the chest strip and three gaps: screenTop + screenH - 60. With
        // screenH 220 the list is 135 px tall, which is 6 rows of 22.
        return screenTop + screenH - PADDING - BTN_H - PADDING - CHEST_BAR_H - PADDING;
    }

    private int mainVisibleRows() {
        return Math.max(0, (mainListBottom() - mainListTop()) / ROW_HEIGHT);
    }

    private void clampMainScroll() {
        Optional<BuildList> sel = ItemListClient.getSelectedList();
        // With no selection the count is 0, so mainScroll is reset to 0.
        int count = sel.map(l -> l.getEntries().size()).orElse(0);
        int max   = Math.max(0, count - mainVisibleRows());
        mainScroll = Math.max(0, Math.min(mainScroll, max));
    }

    // ─── Actions ──────────────────────────────────────────────────────────────

    private void sendCreateList() {
        // Only asks the server to create the list; the new list shows up in the sidebar after the
        // server's update arrives.
        ClientPlayNetworking.send(new ItemListPayloads.CreateListPayload("New List"));
    }

    private void copyToClipboard(BuildList list) {
        StringBuilder sb = new StringBuilder();
        for (BuildListEntry entry : list.getEntries()) {
            // Ids that are not in the item registry fall back to the barrier item, so every entry
            // still gets a readable name.
            Item item = BuiltInRegistries.ITEM.getOptional(entry.getItem()).orElse(Items.BARRIER);
            String name = Component.translatable(item.getDescriptionId()).getString();
            // Each line reads "name xAmount", followed by " [collector]" for collected entries.
            sb.append(name).append(" x").append(entry.getAmount());
            if (entry.isCollected()) {
                sb.append(" [").append(entry.getCollectedByName()).append("]");
            }
            sb.append("\n");
        }
        // trim drops the final newline; a list with no entries copies an empty string.
        minecraft.keyboardHandler.setClipboard(sb.toString().trim());
    }

    // ─── Input ────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Only x is tested. The left of the sidebar's right edge scrolls the sidebar, and anything
        // else, even outside the panel, scrolls the main list.
        int sidebarRight = screenLeft + SIDEBAR_W;
        if (mouseX < sidebarRight) {
            // Moves one row per wheel event whatever the delta's size. Scrolling down gives a
            // negative delta and so raises the offset, and the clamp keeps it in range.
            sidebarScroll -= (int) Math.signum(deltaY);
            clampSidebarScroll();
        } else {
            mainScroll -= (int) Math.signum(deltaY);
            clampMainScroll();
        }
        // Always reports the event as handled.
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        int mx = (int) event.x();
        int my = (int) event.y();
        int sidebarRight = screenLeft + SIDEBAR_W;
        // Converts the sidebar's relative offsets to absolute positions so they can be compared
        // with the mouse.
        int sListTop  = screenTop + sidebarListTop();
        int sListBot  = screenTop + sidebarListBottom();

        // ── Sidebar rows ──────────────────────────────────────────────────────
        if (mx >= screenLeft && mx < sidebarRight && my >= sListTop && my < sListBot) {
            // Example: a click 45 px below the list top with sidebarScroll 3 selects row 3 + 45/20
            // = 5.
            int rowIdx = sidebarScroll + (my - sListTop) / LIST_ROW_H;
            if (rowIdx >= 0 && rowIdx < lists.size()) {
                BuildList clicked = lists.get(rowIdx);

                // If currently renaming this row, commit rename
                if (renamingListId != null && renamingListId.equals(clicked.getId())) {
                    // Checked before the delete zone, so clicking anywhere on the row being
                    // renamed, even its right edge, commits instead of deleting.
                    commitRename();
                    return true;
                }

                // Click on the "✕" delete icon (right 16 px of sidebar)
                int deleteX = sidebarRight - 16;
                Minecraft mc = Minecraft.getInstance();
                UUID myId = mc.player != null ? mc.player.getUUID() : null;
                PlayerRole role = myId != null ? clicked.getRoleOf(myId) : null;
                if (mx >= deleteX && role != null && role.canDelete()) {
                    ClientPlayNetworking.send(new ItemListPayloads.DeleteListPayload(clicked.getId()));
                    // The selection is cleared locally at once rather than waiting for the server
                    // to confirm the delete.
                    if (clicked.getId().equals(ItemListClient.getSelectedListId())) {
                        ItemListClient.selectList(null);
                    }
                    cancelRename();
                    return true;
                }

                // Click on another row → select it
                if (!clicked.getId().equals(ItemListClient.getSelectedListId())) {
                    ItemListClient.selectList(clicked.getId());
                    // A newly selected list always starts at its first entry. The rebuild swaps
                    // the right-panel buttons for the new list's role.
                    mainScroll = 0;
                    cancelRename();
                    refreshWidgets();
                    return true;
                }

                // Click active row again to rename
                if (role != null && role.canRename() && renamingListId == null) {
                    renamingListId = clicked.getId();
                    renameBox = null; // force recreation at correct offset
                    refreshWidgets();
                    return true;
                }
            }
        }

        // ── Main panel rows ───────────────────────────────────────────────────
        Optional<BuildList> selOpt = ItemListClient.getSelectedList();
        if (selOpt.isPresent() && mx >= mainX && mx < mainX + MAIN_W) {
            BuildList sel = selOpt.get();
            int listTop = mainListTop();
            int listBot = mainListBottom();
            if (my >= listTop && my < listBot) {
                // A click on an entry row first commits a pending sidebar rename, before the row's
                // own action.
                commitRename();
                // Same mapping as the sidebar, using ROW_HEIGHT. Example: 50 px below listTop with
                // mainScroll 2 gives entry 2 + 50/22 = 4.
                int rowIdx = mainScroll + (my - listTop) / ROW_HEIGHT;
                List<BuildListEntry> entries = sel.getEntries();
                if (rowIdx >= 0 && rowIdx < entries.size()) {
                    BuildListEntry entry = entries.get(rowIdx);
                    Minecraft mc = Minecraft.getInstance();
                    UUID myId = mc.player != null ? mc.player.getUUID() : null;
                    PlayerRole role = myId != null ? sel.getRoleOf(myId) : null;

                    // Remove button (✕ on right side)
                    int removeX = mainX + MAIN_W - 18;
                    // The rightmost 18 px of a row removes the entry; any other point on the row
                    // toggles it. Without the needed permission the click falls through.
                    if (mx >= removeX && role != null && role.canAddRemoveItems()) {
                        ClientPlayNetworking.send(
                                new ItemListPayloads.RemoveItemPayload(sel.getId(), entry.getId()));
                        return true;
                    }

                    // Toggle collected
                    if (role != null && role.canToggleCollected()) {
                        ClientPlayNetworking.send(
                                new ItemListPayloads.ToggleCollectedPayload(sel.getId(), entry.getId()));
                        return true;
                    }
                }
            }
        }

        // Click outside — commit any pending rename
        if (renamingListId != null) {
            commitRename();
        }
        // Lets the screen's widgets receive clicks that none of the checks above consumed.
        return super.mouseClicked(event, isDoubleClick);
    }

    private void commitRename() {
        if (renamingListId == null) return;
        if (renameBox != null) {
            String name = renameBox.getValue().trim();
            // A blank or all-whitespace name sends nothing, but the rename still ends below.
            if (!name.isEmpty()) {
                ClientPlayNetworking.send(
                        new ItemListPayloads.RenameListPayload(renamingListId, name));
            }
        }
        // Also rebuilds the widgets, which removes the box from the screen.
        cancelRename();
    }

    private void cancelRename() {
        renamingListId = null;
        // Both fields are cleared so the next rename builds a new box at that row's offset.
        this.renameBox  = null;
        refreshWidgets();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape only cancels a rename; otherwise it reaches super and closes the screen.
        if (renamingListId != null && (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER)) {
            // Enter and keypad Enter both commit only while a rename is active; at other times
            // they go to super.
            commitRename();
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_ESCAPE && renamingListId != null) {
            cancelRename();
            return true;
        }
        // Other keys, including typing, reach the focused rename box through super.
        return super.keyPressed(event);
    }

    // ─── Render ───────────────────────────────────────────────────────────────

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics,
                                   int mouseX, int mouseY, float partialTick) {
        // Backgrounds are drawn first, rows next, and super last, so buttons and the rename box
        // appear above the panel contents.
        int panelBot = screenTop + screenH;

        // ── Overall background ────────────────────────────────────────────────
        graphics.fill(screenLeft, screenTop, screenLeft + TOTAL_W, panelBot, 0xCC000000);

        // ── Sidebar background ────────────────────────────────────────────────
        graphics.fill(screenLeft, screenTop, screenLeft + SIDEBAR_W, panelBot, 0xCC111111);

        // ── Divider ───────────────────────────────────────────────────────────
        graphics.fill(screenLeft + SIDEBAR_W, screenTop,
                      screenLeft + SIDEBAR_W + 1, panelBot, 0x44FFFFFF);

        // ── Sidebar header ────────────────────────────────────────────────────
        graphics.text(this.font, Component.literal("My Lists"),
                screenLeft + PADDING - 4, screenTop + PADDING, 0xFFFFDD44);

        // ── Sidebar rows ──────────────────────────────────────────────────────
        int sListAbsTop = screenTop + sidebarListTop();
        // Clips sidebar drawing to the list area, so only whole rows are shown.
        graphics.enableScissor(screenLeft, sListAbsTop,
                                screenLeft + SIDEBAR_W, screenTop + sidebarListBottom());

        UUID selId = ItemListClient.getSelectedListId();
        int visible = sidebarVisibleRows();

        for (int row = 0; row < visible; row++) {
            int idx = sidebarScroll + row;
            // Stops at the last list when fewer lists remain than there are visible rows.
            if (idx >= lists.size()) break;

            BuildList list  = lists.get(idx);
            int rowY        = sListAbsTop + row * LIST_ROW_H;
            boolean isSelected = list.getId().equals(selId);

            // Row highlight
            if (isSelected) {
                graphics.fill(screenLeft + 1, rowY,
                               screenLeft + SIDEBAR_W - 1, rowY + LIST_ROW_H, 0x5500AAFF);
            } else if (mouseX >= screenLeft && mouseX < screenLeft + SIDEBAR_W
                    && mouseY >= rowY && mouseY < rowY + LIST_ROW_H) {
                graphics.fill(screenLeft + 1, rowY,
                               screenLeft + SIDEBAR_W - 1, rowY + LIST_ROW_H, 0x33FFFFFF);
            }

            // Separator line
            graphics.fill(screenLeft + 2, rowY + LIST_ROW_H - 1,
                           screenLeft + SIDEBAR_W - 2, rowY + LIST_ROW_H, 0x22FFFFFF);

            // Rename: skip — the EditBox widget handles drawing in that slot
            if (renamingListId != null && renamingListId.equals(list.getId())) continue;

            // List name (truncated to fit before the delete-icon column)
            int maxNameW = SIDEBAR_W - 22;
            // Example: when the name is wider than 88 px, it is cut to 84 px (88 minus the width
            // of "..", 4 px in the default font) and ".." is added.
            String name  = list.getName();
            if (font.width(name) > maxNameW) {
                name = font.plainSubstrByWidth(name, maxNameW - font.width("..")) + "..";
            }
            int textY = rowY + (LIST_ROW_H - font.lineHeight) / 2;
            graphics.text(font, name, screenLeft + PADDING - 4, textY,
                           isSelected ? 0xFFFFFFFF : 0xFFCCCCCC);

            // Delete "✕" icon in the right edge — shown on the selected or hovered row
            Minecraft mc = Minecraft.getInstance();
            UUID myId = mc.player != null ? mc.player.getUUID() : null;
            // The role is looked up for each row, so the delete marker appears only on lists this
            // player may delete. This matches the check in mouseClicked.
            PlayerRole role = myId != null ? list.getRoleOf(myId) : null;
            if (role != null && role.canDelete()) {
                int deleteX = screenLeft + SIDEBAR_W - 15;
                // Hover zone runs from 15 px to 1 px from the sidebar's right edge, which lies
                // inside the 16 px click zone used by mouseClicked.
                boolean delHov = mouseX >= deleteX && mouseX < screenLeft + SIDEBAR_W - 1
                        && mouseY >= rowY && mouseY < rowY + LIST_ROW_H;
                if (delHov) graphics.fill(deleteX - 1, rowY + 2,
                                           screenLeft + SIDEBAR_W - 2, rowY + LIST_ROW_H - 2, 0xAAFF3333);
                // The marker is drawn dim on the selected row and bright while the cursor is over
                // the delete zone; on other rows it is hidden.
                if (isSelected || delHov) {
                    graphics.centeredText(font, Component.literal("X"),
                            deleteX + 6, rowY + (LIST_ROW_H - font.lineHeight) / 2,
                            delHov ? 0xFFFFFFFF : 0xFF888888);
                }
            }
        }

        // Empty hint
        if (lists.isEmpty()) {
            // Drawn inside the scissor, centered in the sidebar list area.
            graphics.centeredText(this.font, Component.literal("No lists yet"),
                    screenLeft + SIDEBAR_W / 2,
                    sListAbsTop + (sidebarListBottom() - sidebarListTop()) / 2 - font.lineHeight / 2,
                    0xFF666666);
        }

        // Scissor is turned off before the main panel is drawn, so the main panel is not clipped
        // to the sidebar.
        graphics.disableScissor();

        // ── Main panel ────────────────────────────────────────────────────────
        Optional<BuildList> selOpt = ItemListClient.getSelectedList();
        if (selOpt.isEmpty()) {
            graphics.centeredText(this.font, Component.literal("Select or create a list"),
                    mainX + MAIN_W / 2,
                    screenTop + screenH / 2 - font.lineHeight,
                    0xFF888888);
            graphics.centeredText(this.font, Component.literal("using the sidebar ←"),
                    mainX + MAIN_W / 2,
                    screenTop + screenH / 2 + 3,
                    0xFF555555);
        } else {
            BuildList sel = selOpt.get();
            renderMainPanel(graphics, sel, mouseX, mouseY);
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void renderMainPanel(GuiGraphicsExtractor graphics, BuildList sel,
                                  int mouseX, int mouseY) {
        // Title
        int titleY = screenTop + PADDING;
        graphics.centeredText(this.font, Component.literal(sel.getName()),
                mainX + MAIN_W / 2, titleY, 0xFFFFDD44);

        // Divider under title
        int dividerY = titleY + font.lineHeight + PADDING / 2;
        graphics.fill(mainX + PADDING, dividerY,
                      mainX + MAIN_W - PADDING, dividerY + 1, 0x44FFFFFF);

        // Item list
        int listTop = mainListTop();
        int listBot = mainListBottom();
        List<BuildListEntry> entries = sel.getEntries();

        if (entries.isEmpty()) {
            graphics.centeredText(this.font,
                    Component.translatable("gui.itemlist.empty"),
                    mainX + MAIN_W / 2, (listTop + listBot) / 2 - font.lineHeight / 2,
                    0xFF666666);
        } else {
            // Clips entry rows so nothing draws over the chest strip.
            graphics.enableScissor(mainX, listTop, mainX + MAIN_W, listBot);
            int visible = mainVisibleRows();
            for (int row = 0; row < visible; row++) {
                int idx = mainScroll + row;
                if (idx >= entries.size()) break;
                renderEntry(graphics, entries.get(idx), listTop + row * ROW_HEIGHT, mouseX, mouseY);
            }
            graphics.disableScissor();

            // Scroll indicator
            if (entries.size() > mainVisibleRows()) {
                // Example: 10 entries, 6 visible rows and mainScroll 4 give "5-10/10". The text is
                // right-aligned just above the list top.
                String ind = (mainScroll + 1) + "-" + Math.min(mainScroll + mainVisibleRows(), entries.size())
                        + "/" + entries.size();
                graphics.text(this.font, ind,
                        mainX + MAIN_W - PADDING - this.font.width(ind), listTop - font.lineHeight - 2,
                        0xFF666666);
            }
        }

        // Chest status bar (just above the button row)
        renderChestBar(graphics, sel, mouseX, mouseY);
    }

    private void renderChestBar(GuiGraphicsExtractor graphics, BuildList sel, int mouseX, int mouseY) {
        int btnRowY  = screenTop + screenH - PADDING - BTN_H;
        int chestBarY = btnRowY - PADDING - CHEST_BAR_H;
        int chestBtnW = 80;
        // Width left for the label: 240 - 80 - 24 = 136 px before the Link/Unlink button.
        int labelMaxW = MAIN_W - chestBtnW - PADDING * 3; // space left for coord text

        // Subtle separator above the chest bar
        graphics.fill(mainX + PADDING, chestBarY - 1, mainX + MAIN_W - PADDING, chestBarY, 0x33FFFFFF);

        int textY = chestBarY + (CHEST_BAR_H - font.lineHeight) / 2;

        BlockPos chest = sel.getLinkedChest();
        if (chest != null) {
            // Show coordinates (truncated to fit)
            String coordText = "Chest: " + chest.getX() + ", " + chest.getY() + ", " + chest.getZ();
            if (font.width(coordText) > labelMaxW) {
                // Same cut as the sidebar names, using "..." and labelMaxW.
                coordText = font.plainSubstrByWidth(coordText, labelMaxW - font.width("...")) + "...";
            }
            graphics.text(font, coordText, mainX + PADDING, textY, 0xFF44BB44);
        } else {
            graphics.text(font, Component.translatable("gui.itemlist.no_chest"),
                    mainX + PADDING, textY, 0xFF666666);
        }
        // "Link/Unlink Chest" buttons are added in refreshWidgets()
    }

    private void renderEntry(GuiGraphicsExtractor graphics, BuildListEntry entry, int rowY, int mouseX, int mouseY) {
        // Hover stops 18 px short of the right edge, so the remove column does not show the row
        // highlight.
        boolean hovered  = mouseX >= mainX && mouseX < mainX + MAIN_W - 18
                && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
        boolean collected = entry.isCollected();

        // Row background
        if (collected) {
            // A collected row gets a tint; when it is also hovered, the hover fill is drawn over
            // the tint, so both show.
            graphics.fill(mainX, rowY, mainX + MAIN_W - 18, rowY + ROW_HEIGHT, 0x3300BB00);
        }
        if (hovered) {
            graphics.fill(mainX, rowY, mainX + MAIN_W - 18, rowY + ROW_HEIGHT, 0x33FFFFFF);
        }
        graphics.fill(mainX, rowY + ROW_HEIGHT - 1, mainX + MAIN_W, rowY + ROW_HEIGHT, 0x22FFFFFF);

        // Item icon
        Item item = BuiltInRegistries.ITEM.getOptional(entry.getItem()).orElse(Items.BARRIER);
        // Centers the 16 px icon: (22-16)/2 = 3 px below the row top.
        int iconY = rowY + (ROW_HEIGHT - 16) / 2;
        graphics.item(new ItemStack(item), mainX + PADDING - 6, iconY);

        // Item name
        String name   = Component.translatable(item.getDescriptionId()).getString();
        int totalTextH = font.lineHeight * 2 + 1;
        // Two text lines take 9 + 9 + 1 = 19 px, so the text starts 1 px below the row top.
        int textY     = rowY + (ROW_HEIGHT - totalTextH) / 2;
        int nameColor = collected ? 0xFF777777 : 0xFFFFFFFF;
        graphics.text(font, name, mainX + PADDING + 14, textY, nameColor);

        // Second line — shows progress depending on state
        if (collected && entry.getCollectedByName() != null) {
            graphics.text(font,
                    "✓ " + entry.getCollectedByName(),
                    mainX + PADDING + 14, textY + font.lineHeight + 1,
                    0xFF44BB44);
        } else if (entry.getAmountInChest() > 0) {
            // Only used when some amount is reported in the chest, e.g. "12 / 64 in chest".
            String progress = entry.getAmountInChest() + " / " + entry.getAmount() + " in chest";
            graphics.text(font, progress,
                    mainX + PADDING + 14, textY + font.lineHeight + 1,
                    0xFF44AAFF);
        } else {
            String stacks = BuildListEntry.getStacksHint(entry.getAmount(), item);
            graphics.text(font, stacks, mainX + PADDING + 14, textY + font.lineHeight + 1, 0xFF66BB66);
        }

        // Remove "✕" button (right side)
        int removeX = mainX + MAIN_W - 17;
        int removeY = rowY + 4;
        boolean remHov = mouseX >= removeX - 1 && mouseX < mainX + MAIN_W
                && mouseY >= removeY - 1 && mouseY < removeY + 15;
        graphics.fill(removeX - 1, removeY - 1, mainX + MAIN_W, removeY + 15,
                remHov ? 0xAAFF3333 : 0x66FF3333);
        graphics.centeredText(this.font, Component.literal("X"),
                removeX + 7, removeY + 2,
                0xFFFFFFFF);
    }

    /**
     * Keeps the game running in singleplayer while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
