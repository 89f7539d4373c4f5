// Stand-in for Minecraft 1.16.5 (intermediary names): Slot. Only what the mod uses.
package net.minecraft;

public class class_1735 {
    public class_1263 field_7871;
    public int field_7872;
    public int field_7873;
    public int field_7874;
    public class_1799 method_7677() { return null; }
    public boolean method_7681() { return false; }
    public boolean method_7682() { return false; }
}
