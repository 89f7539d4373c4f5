// Stand-in for Minecraft 1.16.5 (intermediary names): HungerManager. Only what the mod uses.
package net.minecraft;

public class class_1702 {
    private int field_7756 = 20;
    public int method_7586() { return field_7756; }
    public void method_7580(int level) { this.field_7756 = level; }
}
