// Stand-in for Minecraft 1.16.5 (intermediary names): Slot. Only what the mod and the stand-in's
// screens use.
package net.minecraft;

public class class_1735 {
    private final int field_7875;
    public final class_1263 field_7871;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.field_7875 = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() { return field_7871.method_5438(field_7875); }
    /**
     * Only stores the stack, while the game's Slot also marks itself dirty afterwards.
     */
    public void method_7673(class_1799 stack) { field_7871.method_5447(field_7875, stack); }
    public boolean method_7681() { return !method_7677().method_7960(); }
    public boolean method_7682() { return true; }
}
