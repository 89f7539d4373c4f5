// Stand-in for Minecraft 1.16.5 (intermediary names): KeyBinding. Only what the mod and the
// stand-in use.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 implements Comparable<class_304> {
    private static final Map<String, class_304> field_1657 = new HashMap<>();
    private static final Map<class_3675.class_306, class_304> field_1658 = new HashMap<>();
    private final String field_1660;
    private final class_3675.class_306 field_1654;
    private final String field_1659;
    private class_3675.class_306 field_1655;
    private boolean field_1653;
    private int field_1661;

    public class_304(String translationKey, int code, String category) {
        this(translationKey, class_3675.class_307.field_1668, code, category);
    }

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.field_1660 = translationKey;
        this.field_1655 = type.method_1447(code);
        this.field_1654 = this.field_1655;
        this.field_1659 = category;
        field_1657.put(translationKey, this);
        field_1658.put(field_1655, this);
    }

    public static void method_1420(class_3675.class_306 key) {
        class_304 binding = field_1658.get(key);
        if (binding != null) binding.field_1661++;
    }

    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        class_304 binding = field_1658.get(key);
        if (binding != null) binding.method_23481(pressed);
    }

    public static void method_1437() {
        for (class_304 binding : field_1657.values()) binding.method_1425();
    }

    public static void method_1426() {
        field_1658.clear();
        for (class_304 binding : field_1657.values()) field_1658.put(binding.field_1655, binding);
    }

    private void method_1425() {
        field_1661 = 0;
        method_23481(false);
    }

    public boolean method_1434() { return field_1653; }

    public void method_23481(boolean pressed) { this.field_1653 = pressed; }

    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    public boolean method_1415() { return field_1655.equals(class_3675.field_16237); }

    /**
     * The scan code is ignored in this stub; the game matches a binding set to a scan code by that
     * scan code when the key code is unknown.
     */
    public boolean method_1417(int keyCode, int scanCode) {
        return field_1655.method_1442() == class_3675.class_307.field_1668 && field_1655.method_1444() == keyCode;
    }

    public void method_1422(class_3675.class_306 key) { this.field_1655 = key; }

    public String method_1423() { return field_1659; }
    public String method_1428() { return field_1655.method_1441(); }
    public String method_1431() { return field_1660; }
    public class_2561 method_16007() { return field_1655.method_27445(); }

    /**
     * Compares raw translation keys only; the game orders by category first and compares
     * translated names within one category.
     */
    @Override
    public int compareTo(class_304 other) {
        return field_1660.compareTo(other.field_1660);
    }
}
