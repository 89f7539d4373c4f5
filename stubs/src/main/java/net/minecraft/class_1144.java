// Stand-in for Minecraft 1.16.5 (intermediary names): SoundManager. Sound events come, as in the game,
// from the sounds.json files of the enabled resource packs. play() prints "sound: <event>" for the
// readout, then, for a known event, loads its first sound through the SoundLoader (the stand-in plays
// nothing) and prints what came of it; stop() prints "sound: stop <event>".
package net.minecraft;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class class_1144 {
    private final class_4237 field_5588;
    private final List<class_1113> playing = new ArrayList<>();
    private Map<class_2960, class_2960> field_5589;

    public class_1144(File gameDir) {
        this.field_5588 = new class_4237(gameDir);
    }

    /** The event's sounds, or null for an unknown event. */
    public class_1146 method_4869(class_2960 id) { return events().containsKey(id) ? new class_1146() : null; }

    public void method_4873(class_1113 sound) {
        class_2960 id = sound.method_4775();
        class_2960 file = events().get(id);
        if (file == null) {
            System.out.println("sound: " + id + " (unknown sound event)");
            return;
        }
        playing.add(sound);
        class_2960 path = new class_2960(file.method_12836(), "sounds/" + file.method_12832() + ".ogg");
        try {
            class_4231 loaded = field_5588.method_19743(path).get(10, TimeUnit.SECONDS);
            System.out.println("sound: " + id + " " + path + " " + loaded.size() + " bytes");
        } catch (Exception e) {
            System.out.println("sound: " + id + " " + path + " failed: " + (e.getCause() != null ? e.getCause() : e));
        }
    }

    public void method_4870(class_1113 sound) {
        if (playing.remove(sound)) System.out.println("sound: stop " + sound.method_4775());
    }

    public boolean method_4877(class_1113 sound) { return playing.contains(sound); }

    private Map<class_2960, class_2960> events() {
        if (field_5589 != null) return field_5589;
        field_5589 = new HashMap<>();
        for (File pack : field_5588.packs()) {
            File[] namespaces = new File(pack, "assets").listFiles();
            if (namespaces == null) continue;
            for (File namespace : namespaces) {
                File json = new File(namespace, "sounds.json");
                if (!json.isFile()) continue;
                try (Reader in = new FileReader(json)) {
                    JsonObject events = new JsonParser().parse(in).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> event : events.entrySet()) {
                        JsonElement first = event.getValue().getAsJsonObject().getAsJsonArray("sounds").get(0);
                        String name = first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString();
                        class_2960 sound = new class_2960(name);
                        if (!name.contains(":")) sound = new class_2960(namespace.getName(), name);
                        field_5589.put(new class_2960(namespace.getName(), event.getKey()), sound);
                    }
                } catch (Exception e) {
                    System.out.println("sound: " + json + " not read: " + e);
                }
            }
        }
        return field_5589;
    }
}
