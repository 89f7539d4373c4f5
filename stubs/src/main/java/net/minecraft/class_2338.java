// Stand-in for Minecraft 1.16.5 (intermediary names): BlockPos. Only what the mod uses.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int a, int b, int c) { super(a, b, c); }
    public class_2338(double a, double b, double c) { super(a, b, c); }
}
