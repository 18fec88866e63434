// Stand-in for Minecraft's EditBox: a one-line text box; every change goes to its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {

    private static final int KEY_BACKSPACE = 259;

    private String value = "";
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }

    /**
     * No length limit or filter here, unlike Minecraft's EditBox, whose setValue cuts the text to
     * its maximum length before the responder sees it.
     */
    public void setValue(String value) {
        this.value = value;
        if (responder != null) responder.accept(value);
    }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    @Override
    public void charTyped(char c) { setValue(value + c); }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != KEY_BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor) {
        String shown = value.isEmpty() && hint != null ? " hint \"" + hint.getString() + "\"" : "";
        extractor.record("editbox \"" + value + "\"" + shown + bounds());
    }
}
