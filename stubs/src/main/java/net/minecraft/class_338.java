// Stand-in for Minecraft 1.16.5 (intermediary names): ChatHud. Lines are kept, wrapped, logged as
// "[CHAT] ..." and drawn from the bottom up (9 px lines, 320 px wide, 40 px above the bottom);
// getText finds the style under the mouse as the game does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class class_338 extends class_332 {
    private static final Logger field_2065 = LogManager.getLogger();
    public final List<class_303<class_2561>> field_2061 = new ArrayList<>();
    public class_310 field_2062;
    private final List<String> field_2063 = new ArrayList<>();
    public final List<class_303<class_5481>> field_2064 = new ArrayList<>();
    public int field_2066;

    public class_338(class_310 client) {
        this.field_2062 = client;
    }

    /**
     * Lines are drawn opaque and unscaled; the game fades them out near the 200-tick limit and
     * applies chat opacity and scale.
     */
    public void method_1805(class_4587 matrices, int ticks) {
        if (method_23677()) return;
        boolean open = method_1819();
        int shown = 0;
        for (int i = field_2066; i < field_2064.size() && shown < method_1813(); i++) {
            class_303<class_5481> line = field_2064.get(i);
            if (!open && ticks - line.method_1414() >= 200) continue;
            int y = -shown * 9;
            method_25294(matrices, -2, y - 9, method_1811() + 4, y, 0x80000000);
            field_2062.field_1772.method_27517(matrices, line.method_1412(), 0, y - 8, 0xFFFFFF);
            shown++;
        }
    }

    /**
     * Always false; the game returns true when the chat visibility option is hidden.
     */
    public boolean method_23677() { return false; }

    public void method_1808(boolean clearHistory) {
        field_2064.clear();
        field_2061.clear();
        if (clearHistory) field_2063.clear();
    }

    public void method_1812(class_2561 message) {
        method_1804(message, 0);
    }

    public void method_1804(class_2561 message, int id) {
        method_1815(message, id, field_2062.field_1705 == null ? 0 : field_2062.field_1705.method_1738(), false);
        field_2065.info("[CHAT] {}", message.getString().replaceAll("\r", "\\\\r").replaceAll("\n", "\\\\n"));
    }

    public void method_1815(class_2561 message, int id, int ticks, boolean refresh) {
        if (id != 0) method_1807(id);
        for (class_5481 line : field_2062.field_1772.method_1728(message, method_1811())) {
            field_2064.add(0, new class_303<>(ticks, line, id));
        }
        while (field_2064.size() > 100) field_2064.remove(field_2064.size() - 1);
        if (!refresh) {
            field_2061.add(0, new class_303<>(ticks, message, id));
            while (field_2061.size() > 100) field_2061.remove(field_2061.size() - 1);
        }
    }

    public void method_1817() {
        field_2064.clear();
        for (int i = field_2061.size() - 1; i >= 0; i--) {
            class_303<class_2561> line = field_2061.get(i);
            method_1815(line.method_1412(), line.method_1413(), line.method_1414(), true);
        }
    }

    public void method_1807(int id) {
        field_2064.removeIf(line -> line.method_1413() == id);
        field_2061.removeIf(line -> line.method_1413() == id);
    }

    public List<String> method_1809() { return field_2063; }

    public void method_1803(String message) {
        if (field_2063.isEmpty() || !field_2063.get(field_2063.size() - 1).equals(message)) field_2063.add(message);
    }

    public class_2583 method_1816(double x, double y) {
        if (!method_1819() || method_23677()) return null;
        double dx = x - 2.0;
        double dy = field_2062.method_22683().method_4502() - y - 40.0;
        int line = (int) Math.floor(dy / 9.0) + field_2066;
        if (dx < 0 || dy < 0 || line < 0 || line >= field_2064.size() || dx > method_1811()) return null;
        return field_2062.field_1772.method_27527().method_30876(field_2064.get(line).method_1412(), (int) dx);
    }

    public boolean method_1819() { return field_2062.field_1755 instanceof class_408; }

    public void method_1802(double amount) {
        field_2066 = Math.max(0, Math.min(field_2064.size() - method_1813(), field_2066 + (int) amount));
    }

    /**
     * Fixed at 320 here; the game derives the width from the chat width option.
     */
    public int method_1811() { return 320; }

    /**
     * Fixed here; the game derives both counts from the focused and unfocused chat height options.
     */
    public int method_1813() { return method_1819() ? 20 : 10; }

    public double method_1814() { return field_2062.field_1690.field_1908; }
}
