/*
 * Draws the selected build list as a paged overlay at a screen position taken from HudSettings,
 * or, while a chest link is pending, only a centered prompt. Visibility and the page index are
 * static fields: the toggle and page methods change them and every frame reads them. The page is
 * re-clamped each frame because the list can shrink between key presses. Each row shows an icon,
 * the item name and one status line chosen from the entry's collected state, chest count or stacks
 * needed.
 */
package com.evnetra.client.gui;

import com.evnetra.ItemListClient;
import com.evnetra.client.HudPosition;
import com.evnetra.client.HudSettings;
import com.evnetra.data.BuildList;
import com.evnetra.data.BuildListEntry;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * HUD overlay rendered each frame via {@link HudElement} (Fabric API).
 *
 * Shows the currently "checked-out" (selected) build list:
 *  • Its name as the panel title (with page indicator when multi-page)
 *  • Up to {@link #ITEMS_PER_PAGE} items per page
 *  • Item icon, name, and stacks-needed info per row
 *
 * Position is taken from {@link HudSettings}.
 */
public class ItemListHud implements HudElement {

    /**
     * Rows per page; totalPages() and the row slice use it, and the panel grows by ROW_HEIGHT for
     * each row shown.
     */
    private static final int ITEMS_PER_PAGE = 5;
    private static final int ROW_HEIGHT     = 24;
    private static final int PADDING        = 4;
    private static final int HUD_WIDTH      = 200;

    // ── State (read every frame) ──────────────────────────────────────────────
    private static boolean visible = true;
    /**
     * Zero-based page index shared by all callers; it can exceed the page count until the next
     * frame clamps it.
     */
    private static int     page    = 0;

    public static void toggleVisible() { visible = !visible; }

    public static void nextPage() {
        List<BuildListEntry> entries = ItemListClient.getSelectedList()
            .map(BuildList::getEntries).orElse(List.of());
        int total = totalPages(entries);
        // Wraps around, so with 3 pages page 2 goes back to 0; with no entries there are no pages
        // and the index is left as it is.
        if (total > 0) page = (page + 1) % total;
    }

    public static void prevPage() {
        List<BuildListEntry> entries = ItemListClient.getSelectedList()
            .map(BuildList::getEntries).orElse(List.of());
        int total = totalPages(entries);
        // Adding total before the modulo keeps the result non-negative, so page 0 of 3 goes to 2.
        if (total > 0) page = (page - 1 + total) % total;
    }

    private static int totalPages(List<BuildListEntry> entries) {
        if (entries.isEmpty()) return 0;
        // Ceiling division: 12 entries give (12 + 4) / 5 = 3 pages.
        return (entries.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker) {
        // Skip while any screen is open
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while any screen is open.
        if (mc.gui.screen() != null) return;

        // "Pick chest" selection mode indicator
        if (ItemListClient.isPendingChestSelection()) {
            // The prompt replaces the list and ignores the visibility toggle, and the early return
            // means no list is drawn in this mode.
            Font font    = mc.font;
            int screenW  = mc.getWindow().getGuiScaledWidth();
            int screenH  = mc.getWindow().getGuiScaledHeight();
            String msg   = "Right-click a chest to link it  [Esc to cancel]";
            int tw       = font.width(msg);
            int tx       = (screenW - tw) / 2;
            // The text sits just above screen center, inside a translucent box padded 6 px on the
            // sides and 4 px above and below.
            int ty       = screenH / 2 - font.lineHeight - 6;
            extractor.fill(tx - 6, ty - 4, tx + tw + 6, ty + font.lineHeight + 4, 0xCC000000);
            extractor.text(font, msg, tx, ty, 0xFFFFDD44);
            return;
        }

        // A hidden HUD, no selected list or an empty list each draw nothing.
        if (!visible) return;

        Optional<BuildList> selOpt = ItemListClient.getSelectedList();
        if (selOpt.isEmpty()) return;

        BuildList selectedList = selOpt.get();
        List<BuildListEntry> entries = selectedList.getEntries();
        if (entries.isEmpty()) return;

        // Clamp page if entries shrank
        int total = totalPages(entries);
        // Keeps the index valid after entries are removed: on page 2, if entries drop from 11 to
        // 4, total becomes 1 and page becomes 0. total is at least 1 here because empty lists
        // returned earlier.
        if (page >= total) page = total - 1;

        Font font    = mc.font;
        int screenW  = mc.getWindow().getGuiScaledWidth();
        int screenH  = mc.getWindow().getGuiScaledHeight();

        int fromIdx  = page * ITEMS_PER_PAGE;
        // The last page may be partial: 12 entries on page 2 give indexes 10 and 11, so count is
        // 2.
        int toIdx    = Math.min(fromIdx + ITEMS_PER_PAGE, entries.size());
        int count    = toIdx - fromIdx;

        int titleH  = font.lineHeight + PADDING * 2;
        // Height fits only the rows on this page, so a partial last page gives a shorter panel.
        int panelH  = titleH + count * ROW_HEIGHT + PADDING;

        // Compute panel origin from HudSettings position
        HudPosition pos = HudSettings.getPosition();

        // Horizontal position depends on the column: left and right keep a PADDING margin, and
        // center uses the fixed HUD_WIDTH.
        int panelX = switch (pos) {
            case TOP_LEFT, MIDDLE_LEFT, BOTTOM_LEFT -> PADDING;
            case TOP_CENTER, BOTTOM_CENTER          -> (screenW - HUD_WIDTH) / 2;
            case TOP_RIGHT, MIDDLE_RIGHT, BOTTOM_RIGHT -> screenW - HUD_WIDTH - PADDING;
        };
        int panelY = switch (pos) {
            case TOP_LEFT, TOP_CENTER, TOP_RIGHT               -> PADDING;
            // Middle positions center the actual panel height, which changes with count.
            case MIDDLE_LEFT, MIDDLE_RIGHT                     -> (screenH - panelH) / 2;
            case BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT      -> screenH - panelH - PADDING;
        };

        extractor.fill(panelX, panelY, panelX + HUD_WIDTH, panelY + panelH, 0xCC000000);

        // Title — name + page indicator when multi-page
        String pageLabel = total > 1 ? " [" + (page + 1) + "/" + total + "]" : "";
        // The page indicator appears only when there is more than one page, e.g. " [2/3]".
        extractor.text(font, selectedList.getName() + pageLabel,
            panelX + PADDING, panelY + PADDING, 0xFFFFDD44);

        // Title divider
        extractor.fill(panelX, panelY + titleH - 1, panelX + HUD_WIDTH, panelY + titleH, 0x44FFFFFF);

        // Items on this page
        for (int row = 0; row < count; row++) {
            BuildListEntry entry  = entries.get(fromIdx + row);
            int rowY = panelY + titleH + row * ROW_HEIGHT;

            // Collected rows get a subtle green tint
            if (entry.isCollected()) {
                extractor.fill(panelX, rowY, panelX + HUD_WIDTH, rowY + ROW_HEIGHT, 0x2200BB00);
            }

            // Entries whose item id is not in the registry show the barrier icon and name.
            Item item = BuiltInRegistries.ITEM.getOptional(entry.getItem()).orElse(Items.BARRIER);
            extractor.item(new ItemStack(item), panelX + PADDING, rowY + (ROW_HEIGHT - 16) / 2);

            // Primary label — item name
            String name = Component.translatable(item.getDescriptionId()).getString();
            int nameColor = entry.isCollected() ? 0xFF666666 : 0xFFFFFFFF;
            // The name line and status line, 1 px apart, are centered together in the 24 px row.
            int totalTextH = font.lineHeight * 2 + 1;
            int textY = rowY + (ROW_HEIGHT - totalTextH) / 2;
            extractor.text(font, name, panelX + PADDING + 18, textY, nameColor);

            // Secondary label
            if (entry.isCollected() && entry.getCollectedByName() != null) {
                // Collected — show who claimed it
                String s = "✓ " + entry.getCollectedByName();
                // Status line priority: a collected entry with a collector name, else a positive
                // chest count, else the stacks hint; a collected entry with no name falls through
                // to the other two.
                extractor.text(font, s, panelX + PADDING + 18, textY + font.lineHeight + 1, 0xFF44BB44);
            } else if (entry.getAmountInChest() > 0) {
                // Has chest link — show live inventory progress
                String progress = entry.getAmountInChest() + " / " + entry.getAmount() + " in chest";
                // The chest count is shown as it is against the required amount.
                extractor.text(font, progress, panelX + PADDING + 18,
                    textY + font.lineHeight + 1, 0xFF44AAFF);
            } else {
                // No chest link — show stacks needed
                String hint = BuildListEntry.getStacksHint(entry.getAmount(), item);
                // The stacks hint uses the resolved item, which may be the barrier fallback.
                extractor.text(font, hint, panelX + PADDING + 18,
                    textY + font.lineHeight + 1, 0xFF66BB66);
            }
        }
    }
}
