// Stand-in for Minecraft's InputConstants: the kinds of input a key mapping may use.
package com.mojang.blaze3d.platform;

public final class InputConstants {

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }

    private InputConstants() {}
}
