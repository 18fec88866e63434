// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen that takes clicks and keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {

    protected int x, y;
    protected final int width, height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setMessage(Component message) { this.message = message; }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Only the rectangle is tested, while Minecraft's widget also requires it to be active and
        // visible.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick() {}

    public boolean keyPressed(KeyEvent event) { return false; }

    public void charTyped(char c) {}

    public abstract void extractRenderState(GuiGraphicsExtractor extractor);

    protected String bounds() { return " at " + x + "," + y + " size " + width + "x" + height; }
}
