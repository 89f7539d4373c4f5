// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerInventory. Only what the mod uses.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7544 = null;
    public int field_7545;
    public final class_2371<class_1799> field_7547 = null;
    public final class_2371<class_1799> field_7548 = null;
    public class_1799 method_7399() { return null; }
}
