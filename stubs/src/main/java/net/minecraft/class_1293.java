// Stand-in for Minecraft 1.16.5 (intermediary names): StatusEffectInstance. Only what the mod uses.
package net.minecraft;

public class class_1293 {
    public int method_5578() { return 0; }
    public class_1291 method_5579() { return null; }
    public int method_5584() { return 0; }
    public boolean method_5592() { return false; }
}
