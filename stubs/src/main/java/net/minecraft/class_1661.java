// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerInventory. Main (36, hotbar first),
// armor (4, feet first) and offhand (1), as in the game.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public class_1799 method_7399() { return null; }

    @Override
    public int method_5439() { return field_7547.size() + field_7548.size() + field_7544.size(); }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < field_7547.size()) return field_7547.get(slot);
        slot -= field_7547.size();
        return slot < field_7548.size() ? field_7548.get(slot) : field_7544.get(slot - field_7548.size());
    }
}
