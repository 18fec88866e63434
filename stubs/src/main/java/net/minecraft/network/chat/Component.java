// Stand-in for Minecraft's Component: chat and GUI text, literal or translated.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class Component {

    private static Map<String, String> language;

    private final String text;
    private final boolean translate;

    private Component(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public static Component literal(String text) { return new Component(text, false); }
    public static Component translatable(String key) { return new Component(key, true); }
    public static Component empty() { return new Component("", false); }

    /** Chat colours are not shown by the stand-in game. */
    public Component withStyle(ChatFormatting style) { return this; }

    /** A translation key reads through the en_us.json files on the class path, else as itself. */
    public String getString() {
        return translate ? language().getOrDefault(text, text) : text;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                // The game's own namespace, then each mod's, as named in its fabric.mod.json.
                List<String> namespaces = new ArrayList<>(List.of("minecraft"));
                for (URL mod : Collections.list(Component.class.getClassLoader().getResources("fabric.mod.json"))) {
                    try (var in = new InputStreamReader(mod.openStream(), StandardCharsets.UTF_8)) {
                        namespaces.add(JsonParser.parseReader(in).getAsJsonObject().get("id").getAsString());
                    }
                }
                for (String namespace : namespaces) {
                    Enumeration<URL> files = Component.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (var in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet())
                                language.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                // One unreadable or malformed language file stops all translation here, where
                // Minecraft logs the bad file and goes on.
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return language;
    }

    @Override
    public String toString() { return getString(); }
}
