// Stand-in for Minecraft's Font: a fixed 6 px a character, 9 px a line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {

    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) { return text.length() * CHAR_WIDTH; }
    public int width(Component text) { return width(text.getString()); }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / CHAR_WIDTH)));
    }
}
