// Stand-in for Minecraft 1.16.5 (intermediary names): InputUtil and its keys
// ("key.keyboard.t", "key.mouse.left" ...). Only what the mod and the stand-in use.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class class_3675 {
    public static final class_3675.class_306 field_16237 = new class_306(class_307.field_1668, -1, "key.keyboard.unknown");
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        String[][] names = {{"256", "escape"}, {"257", "enter"}, {"258", "tab"}, {"259", "backspace"}, {"32", "space"},
            {"262", "right"}, {"263", "left"}, {"264", "down"}, {"265", "up"}, {"340", "left.shift"}, {"341", "left.control"},
            {"342", "left.alt"}, {"344", "right.shift"}, {"345", "right.control"}, {"346", "right.alt"}, {"261", "delete"},
            {"268", "home"}, {"269", "end"}, {"96", "grave.accent"}, {"47", "slash"}};
        for (String[] n : names) NAMES.put(Integer.parseInt(n[0]), n[1]);
        for (int c = 'A'; c <= 'Z'; c++) NAMES.put(c, String.valueOf((char) Character.toLowerCase(c)));
        for (int c = '0'; c <= '9'; c++) NAMES.put(c, String.valueOf((char) c));
        for (int f = 1; f <= 25; f++) NAMES.put(GLFW.GLFW_KEY_F1 + f - 1, "f" + f);
    }

    public static class_3675.class_306 method_15985(int keyCode, int scanCode) {
        // In the game, keyCode -1 gives a scancode key built from scanCode, but this stub ignores
        // scanCode and gives the unknown key.
        return keyCode == -1 ? field_16237 : class_307.field_1668.method_1447(keyCode);
    }

    public static class_3675.class_306 method_15981(String translationKey) {
        for (class_307 type : class_307.values()) {
            for (Map.Entry<Integer, String> e : (type == class_307.field_1668 ? NAMES : Map.of(0, "left", 1, "right", 2, "middle")).entrySet()) {
                if (translationKey.equals(type.prefix + e.getValue())) return type.method_1447(e.getKey());
            }
        }
        if (translationKey.startsWith("key.mouse.")) {
            try {
                return class_307.field_1672.method_1447(Integer.parseInt(translationKey.substring(10)) - 1);
            } catch (NumberFormatException ignored) {
            }
        }
        // The game throws IllegalArgumentException for a name it cannot resolve, but this stub
        // returns the unknown key.
        return field_16237;
    }

    public static boolean method_15987(long window, int keyCode) {
        return GLFW.glfwGetKey(window, keyCode) == GLFW.GLFW_PRESS;
    }

    public static class class_306 {
        private final class_307 type;
        private final int code;
        private final String translationKey;

        class_306(class_307 type, int code, String translationKey) {
            this.type = type;
            this.code = code;
            this.translationKey = translationKey;
        }

        public String method_1441() { return translationKey; }
        public class_3675.class_307 method_1442() { return type; }
        public int method_1444() { return code; }

        public class_2561 method_27445() {
            String name = translationKey.substring(translationKey.lastIndexOf('.') + 1);
            // The game gives translatable text for the key, but this stub gives the last dotted
            // part of the key name as plain text, upper-cased when it is one character. So
            // "key.keyboard.left.shift" shows "shift" and "key.keyboard.a" shows "A".
            return new class_2585(name.length() == 1 ? name.toUpperCase() : name);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_306 && ((class_306) o).type == type && ((class_306) o).code == code;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + code;
        }
    }

    public enum class_307 {
        field_1668("key.keyboard."), field_1672("key.mouse.");

        private final String prefix;
        private final Map<Integer, class_306> map = new HashMap<>();

        class_307(String prefix) {
            this.prefix = prefix;
        }

        public class_3675.class_306 method_1447(int code) {
            return map.computeIfAbsent(code, c -> {
                String name = this == field_1668 ? NAMES.getOrDefault(c, String.valueOf(c))
                    : c == 0 ? "left" : c == 1 ? "right" : c == 2 ? "middle" : String.valueOf(c + 1);
                return new class_306(this, c, prefix + name);
            });
        }
    }
}
