// Stand-in for Minecraft 1.16.5 (intermediary names): BossBarHud. render is the game's: each bar
// (textured) with its name above it, 19 px apart, down to a third of the screen.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 extends class_332 {
    private static final class_2960 field_2059 = new class_2960("textures/gui/bars.png");
    public class_310 field_2058;
    public final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    public class_337(class_310 client) {
        this.field_2058 = client;
    }

    public void method_1796(class_4587 matrices) {
        if (field_2060.isEmpty()) return;
        int width = field_2058.method_22683().method_4486();
        int y = 12;
        for (class_345 bar : field_2060.values()) {
            field_2058.method_1531().method_22813(field_2059);
            method_1799(matrices, width / 2 - 91, y, bar);
            class_2561 name = bar.method_5414();
            int w = field_2058.field_1772.method_27525(name);
            field_2058.field_1772.method_30881(matrices, name, width / 2f - w / 2f, y - 9, 16777215);
            y += 19;
            if (y >= field_2058.method_22683().method_4502() / 3) break;
        }
    }

    /**
     * Draws only the colour strips; the game also overlays the notches of a non-progress bar
     * style.
     */
    private void method_1799(class_4587 matrices, int x, int y, class_1259 bar) {
        method_25302(matrices, x, y, 0, bar.method_5420().ordinal() * 5 * 2, 182, 5);
        int filled = (int) (bar.method_5412() * 183.0F);
        if (filled > 0) method_25302(matrices, x, y, 0, bar.method_5420().ordinal() * 5 * 2 + 5, filled, 5);
    }
}
