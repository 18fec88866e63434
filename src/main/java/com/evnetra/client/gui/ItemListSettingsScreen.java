/*
 * Shows a settings screen where the player picks the HUD anchor from a 3×3 grid of buttons and can
 * open the key-binding screen or return to the parent screen. init centers the grid, places a
 * label line above it and a bottom button row below it, and marks the currently stored HudSettings
 * position with a bullet. Clicking a grid button stores that position and rebuilds the widgets, so
 * the bullet moves at once. extractRenderState reads gridStartX and labelY, so it relies on init
 * having run first.
 */
package com.evnetra.client.gui;

import com.evnetra.client.HudPosition;
import com.evnetra.client.HudSettings;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

public class ItemListSettingsScreen extends Screen {

    private static final int PADDING = 8;
    private static final int BTN_W = 74;
    private static final int BTN_H = 20;
    private static final int GAP = 4;

    /** 3×3 grid – null means the center cell is empty (no button). */
    private static final HudPosition[][] GRID = {
            { HudPosition.TOP_LEFT,    HudPosition.TOP_CENTER,    HudPosition.TOP_RIGHT    },
            { HudPosition.MIDDLE_LEFT, null,                       HudPosition.MIDDLE_RIGHT  },
            { HudPosition.BOTTOM_LEFT, HudPosition.BOTTOM_CENTER, HudPosition.BOTTOM_RIGHT  },
    };

    private final Screen parent;

    private int gridStartX, gridStartY;
    private int labelY;

    public ItemListSettingsScreen(Screen parent) {
        super(Component.translatable("gui.itemlist.settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // With BTN_W 74 and GAP 4, the grid is 3×74 + 2×4 = 230 px wide; with BTN_H 20 it is 3×20
        // + 2×4 = 68 px tall.
        int gridW = 3 * BTN_W + 2 * GAP;
        int gridH = 3 * BTN_H + 2 * GAP;

        gridStartX = (this.width - gridW) / 2;
        int available = this.height - gridH - BTN_H - PADDING * 2;
        // Centers the label line and the grid together in the height that remains after the bottom
        // button and padding. For example, with height 240 and lineHeight 9: available = 240 − 68
        // − 20 − 16 = 136, and gridStartY = (136 − 9 − 4)/2 + 13 = 61 + 13 = 74, which puts labelY
        // at 61.
        gridStartY = (available - this.font.lineHeight - GAP) / 2 + this.font.lineHeight + GAP;
        labelY = gridStartY - this.font.lineHeight - GAP;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                HudPosition pos = GRID[row][col];
                if (pos == null) continue;
                int bx = gridStartX + col * (BTN_W + GAP);
                int by = gridStartY + row * (BTN_H + GAP);
                // Unselected labels get a two-space prefix so their text lines up roughly with the
                // bulleted one.
                String label = (pos == HudSettings.getPosition() ? "● " : "  ") + pos.label;
                addRenderableWidget(Button.builder(
                        Component.literal(label),
                        btn -> {
                            HudSettings.setPosition(pos);
                            // Re-running init recomputes every label, so the bullet follows the
                            // newly stored position.
                            rebuildWidgets();
                        })
                        .bounds(bx, by, BTN_W, BTN_H)
                        .build());
            }
        }

        // Bottom row: Keybinds · Done
        int doneY = gridStartY + gridH + PADDING * 2;
        int bottomBtnsW = 164;
        // Centers a fixed 164-pixel span that holds the Keybinds and Done buttons.
        int bottomBtnsX = (this.width - bottomBtnsW) / 2;

        addRenderableWidget(Button.builder(
                        Component.translatable("gui.itemlist.settings.keybinds"),
                        btn -> minecraft.setScreenAndShow(new KeyBindsScreen(this, minecraft.options)))
                .bounds(bottomBtnsX, doneY, BTN_W + 2, BTN_H).build());

        addRenderableWidget(Button.builder(
                        Component.translatable("gui.done"),
                        btn -> minecraft.setScreenAndShow(parent))
                .bounds(bottomBtnsX + BTN_W + 2 + GAP, doneY, 80, BTN_H).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        // The backdrop is filled before super draws the widgets, so the buttons appear on top of
        // it.
        extractor.fill(0, 0, this.width, this.height, 0xCC000000);
        extractor.centeredText(this.font, this.title, this.width / 2, 16, 0xFFFFFFFF);
        extractor.text(this.font,
                Component.translatable("gui.itemlist.settings.position"),
                gridStartX, labelY, 0xFFAAAAAA);
        super.extractRenderState(extractor, mouseX, mouseY, partialTick);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
