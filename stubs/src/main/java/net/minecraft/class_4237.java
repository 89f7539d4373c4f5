// Stand-in for Minecraft 1.16.5 (intermediary names): SoundLoader. loadStatic reads a sound file from
// the enabled resource packs, as the game's resource manager would, on a worker thread and keeps the
// result by id. The stand-in's packs are the folders under resourcepacks/ that options.txt enables
// (resourcePacks:["file/<folder>"]).
package net.minecraft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class class_4237 {
    private final Map<class_2960, CompletableFuture<class_4231>> field_18944 = new HashMap<>();
    private final File gameDir;

    public class_4237(File gameDir) {
        this.gameDir = gameDir;
    }

    public CompletableFuture<class_4231> method_19743(class_2960 id) {
        return field_18944.computeIfAbsent(id, key -> CompletableFuture.supplyAsync(() -> {
            try (InputStream in = new FileInputStream(file(key)); class_4228 stream = new class_4228(in)) {
                return new class_4231(stream.method_19721(), stream.method_19719());
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        }, class_156.method_18349()));
    }

    /** The resource's file in the topmost enabled pack that has it. */
    File file(class_2960 id) throws FileNotFoundException {
        List<File> packs = packs();
        for (int i = packs.size() - 1; i >= 0; i--) {
            File file = new File(packs.get(i), "assets/" + id.method_12836() + "/" + id.method_12832());
            if (file.isFile()) return file;
        }
        throw new FileNotFoundException(id.toString());
    }

    List<File> packs() {
        List<File> packs = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(gameDir, "options.txt").toPath(), StandardCharsets.UTF_8)) {
                if (!line.startsWith("resourcePacks:")) continue;
                JsonArray names = new JsonParser().parse(line.substring("resourcePacks:".length())).getAsJsonArray();
                for (JsonElement name : names) {
                    if (name.getAsString().startsWith("file/")) packs.add(new File(gameDir, "resourcepacks/" + name.getAsString().substring(5)));
                }
            }
        } catch (Exception ignored) {
        }
        return packs;
    }
}
