// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultedRegistry. The stand-in's block
// registry knows air and stone and makes a plain block for any other id it is asked for.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2348<T> extends class_2378<T> {
    private final Map<class_2960, T> entries = new HashMap<>();
    private final java.util.function.Supplier<T> maker;

    class_2348(java.util.function.Supplier<T> maker) { this.maker = maker; }

    void add(class_2960 id, T value) { entries.put(id, value); }

    @Override
    public T method_10223(class_2960 id) { return entries.computeIfAbsent(id, key -> maker.get()); }

    @Override
    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
}
