// Stand-in for Sodium: SodiumGameOptions, the settings kept in config/sodium-options.json
// (sections "quality" and "advanced"; keys the stand-in does not know are kept as read).
package me.jellysquid.mods.sodium.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class SodiumGameOptions {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public final JsonObject quality;
    public final JsonObject advanced;
    private final JsonObject root;
    private final Path file;

    private SodiumGameOptions(JsonObject root, Path file) {
        this.root = root;
        this.file = file;
        if (!root.has("quality")) root.add("quality", new JsonObject());
        if (!root.has("advanced")) root.add("advanced", new JsonObject());
        this.quality = root.getAsJsonObject("quality");
        this.advanced = root.getAsJsonObject("advanced");
    }

    /**
     * A missing or unreadable file gives empty sections and nothing is written. Sodium instead
     * throws when the file cannot be parsed and writes the settings back on every load.
     */
    public static SodiumGameOptions load(Path file) {
        JsonObject root = null;
        try {
            if (Files.exists(file)) root = GSON.fromJson(Files.readString(file), JsonObject.class);
        } catch (IOException | RuntimeException ignored) {
        }
        return new SodiumGameOptions(root != null ? root : new JsonObject(), file);
    }

    public void writeChanges() throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    public enum GraphicsQuality {
        DEFAULT("Default"), FANCY("Fancy"), FAST("Fast");

        private final String name;

        GraphicsQuality(String name) {
            this.name = name;
        }

        public String getLocalizedName() {
            return name;
        }
    }
}
