/*
 * Lets the player pick one item from the whole item registry and an amount, then sends an add-item
 * payload for the given list and returns to the parent screen. init() works out every panel, grid,
 * scrollbar and footer coordinate from the window size and font and stores them in fields. The
 * input handlers and extractRenderState() read those fields, so they only hold after init() has
 * run. Typing in the search box calls updateFilter(), which rebuilds filteredItems, and grid
 * clicks turn a mouse position plus the row-based scrollOffset into an index in that list. The
 * wheel, thumb drags and filtering all go through clampScroll() to keep the offset in range.
 */
package com.evnetra.client.gui;

import com.evnetra.network.ItemListPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/**
 * Screen for adding an item to a build list.
 *
 * Mimics a chest / Bundle UI:
 *  - Fixed 9-column grid that scrolls vertically (mouse wheel or scrollbar drag)
 *  - Dark slot rendering with MC inventory bevel
 *  - Footer with selected item display + amount field with live stack hint
 */
public class AddItemScreen extends Screen {

    // ── Layout constants ────────────────────────────────────────────────────

    private static final int COLS        = 9;
    /**
     * Slot pitch in pixels; item icons are 16 px, so each slot leaves a 1 px border on every side
     * for the bevel.
     */
    private static final int SLOT_SIZE   = 18;
    private static final int PADDING     = 8;
    /**
     * Width of the scrollbar column to the right of the grid; both the panel width and the search
     * box width include it plus a 2 px gap.
     */
    private static final int SCROLLBAR_W = 6;

    // Colours
    private static final int COL_PANEL        = 0xE0101010;
    private static final int COL_PANEL_EDGE   = 0xFF555555;
    private static final int COL_SLOT_BG      = 0xFF2A2A2A;
    private static final int COL_SLOT_HL      = 0xFF595959; // top-left bevel highlight
    private static final int COL_SLOT_SH      = 0xFF0D0D0D; // bottom-right bevel shadow
    private static final int COL_HOVER        = 0x60FFFFFF;
    private static final int COL_SELECTED     = 0xA0307CFF;
    private static final int COL_SCROLL_BG    = 0xFF1A1A1A;
    private static final int COL_SCROLL_GRIP  = 0xFF888888;
    private static final int COL_HEADER_BG    = 0xFF1A1A1A;
    private static final int COL_FOOTER_BG    = 0xFF1A1A1A;
    private static final int COL_DIVIDER      = 0xFF444444;

    // ── State ────────────────────────────────────────────────────────────────

    private final Screen parent;
    private final UUID   listId;

    /**
     * Both edit boxes are created in init(); amountBox is read as text by confirm() and again on
     * every frame for the stacks hint.
     */
    private EditBox searchBox;
    private EditBox amountBox;

    /**
     * Items shown in the grid, in registry iteration order; a slot's index into this list is row *
     * COLS + col.
     */
    private final List<Item> filteredItems = new ArrayList<>();
    /**
     * Null means nothing is picked; it is cleared when a new filter hides it, and confirm() does
     * nothing while it is null.
     */
    private Item selectedItem = null;
    /**
     * Kept between 0 and totalRows() - visibleRows by clampScroll().
     */
    private int  scrollOffset = 0;   // in rows (not pixels)

    /**
     * Set only when a press lands on the scrollbar thumb; dragStartY and dragStartOffset record
     * that press so the drag is measured from it rather than from the last event.
     */
    private boolean draggingScrollbar = false;
    private int     dragStartY, dragStartOffset;

    // Computed in init()
    private int panelW, panelH;
    private int panelX, panelY;
    private int gridX, gridY;
    private int gridW, gridH;
    private int visibleRows;
    private int scrollTrackX, scrollTrackY, scrollTrackH;
    private int footerY;
    private int footerSelY, footerAmountY, footerStacksY, footerBtnY;

    public AddItemScreen(Screen parent, UUID listId) {
        super(Component.translatable("gui.itemlist.add_item"));
        this.parent = parent;
        this.listId = listId;
    }

    // ── Init ─────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // Panel width: 9 cols × 18 px + padding + scrollbar
        panelW  = COLS * SLOT_SIZE + PADDING * 2 + SCROLLBAR_W + 2; // 186 px

        // Heights — compute fixed footer first so we know how much space grid gets
        int footerH  = PADDING + 20 + PADDING + SLOT_SIZE          // selected-item line + amount row
                     + (font.lineHeight + 2)                       // stacks hint
                     + PADDING + 20 + PADDING;                     // buttons row
        // Header holds the title line and the search box; header and footer together are the fixed
        // part of the panel (42 + lineHeight and 92 + lineHeight px), so only the height left over
        // decides how many grid rows fit.
        int headerH  = PADDING + font.lineHeight + PADDING + SLOT_SIZE + PADDING; // search box

        // Number of visible grid rows (shrink if needed)
        int maxPanelH  = this.height - 40;
        // Caps the panel at the window height minus 40, or at the height for 8 rows, whichever is
        // smaller.
        panelH = Math.min(maxPanelH, headerH + 8 * SLOT_SIZE + footerH); // max 8 rows
        int gridAreaH  = panelH - headerH - footerH;
        // Whole rows that fit, clamped to 1..8; a 70 px grid area gives 70 / 18 = 3 rows. If the
        // window cannot fit even one row, one row is still used and the panel can be taller than
        // maxPanelH.
        visibleRows    = Math.max(1, Math.min(8, gridAreaH / SLOT_SIZE));
        // Recomputed so the panel snaps to a whole number of rows instead of keeping the leftover
        // pixels from the cap.
        panelH         = headerH + visibleRows * SLOT_SIZE + footerH;

        panelX = (this.width  - panelW)  / 2;
        panelY = (this.height - panelH)  / 2;

        // Grid
        gridX = panelX + PADDING;
        gridY = panelY + headerH;
        gridW = COLS * SLOT_SIZE;
        gridH = visibleRows * SLOT_SIZE;

        // Scrollbar sits 2 px right of the grid and spans exactly the visible rows, so its track
        // height equals gridH.
        scrollTrackX = gridX + gridW + 2;
        scrollTrackY = gridY;
        scrollTrackH = gridH;

        // Footer y-positions
        footerY       = gridY + gridH;
        // Footer rows stack downward: the 20 px selected-item line, the amount row one slot high,
        // the stacks hint of one text line plus 2 px, then the 20 px buttons. These offsets must
        // match the footerH sum, or the buttons fall outside the panel.
        footerSelY    = footerY  + PADDING;
        footerAmountY = footerSelY + 20 + PADDING;
        footerStacksY = footerAmountY + SLOT_SIZE + 2;
        footerBtnY    = footerStacksY + font.lineHeight + 2 + PADDING;

        // Search box
        searchBox = new EditBox(font,
            panelX + PADDING, panelY + PADDING + font.lineHeight + PADDING,
            gridW + SCROLLBAR_W + 2, SLOT_SIZE,
            Component.translatable("gui.itemlist.search"));
        searchBox.setHint(Component.translatable("gui.itemlist.search"));
        // Resetting the offset before filtering puts each new search at the top row.
        searchBox.setResponder(text -> { scrollOffset = 0; updateFilter(text); });
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);

        // Amount box
        int amountLabelW = font.width(Component.translatable("gui.itemlist.amount")) + PADDING;
        // Amount box starts after the width of the localized amount label plus padding, so the
        // label drawn at panelX + PADDING does not overlap it.
        amountBox = new EditBox(font,
            panelX + PADDING + amountLabelW, footerAmountY,
            50, SLOT_SIZE, Component.literal("amount"));
        // Default of 1 matches the fallback confirm() uses for unparsable input.
        amountBox.setValue("1");
        addRenderableWidget(amountBox);

        // Two equal buttons share the width left after padding on both sides and between them; on
        // the 186 px panel each is (186 - 24) / 2 = 81 px.
        int btnW = (panelW - PADDING * 3) / 2;
        addRenderableWidget(Button.builder(
                Component.translatable("gui.itemlist.confirm"), b -> confirm())
            .bounds(panelX + PADDING, footerBtnY, btnW, 20).build());
        // Cancel goes back to the parent screen without sending anything.
        addRenderableWidget(Button.builder(
                Component.translatable("gui.itemlist.cancel"),
                b -> this.minecraft.setScreenAndShow(parent))
            .bounds(panelX + PADDING * 2 + btnW, footerBtnY, btnW, 20).build());

        // Fills the grid with every item before any search text is typed.
        updateFilter("");
    }

    // ── Filtering ────────────────────────────────────────────────────────────

    private void updateFilter(String query) {
        // Rescans the whole registry on every change to the search text. An item matches when the
        // lower-cased query is empty, or appears in the item's lower-cased localized name, or
        // appears in its registry id string, so "minecraft:" matches every item in that namespace.
        filteredItems.clear();
        String lower = query.toLowerCase();
        for (Item item : BuiltInRegistries.ITEM) {
            // Air is skipped; confirm() would reject it anyway.
            if (item == Items.AIR) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            String name = Component.translatable(item.getDescriptionId()).getString().toLowerCase();
            if (lower.isEmpty() || name.contains(lower)
                    || (id != null && id.toString().contains(lower))) {
                filteredItems.add(item);
            }
        }
        // A selection hidden by the new filter is dropped, so the footer never shows an item that
        // is not in the grid.
        if (selectedItem != null && !filteredItems.contains(selectedItem)) selectedItem = null;
        // The list may have shrunk, which can leave scrollOffset past the last row.
        clampScroll();
    }

    /**
     * Splits an amount into full stacks plus a remainder, using the selected item's default max
     * stack size or 64 when nothing is selected. With a 64-stack item, 100 gives "1 stack + 36",
     * 128 gives "2 stacks" and 30 gives "30 items".
     */
    private String getStacksHint(int amount) {
        int max   = (selectedItem != null && selectedItem != Items.AIR)
                    ? selectedItem.getDefaultMaxStackSize() : 64;
        // Unstackable items (max 1) are counted as plain items, so 5 gives "5 items" rather than
        // "5 stacks".
        if (max <= 1) return amount + " item" + (amount == 1 ? "" : "s");
        int stacks    = amount / max;
        int remainder = amount % max;
        // Below one full stack only the item count is shown.
        if (stacks == 0) return remainder + " item" + (remainder == 1 ? "" : "s");
        String s = stacks + (stacks == 1 ? " stack" : " stacks");
        return remainder == 0 ? s : s + " + " + remainder;
    }

    /**
     * Runs from the confirm button and from Enter.
     */
    private void confirm() {
        if (selectedItem == null || selectedItem == Items.AIR) return;
        int amount;
        // Text that is not a whole number falls back to 1, and that includes values beyond int
        // range, which Integer.parseInt also rejects; zero and negatives become 1 on the next
        // line.
        try { amount = Integer.parseInt(amountBox.getValue()); } catch (NumberFormatException e) { amount = 1; }
        if (amount <= 0) amount = 1;
        Identifier itemId = BuiltInRegistries.ITEM.getKey(selectedItem);
        // Without a registry key the item cannot be named in the payload, so nothing is sent and
        // the screen stays open.
        if (itemId == null) return;
        ClientPlayNetworking.send(new ItemListPayloads.AddItemPayload(listId, itemId, amount));
        // The screen closes only after the payload is sent; an empty selection returns earlier and
        // keeps it open.
        this.minecraft.setScreenAndShow(parent);
    }

    // ── Scroll helpers ───────────────────────────────────────────────────────

    private int totalRows() {
        // Ceiling division of the list size by COLS, never below 1: 20 items give (20 + 8) / 9 = 3
        // rows, and an empty list still counts as one row.
        return Math.max(1, (filteredItems.size() + COLS - 1) / COLS);
    }

    private void clampScroll() {
        // The highest valid offset puts the last row at the bottom of the grid; when everything
        // fits it is 0.
        int max = Math.max(0, totalRows() - visibleRows);
        scrollOffset = Math.max(0, Math.min(scrollOffset, max));
    }

    /**
     * The thumb top moves linearly over the free track length. With a 144 px track, a 20 px thumb
     * and 10 scrollable rows, offset 5 gives scrollTrackY + 5 * 124 / 10 = scrollTrackY + 62. A
     * thumb that fills the track stays at the top.
     */
    private int thumbY() {
        int trackH = scrollTrackH - thumbH();
        if (trackH <= 0) return scrollTrackY;
        // The floor of 1 prevents a division by zero when nothing can scroll.
        int maxOffset = Math.max(1, totalRows() - visibleRows);
        return scrollTrackY + scrollOffset * trackH / maxOffset;
    }

    /**
     * Thumb height is the visible fraction of the track, at least 10 px; 8 visible rows of 100 on
     * a 144 px track give 144 * 8 / 100 = 11 px.
     */
    private int thumbH() {
        if (totalRows() <= visibleRows) return scrollTrackH;
        return Math.max(10, scrollTrackH * visibleRows / totalRows());
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // One row per wheel event wherever the pointer is, since signum turns any fractional dy
        // into -1, 0 or 1. Scrolling up (positive dy) lowers the offset.
        scrollOffset -= (int) Math.signum(dy);
        clampScroll();
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mx = (int) event.x(), my = (int) event.y();

        // Check scrollbar thumb drag
        if (mx >= scrollTrackX && mx < scrollTrackX + SCROLLBAR_W
                && my >= thumbY() && my < thumbY() + thumbH()) {
            // The thumb test runs before the grid test; a press on the track outside the thumb
            // falls through to the widgets.
            draggingScrollbar = true;
            dragStartY        = my;
            dragStartOffset   = scrollOffset;
            return true;
        }

        // Item grid click
        if (mx >= gridX && mx < gridX + gridW && my >= gridY && my < gridY + gridH) {
            // Integer division maps the pointer to a slot, and adding scrollOffset turns the
            // visible row into a list row.
            int col = (mx - gridX) / SLOT_SIZE;
            int row = scrollOffset + (my - gridY) / SLOT_SIZE;
            int idx = row * COLS + col;
            // Slots past the end of the list, at the tail of the last row, are drawn empty and
            // ignore clicks.
            if (idx >= 0 && idx < filteredItems.size()) {
                selectedItem = filteredItems.get(idx);
                return true;
            }
        }
        // Clicks outside the grid and thumb, or on an empty slot, go on to the search box, amount
        // box and buttons.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingScrollbar) {
            // Distance is measured from the press point and turned into rows by the ratio of
            // scrollable rows to free track pixels. With 10 scrollable rows over 124 px, a 62 px
            // drag moves 5 rows; integer division truncates, so small moves may not change the
            // row.
            int dragDistance = (int) event.y() - dragStartY;
            int trackH = scrollTrackH - thumbH();
            // When the thumb fills the track nothing can scroll, but the drag is still consumed.
            if (trackH > 0) {
                int maxOffset = Math.max(1, totalRows() - visibleRows);
                scrollOffset  = dragStartOffset + dragDistance * maxOffset / trackH;
                clampScroll();
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // A release of any button ends a thumb drag.
        draggingScrollbar = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter is handled here before super passes keys to the focused widget, so it confirms
        // even while the search box has focus; with no selection the key is consumed and nothing
        // happens.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) { confirm(); return true; }
        return super.keyPressed(event);
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        // Panel background + border
        extractor.fill(panelX, panelY, panelX + panelW, panelY + panelH, COL_PANEL);
        // Four 1 px strips over the translucent panel fill form the border.
        extractor.fill(panelX,         panelY,         panelX + panelW, panelY + 1,         COL_PANEL_EDGE);
        extractor.fill(panelX,         panelY + panelH - 1, panelX + panelW, panelY + panelH, COL_PANEL_EDGE);
        extractor.fill(panelX,         panelY,         panelX + 1,      panelY + panelH,  COL_PANEL_EDGE);
        extractor.fill(panelX + panelW - 1, panelY,   panelX + panelW, panelY + panelH,  COL_PANEL_EDGE);

        // Header
        int headerBottom = gridY;
        // Header background runs from the top edge down to the top of the grid, with a divider on
        // its last pixel row.
        extractor.fill(panelX + 1, panelY + 1, panelX + panelW - 1, headerBottom, COL_HEADER_BG);
        extractor.fill(panelX + 1, headerBottom - 1, panelX + panelW - 1, headerBottom, COL_DIVIDER);
        extractor.centeredText(font, title, this.width / 2, panelY + PADDING, 0xFFFFFFFF);

        // Item grid — render slots clipped to grid area
        extractor.enableScissor(gridX, gridY, gridX + gridW, gridY + gridH);
        // Every visible slot is drawn, including slots past the end of the list, so the grid
        // always shows visibleRows full rows; the scissor set just before keeps icons inside the
        // grid area.
        for (int row = 0; row < visibleRows; row++) {
            for (int col = 0; col < COLS; col++) {
                int idx = (scrollOffset + row) * COLS + col;
                int sx  = gridX + col * SLOT_SIZE;
                int sy  = gridY + row * SLOT_SIZE;
                drawSlot(extractor, sx, sy, idx, mouseX, mouseY);
            }
        }
        // Must pair with the enableScissor call above, or later drawing would stay clipped to the
        // grid.
        extractor.disableScissor();

        // Scrollbar
        extractor.fill(scrollTrackX, scrollTrackY, scrollTrackX + SCROLLBAR_W, scrollTrackY + scrollTrackH, COL_SCROLL_BG);
        // The thumb is inset 1 px on each side within the track.
        int th = thumbH(), ty = thumbY();
        extractor.fill(scrollTrackX + 1, ty + 1, scrollTrackX + SCROLLBAR_W - 1, ty + th - 1, COL_SCROLL_GRIP);

        // Footer background
        extractor.fill(panelX + 1, footerY, panelX + panelW - 1, footerY + 1, COL_DIVIDER);
        // Footer background fills from below the divider down to the bottom border.
        extractor.fill(panelX + 1, footerY + 1, panelX + panelW - 1, panelY + panelH - 1, COL_FOOTER_BG);

        // Selected item display
        if (selectedItem != null && selectedItem != Items.AIR) {
            // The icon takes the left 16 px of the 20 px selected-item line and the name starts 20
            // px to its right; the text is centered vertically in that line.
            extractor.item(new ItemStack(selectedItem), panelX + PADDING, footerSelY);
            Component selName = Component.translatable(selectedItem.getDescriptionId());
            extractor.text(font, selName, panelX + PADDING + 20,
                footerSelY + (20 - font.lineHeight) / 2, 0xFFFFDD44);
        } else {
            extractor.text(font, Component.translatable("gui.itemlist.select_item"),
                panelX + PADDING, footerSelY + (20 - font.lineHeight) / 2, 0xFF888888);
        }

        // Amount label
        int amountLabelY = footerAmountY + (SLOT_SIZE - font.lineHeight) / 2;
        extractor.text(font, Component.translatable("gui.itemlist.amount"),
            panelX + PADDING, amountLabelY, 0xFFAAAAAA);

        // Stacks hint
        int rawAmount = 0;
        // Unlike confirm(), an unparsable or non-positive amount hides the hint instead of
        // assuming 1.
        try { rawAmount = Integer.parseInt(amountBox.getValue()); } catch (NumberFormatException ignored) {}
        if (rawAmount > 0) {
            String hint = getStacksHint(rawAmount);
            extractor.text(font, hint, panelX + PADDING, footerStacksY, 0xFF66BB66);
        }

        // Item count label (top-right of panel)
        String countStr = filteredItems.size() + (filteredItems.size() == 1 ? " item" : " items");
        // The item count is right-aligned to end just left of the scrollbar column, on the title's
        // line.
        extractor.text(font, countStr, panelX + panelW - PADDING - SCROLLBAR_W - font.width(countStr) - 2,
            panelY + PADDING, 0xFF555555);

        // Hover tooltip
        if (mouseX >= gridX && mouseX < gridX + gridW && mouseY >= gridY && mouseY < gridY + gridH) {
            // Uses the same slot mapping as mouseClicked(), so the tooltip names the item a click
            // would select.
            int col = (mouseX - gridX) / SLOT_SIZE;
            int row = scrollOffset + (mouseY - gridY) / SLOT_SIZE;
            int idx = row * COLS + col;
            if (idx >= 0 && idx < filteredItems.size()) {
                Item hovItem = filteredItems.get(idx);
                Component name = Component.translatable(hovItem.getDescriptionId());
                int tw = font.width(name);
                // The tooltip starts 12 px right of the cursor but is pulled left so its text
                // stays within PADDING of the screen edge.
                int tx = Math.min(mouseX + 12, this.width - tw - PADDING);
                int tooltipY = mouseY - font.lineHeight - 4;
                // Placed above the cursor unless that would come within 2 px of the top; otherwise
                // it goes below.
                if (tooltipY < 2) tooltipY = mouseY + 14;
                extractor.nextStratum(); // ensure tooltip renders above the scissored grid
                // An outer frame 4 px wide around the text, with an inner box 3 px wide inside it.
                extractor.fill(tx - 4, tooltipY - 3, tx + tw + 4, tooltipY + font.lineHeight + 3, 0xF0100010);
                extractor.fill(tx - 3, tooltipY - 2, tx + tw + 3, tooltipY + font.lineHeight + 2, 0xF0000000);
                extractor.text(font, name, tx, tooltipY, 0xFFFFFFFF);
            }
        }

        // Widgets are drawn last, on top of the panel fills, so the boxes and buttons stay
        // visible.
        super.extractRenderState(extractor, mouseX, mouseY, delta);
    }

    /**
     * Draws one slot: background and bevel always, then only for an index inside the list a
     * selected or hover tint and the item icon.
     */
    private void drawSlot(GuiGraphicsExtractor extractor, int x, int y, int idx, int mouseX, int mouseY) {
        // Slot background
        extractor.fill(x, y, x + SLOT_SIZE,     y + SLOT_SIZE,     COL_SLOT_BG);
        // Bevel: light top-left, dark bottom-right (MC style)
        extractor.fill(x,             y,             x + SLOT_SIZE - 1, y + 1,               COL_SLOT_HL);
        extractor.fill(x,             y,             x + 1,             y + SLOT_SIZE - 1,   COL_SLOT_HL);
        extractor.fill(x + 1,         y + SLOT_SIZE - 1, x + SLOT_SIZE, y + SLOT_SIZE,       COL_SLOT_SH);
        extractor.fill(x + SLOT_SIZE - 1, y + 1,         x + SLOT_SIZE, y + SLOT_SIZE,       COL_SLOT_SH);

        // Empty slots keep just the background and bevel.
        if (idx < 0 || idx >= filteredItems.size()) return;

        Item item = filteredItems.get(idx);
        boolean isSelected = (item == selectedItem);
        boolean hovered    = mouseX >= x && mouseX < x + SLOT_SIZE
                          && mouseY >= y && mouseY < y + SLOT_SIZE;

        // The selection tint takes precedence over hover, so a hovered selected slot stays blue.
        if (isSelected) {
            extractor.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, COL_SELECTED);
        } else if (hovered) {
            extractor.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, COL_HOVER);
        }

        // Icon inset 1 px so it sits inside the bevel.
        extractor.item(new ItemStack(item), x + 1, y + 1);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
