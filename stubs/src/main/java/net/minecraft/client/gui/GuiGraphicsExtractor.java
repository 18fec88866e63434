// Stand-in for Minecraft's GuiGraphicsExtractor: records the texts, items and widgets drawn, so the
// stand-in game can print them. Fills, scissors and strata are not recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {

    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() { return drawn; }

    public void record(String line) { drawn.add(line); }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    /**
     * The colour is dropped; only the text and its position are recorded.
     */
    public void text(Font font, String text, int x, int y, int color) {
        record("text \"" + text + "\" at " + x + "," + y);
    }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color); }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        record("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + x + "," + y);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {}
    public void disableScissor() {}
    public void nextStratum() {}
}
