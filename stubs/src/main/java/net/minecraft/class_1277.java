// Stand-in for Minecraft 1.16.5 (intermediary names): SimpleInventory (the contents of a container
// the server opened).
package net.minecraft;

public class class_1277 implements class_1263 {
    private final class_2371<class_1799> field_5828;

    public class_1277(int size) { this.field_5828 = class_2371.method_10213(size, class_1799.field_8037); }

    @Override public class_1799 method_5438(int slot) { return field_5828.get(slot); }
    @Override public int method_5439() { return field_5828.size(); }
    @Override public void method_5447(int slot, class_1799 stack) { field_5828.set(slot, stack); }
}
