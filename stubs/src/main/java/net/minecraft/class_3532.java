// Stand-in for Minecraft 1.16.5 (intermediary names): MathHelper. Only what the mod uses.
package net.minecraft;

public class class_3532 {
    /** lerp */
    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
}
