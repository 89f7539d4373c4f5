// Stand-in for Minecraft 1.16.5 (intermediary names): Registry (ids and entries in a map; the item
// registry holds the items a scenario names). Only what the mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2378<T> {
    public static final class_2378<class_2396<?>> field_11141 = null;
    public static final class_2348<class_1792> field_11142 = new class_2348<>();
    public static final class_2348<class_2248> field_11146 = null;
    public static final class_2378<class_3414> field_11156 = null;
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    public class_2960 method_10221(T entry) {
        for (Map.Entry<class_2960, T> e : entries.entrySet()) if (e.getValue() == entry) return e.getKey();
        return null;
    }

    public T method_10223(class_2960 id) { return entries.get(id); }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.entries.put(id, entry);
        return entry;
    }
}
