// Stand-in for Minecraft 1.16.5 (intermediary names): ItemRenderer. Nothing is rasterized: each item
// drawn in a GUI is reported to the readout as "[id xcount]".
package net.minecraft;

public class class_918 {
    public float field_4730;

    public void method_4023(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        standin.game.Readout.text("[" + class_2378.field_11142.method_10221(stack.method_7909()).method_12832()
            + (stack.method_7947() > 1 ? " x" + stack.method_7947() : "") + "]");
    }

    public void method_27951(class_1309 entity, class_1799 stack, int x, int y) {
        method_4023(stack, x, y);
    }

    public void method_4025(class_327 textRenderer, class_1799 stack, int x, int y) {}
}
