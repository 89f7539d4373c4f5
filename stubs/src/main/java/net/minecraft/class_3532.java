// Stand-in for Minecraft 1.16.5 (intermediary names): MathHelper. Only what the mod uses.
package net.minecraft;

public class class_3532 {
    public static double method_16436(double a, double b, double c) { return 0; }
}
