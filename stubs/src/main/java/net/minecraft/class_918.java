// Stand-in for Minecraft 1.16.5 (intermediary names): ItemRenderer. An item drawn in the GUI is
// reported to the stand-in's readout as the item sprite bound for it (minecraft:item/<name>).
package net.minecraft;

public class class_918 {
    public float field_4730;

    public void method_4023(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        class_2960 id = class_2378.field_11142.method_10221(stack.method_7909());
        if (id != null) standin.game.Readout.bind(id.method_12836() + ":item/" + id.method_12832());
    }

    public void method_4025(class_327 a, class_1799 b, int c, int d) {}
}
