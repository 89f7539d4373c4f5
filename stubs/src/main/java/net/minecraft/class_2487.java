// Stand-in for Minecraft 1.16.5 (intermediary names): NbtCompound (values kept in a map: String,
// Integer, Double, NbtCompound or NbtList). Only what the mod and the scenario's item verb use.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> field_11515 = new LinkedHashMap<>();

    public int method_10550(String key) { return field_11515.get(key) instanceof Number n ? n.intValue() : 0; }
    public class_2499 method_10554(String key, int type) {
        return field_11515.get(key) instanceof class_2499 list && (list.method_10601() == type || list.size() == 0) ? list : new class_2499();
    }
    public String method_10558(String key) { return field_11515.get(key) instanceof String s ? s : ""; }
    public class_2487 method_10562(String key) { return field_11515.get(key) instanceof class_2487 c ? c : new class_2487(); }
    public boolean method_10573(String key, int type) {
        Object v = field_11515.get(key);
        return v != null && (type == 99 ? v instanceof Number : type(v) == type);
    }
    public double method_10574(String key) { return field_11515.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public void method_10582(String key, String value) { field_11515.put(key, value); }
    public void method_10569(String key, int value) { field_11515.put(key, value); }
    /**
     * This takes any Object where the game takes an NBT element; type() then counts anything that
     * is not a String, Integer, Double or list as a compound (10).
     */
    public void method_10566(String key, Object value) { field_11515.put(key, value); }

    static int type(Object v) {
        return v instanceof String ? 8 : v instanceof Integer ? 3 : v instanceof Double ? 6 : v instanceof class_2499 ? 9 : 10;
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        field_11515.forEach((k, v) -> copy.field_11515.put(k, v instanceof class_2487 c ? c.method_10553() : v instanceof class_2499 l ? l.copy() : v));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.field_11515.equals(field_11515); }
    @Override public int hashCode() { return field_11515.hashCode(); }
    /**
     * Prints the map form {key=value}, not the game's SNBT text.
     */
    @Override public String toString() { return field_11515.toString(); }
}
