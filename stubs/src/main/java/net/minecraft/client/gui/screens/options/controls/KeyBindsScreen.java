// Stand-in for Minecraft's KeyBindsScreen: lists the registered key mappings; Done goes back.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {

    private final Screen parent;

    public KeyBindsScreen(Screen parent, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        int y = 20;
        for (KeyMapping mapping : KeyMapping.registered()) {
            // Shows the key code cast to a char, unlike Minecraft's list, which shows each key's
            // name with a button to change it.
            extractor.text(font, Component.translatable("key.category." + mapping.getCategory().id().getNamespace()
                    + "." + mapping.getCategory().id().getPath()).getString() + ": "
                    + Component.translatable(mapping.getName()).getString() + " = " + (char) mapping.getKey(), 20, y, -1);
            y += 12;
        }
        super.extractRenderState(extractor, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() { minecraft.setScreenAndShow(parent); }
}
