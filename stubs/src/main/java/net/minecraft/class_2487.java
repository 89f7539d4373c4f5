// Stand-in for Minecraft 1.16.5 (intermediary names): NbtCompound (values kept in a map; type ids
// as in the game: 3 int, 6 double, 8 string, 9 list, 10 compound, 99 any number).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    private final Map<String, Object> field_11515 = new HashMap<>();

    static int type(Object value) {
        return value instanceof class_2487 ? 10 : value instanceof class_2499 ? 9 : value instanceof String ? 8
            : value instanceof Integer ? 3 : value instanceof Double ? 6 : 0;
    }

    public int method_10550(String key) { return field_11515.get(key) instanceof Number n ? n.intValue() : 0; }
    public double method_10574(String key) { return field_11515.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public String method_10558(String key) { return field_11515.get(key) instanceof String s ? s : ""; }
    public class_2487 method_10562(String key) { return field_11515.get(key) instanceof class_2487 c ? c : new class_2487(); }

    public class_2499 method_10554(String key, int type) {
        return field_11515.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == type) ? list : new class_2499();
    }

    public boolean method_10573(String key, int type) {
        int held = type(field_11515.get(key));
        return held == type || type == 99 && (held == 3 || held == 6);
    }

    public void method_10569(String key, int value) { field_11515.put(key, value); }
    public void method_10549(String key, double value) { field_11515.put(key, value); }
    public void method_10582(String key, String value) { field_11515.put(key, value); }
    public class_2520 method_10566(String key, class_2520 element) { return (class_2520) field_11515.put(key, element); }
}
