// Stand-in for Minecraft 1.16.5 (intermediary names): StatusEffect. Only what the mod uses.
package net.minecraft;

public class class_1291 {
    public class_2561 method_5560() { return null; }
    public boolean method_5573() { return false; }
}
