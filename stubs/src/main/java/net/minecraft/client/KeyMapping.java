// Stand-in for Minecraft's KeyMapping: a named key that counts its presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {

    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final String name;
    private final int key;
    private final Category category;
    private int clickCount;

    /**
     * The input type argument is ignored, so click matches presses by key code alone, while
     * Minecraft keeps the type with the key.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() { return name; }
    public int getKey() { return key; }
    public Category getCategory() { return category; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public static void register(KeyMapping mapping) {
        if (!REGISTERED.contains(mapping)) REGISTERED.add(mapping);
    }

    public static List<KeyMapping> registered() { return List.copyOf(REGISTERED); }

    /** A press of this key reaches every registered mapping bound to it. */
    public static void click(int key) {
        for (KeyMapping mapping : REGISTERED)
            if (mapping.key == key) mapping.clickCount++;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
}
