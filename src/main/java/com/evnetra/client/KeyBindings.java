/*
 * Declares the four key mappings of the mod under one controls category, defaulting to X, H, ] and
 * [. ItemListClient registers them and drains their clicks every client tick.
 */
package com.evnetra.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {

    /**
     * Registered under the identifier itemlist:itemlist, which groups all four mappings in the
     * controls screen.
     */
    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("itemlist", "itemlist"));

    /**
     * The first argument is the translation key shown in the controls screen; KEYSYM means the
     * default is read as a keyboard key.
     */
    public static final KeyMapping OPEN_ITEM_LIST = new KeyMapping(
            "key.itemlist.open",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_X,
            CATEGORY
    );

    public static final KeyMapping TOGGLE_HUD = new KeyMapping(
            "key.itemlist.toggle_hud",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            CATEGORY
    );

    /**
     * Bracket keys step the HUD page forwards here and backwards in the next mapping.
     */
    public static final KeyMapping HUD_NEXT_PAGE = new KeyMapping(
            "key.itemlist.hud_next",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_RIGHT_BRACKET,
            CATEGORY
    );

    public static final KeyMapping HUD_PREV_PAGE = new KeyMapping(
            "key.itemlist.hud_prev",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_BRACKET,
            CATEGORY
    );
}
