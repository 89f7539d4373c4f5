// Stand-in for Minecraft 1.16.5 (intermediary names): NbtList (entries of one type: strings or
// compounds). Only what the mod and the scenario's item verb use.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2499 {
    private final List<Object> field_11550 = new ArrayList<>();

    public class_2487 method_10602(int i) { return i < field_11550.size() && field_11550.get(i) instanceof class_2487 c ? c : new class_2487(); }
    public String method_10608(int i) { return i < field_11550.size() && field_11550.get(i) instanceof String s ? s : ""; }
    public int size() { return field_11550.size(); }
    public int method_10601() { return field_11550.isEmpty() ? 0 : class_2487.type(field_11550.get(0)); }
    /**
     * Unlike the game's list, which refuses an element whose type differs from the first one's,
     * add here takes any Object.
     */
    public boolean add(Object value) { return field_11550.add(value); }

    class_2499 copy() {
        class_2499 copy = new class_2499();
        for (Object v : field_11550) copy.field_11550.add(v instanceof class_2487 c ? c.method_10553() : v);
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof class_2499 l && l.field_11550.equals(field_11550); }
    @Override public int hashCode() { return field_11550.hashCode(); }
    @Override public String toString() { return field_11550.toString(); }
}
