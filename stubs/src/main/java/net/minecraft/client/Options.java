// Stand-in for Minecraft's Options: the game settings, passed on to the key binds screen.
package net.minecraft.client;

public class Options {
}
