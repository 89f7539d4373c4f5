// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerInventory (main, armour and offhand
// lists, the selected hotbar slot). Only what the mod uses.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_1657 field_7546;

    public class_1661(class_1657 player) { this.field_7546 = player; }

    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; }
    public class_1799 method_7399() { return null; }
}
