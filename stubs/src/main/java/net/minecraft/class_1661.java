// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerInventory (main 36, armor 4, offhand 1,
// the stack on the cursor). Only what the mod and the stand-in's screens use.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;
    private class_1799 cursorStack = class_1799.field_8037;

    public class_1661(class_1657 player) { this.field_7546 = player; }

    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; }
    public class_1799 method_7399() { return cursorStack; }
    public void method_7396(class_1799 stack) { this.cursorStack = stack; }

    @Override public int method_5439() { return 41; }
    /**
     * Any slot past 40 reads and writes the offhand here, while the game reads an empty stack and
     * stores nothing there.
     */
    @Override public class_1799 method_5438(int slot) {
        return slot < 36 ? field_7547.get(slot) : slot < 40 ? field_7548.get(slot - 36) : field_7544.get(0);
    }
    @Override public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) field_7547.set(slot, stack);
        else if (slot < 40) field_7548.set(slot - 36, stack);
        else field_7544.set(0, stack);
    }
}
