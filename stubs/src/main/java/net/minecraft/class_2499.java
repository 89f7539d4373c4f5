// Stand-in for Minecraft 1.16.5 (intermediary names): NbtList. Only what the mod uses.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> field_11550 = new ArrayList<>();

    public class_2487 method_10602(int i) { return field_11550.get(i) instanceof class_2487 c ? c : new class_2487(); }
    public String method_10608(int a) { return null; }
    public int method_10601() { return field_11550.isEmpty() ? 0 : class_2487.type(field_11550.get(0)); }
    @Override public class_2520 get(int i) { return field_11550.get(i); }
    @Override public int size() { return field_11550.size(); }
    @Override public void add(int i, class_2520 element) { field_11550.add(i, element); }
    @Override public class_2520 remove(int i) { return field_11550.remove(i); }
}
