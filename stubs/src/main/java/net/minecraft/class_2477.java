// Stand-in for Minecraft 1.16.5 (intermediary names): Language. The stand-in's English table is
// assets/minecraft/lang/en_us.json in the stubs' resources (only the keys its screens use).
package net.minecraft;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * One fixed English table serves the whole run, with no way to swap in another language as the
 * game does when its resources reload.
 */
public class class_2477 {
    private static final class_2477 field_11486 = new class_2477();
    private final Map<String, String> table = new HashMap<>();

    private class_2477() {
        try (Reader in = new InputStreamReader(class_2477.class.getResourceAsStream("/assets/minecraft/lang/en_us.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                table.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Missing stand-in language table", e);
        }
    }

    public static class_2477 method_10517() {
        return field_11486;
    }

    public String method_4679(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean method_4678(String key) {
        return table.containsKey(key);
    }
}
