// Stand-in for Minecraft 1.16.5 (intermediary names): ItemRenderer. An item drawn in the GUI is
// reported to the stand-in's readout as a bound texture named after its translation key; the
// overlay draws the count as the game does.
package net.minecraft;

public class class_918 {
    public float field_4730;

    public void method_4023(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) standin.game.Readout.bind(stack.method_7909().method_7876());
    }

    public void method_27951(class_1309 entity, class_1799 stack, int x, int y) {
        method_4023(stack, x, y);
    }

    public void method_4025(class_327 font, class_1799 stack, int x, int y) {
        if (stack.method_7960() || stack.method_7947() == 1) return;
        String count = String.valueOf(stack.method_7947());
        font.method_27521(count, x + 19 - 2 - font.method_1727(count), y + 6 + 3, 16777215, true, null, null, false, 0, 15728880);
    }
}
