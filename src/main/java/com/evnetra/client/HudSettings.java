/*
 * Holds the HUD position in a static field, loads it once from a JSON config file at client start
 * and writes the file again on every position change. A missing or unreadable file leaves the
 * TOP_RIGHT default in place.
 */
package com.evnetra.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class HudSettings {

    /**
     * Resolved once, when the class loads, to itemlist.json in the Fabric config directory.
     */
    private static final Path CONFIG_FILE =
            FabricLoader.getInstance().getConfigDir().resolve("itemlist.json");

    private static HudPosition position = HudPosition.TOP_RIGHT;

    public static HudPosition getPosition() {
        return position;
    }

    /**
     * Persists straight away, so each change costs one file write.
     */
    public static void setPosition(HudPosition pos) {
        position = pos;
        save();
    }

    /**
     * Malformed JSON, a non-object root or an unknown constant name all throw into the empty
     * catch, leaving the position as it was.
     */
    public static void load() {
        if (!Files.exists(CONFIG_FILE)) return;
        try {
            String json = Files.readString(CONFIG_FILE, StandardCharsets.UTF_8);
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            if (obj.has("hudPosition")) {
                position = HudPosition.valueOf(obj.get("hudPosition").getAsString());
            }
        } catch (Exception ignored) {}
    }

    /**
     * Stores position.name(), which valueOf in load expects; a failed write is ignored and only
     * the in-memory value changes.
     */
    private static void save() {
        JsonObject obj = new JsonObject();
        obj.addProperty("hudPosition", position.name());
        try {
            Files.writeString(CONFIG_FILE, new GsonBuilder().setPrettyPrinting().create().toJson(obj),
                    StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }
}
