// Stand-in for Minecraft 1.16.5 (intermediary names): DebugHud (F3). render draws the left and right
// lines as the game does, each on its backdrop; the stand-in's lines are a few of the game's.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_340 extends class_332 {
    public class_310 field_2079;
    private final class_327 field_2081;

    public class_340(class_310 client) {
        this.field_2079 = client;
        this.field_2081 = client.field_1772;
    }

    public List<String> method_1835() {
        List<String> lines = new ArrayList<>();
        lines.add("Minecraft 1.16.5 (1.16.5/fabric)");
        lines.add(field_2079.field_1770);
        class_1297 e = field_2079.field_1724;
        lines.add("");
        lines.add(String.format(Locale.ROOT, "XYZ: %.3f / %.5f / %.3f", e.method_23317(), e.method_23318(), e.method_23321()));
        class_2338 b = e.method_24515();
        lines.add(String.format(Locale.ROOT, "Block: %d %d %d", b.method_10263(), b.method_10264(), b.method_10260()));
        lines.add(String.format(Locale.ROOT, "Chunk: %d %d %d in %d %d %d", b.method_10263() & 15, b.method_10264() & 15,
            b.method_10260() & 15, b.method_10263() >> 4, b.method_10264() >> 4, b.method_10260() >> 4));
        return lines;
    }

    public List<String> method_1839() {
        List<String> lines = new ArrayList<>();
        lines.add("Java: " + System.getProperty("java.version") + " 64bit");
        lines.add(String.format(Locale.ROOT, "Display: %dx%d", field_2079.method_22683().method_4489(), field_2079.method_22683().method_4506()));
        return lines;
    }

    /**
     * Draws only the two text columns; the game also updates the targeted block and fluid and may
     * draw the frame-time and profiler charts.
     */
    public void method_1846(class_4587 matrices) {
        method_1847(matrices);
        method_1848(matrices);
    }

    protected void method_1847(class_4587 matrices) {
        List<String> lines = method_1835();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line == null || line.isEmpty()) continue;
            int y = 2 + 9 * i;
            method_25294(matrices, 1, y - 1, 2 + field_2081.method_1727(line) + 1, y + 8, -1873784752);
            field_2081.method_1729(matrices, line, 2.0F, y, 14737632);
        }
    }

    protected void method_1848(class_4587 matrices) {
        List<String> lines = method_1839();
        int width = field_2079.method_22683().method_4486();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line == null || line.isEmpty()) continue;
            int w = field_2081.method_1727(line);
            int x = width - 2 - w;
            int y = 2 + 9 * i;
            method_25294(matrices, x - 1, y - 1, x + w + 1, y + 8, -1873784752);
            field_2081.method_1729(matrices, line, x, y, 14737632);
        }
    }
}
