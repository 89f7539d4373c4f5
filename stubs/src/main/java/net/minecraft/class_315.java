// Stand-in for Minecraft 1.16.5 (intermediary names): GameOptions, loaded from and written to
// options.txt in the game directory (only the keys the stand-in knows are rewritten; other lines
// are kept as they are).
package net.minecraft;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    public class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
    public class_304 field_1871 = new class_304("key.pickItem", class_3675.class_307.field_1672, 2, "key.categories.gameplay");
    public class_304 field_1869 = new class_304("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    public class_304 field_1822 = new class_304("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public class_304 field_1831 = new class_304("key.swapOffhand", GLFW.GLFW_KEY_F, "key.categories.inventory");
    public class_304 field_1890 = new class_304("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer");
    public class_304 field_1845 = new class_304("key.command", GLFW.GLFW_KEY_SLASH, "key.categories.multiplayer");
    public class_304 field_1907 = new class_304("key.playerlist", GLFW.GLFW_KEY_TAB, "key.categories.multiplayer");
    public class_304 field_1844 = new class_304("key.advancements", GLFW.GLFW_KEY_L, "key.categories.misc");
    public class_304 field_1835 = new class_304("key.screenshot", GLFW.GLFW_KEY_F2, "key.categories.misc");
    public class_304 field_1836 = new class_304("key.fullscreen", GLFW.GLFW_KEY_F11, "key.categories.misc");
    public class_304[] field_1852 = new class_304[9];
    public class_304[] field_1839;
    public double field_1826 = 70.0;
    public int field_1870 = 12;
    public boolean field_1884 = true;
    public boolean field_1842;
    public boolean field_1857;
    public boolean field_1866;
    public double field_18726 = 0.5;
    public class_4061 field_1895 = class_4061.field_18152;
    public double field_1908 = 1.0;
    public boolean field_1911 = true;
    public boolean field_1914;
    public boolean field_1905 = true;
    public class_4065 field_1896 = class_4065.field_18176;
    public double field_23932;
    private class_5498 field_26677 = class_5498.values()[0];
    private final File field_1897;

    public class_315(class_310 client, File optionsDir) {
        for (int i = 0; i < 9; i++) {
            field_1852[i] = new class_304("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
        }
        List<class_304> all = new ArrayList<>(List.of(field_1886, field_1904, field_1871, field_1869, field_1822,
            field_1831, field_1890, field_1845, field_1907, field_1844, field_1835, field_1836));
        all.addAll(List.of(field_1852));
        field_1839 = all.toArray(new class_304[0]);
        this.field_1897 = new File(optionsDir, "options.txt");
        method_1636();
    }

    private void method_1636() {
        // Only four options and the key bindings are read; every other key in the file stays at
        // its default.
        for (Map.Entry<String, String> e : read().entrySet()) {
            if (e.getKey().equals("fullscreen")) field_1857 = Boolean.parseBoolean(e.getValue());
            // A value that is not a number throws out of the constructor; the game skips a bad
            // option line and goes on.
            if (e.getKey().equals("renderDistance")) field_1870 = Integer.parseInt(e.getValue());
            if (e.getKey().equals("enableVsync")) field_1884 = Boolean.parseBoolean(e.getValue());
            if (e.getKey().equals("narrator")) field_1896 = class_4065.method_18510(Integer.parseInt(e.getValue()));
            for (class_304 binding : field_1839) {
                if (e.getKey().equals("key_" + binding.method_1431())) binding.method_1422(class_3675.method_15981(e.getValue()));
            }
        }
        class_304.method_1426();
    }

    private Map<String, String> read() {
        Map<String, String> values = new LinkedHashMap<>();
        try {
            if (field_1897.exists()) {
                for (String line : Files.readAllLines(field_1897.toPath(), StandardCharsets.UTF_8)) {
                    int i = line.indexOf(':');
                    if (i > 0) values.put(line.substring(0, i), line.substring(i + 1));
                }
            }
        } catch (java.io.IOException ignored) {
        }
        return values;
    }

    public void method_1640() {
        Map<String, String> values = read();
        values.put("fullscreen", String.valueOf(field_1857));
        values.put("renderDistance", String.valueOf(field_1870));
        values.put("enableVsync", String.valueOf(field_1884));
        values.put("narrator", String.valueOf(field_1896.method_18509()));
        for (class_304 binding : field_1839) values.put("key_" + binding.method_1431(), binding.method_1428());
        List<String> lines = new ArrayList<>();
        values.forEach((k, v) -> lines.add(k + ":" + v));
        try {
            Path path = field_1897.toPath();
            Files.write(path, lines, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            org.apache.logging.log4j.LogManager.getLogger("Options").error("Failed to save options", e);
        }
    }

    /**
     * Every category gives 1.0 here, whatever the file holds; the game returns the stored volume
     * for that category.
     */
    public float method_1630(class_3419 category) { return 1.0F; }

    /**
     * Always the fallback; the game returns its stored text background opacity when the chat-only
     * background option is off.
     */
    public float method_19343(float fallback) { return fallback; }

    public void method_1641(class_304 binding, class_3675.class_306 key) {
        binding.method_1422(key);
        method_1640();
    }

    public void method_31043(class_5498 perspective) { this.field_26677 = perspective; }

    public class_5498 method_31044() { return field_26677; }
}
