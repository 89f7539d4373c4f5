// Stand-in for Minecraft 1.16.5 (intermediary names): Vec3i. Only what the mod uses.
package net.minecraft;

public class class_2382 {
    public int method_10260() { return 0; }
    public int method_10263() { return 0; }
    public int method_10264() { return 0; }
    public class_2382(int a, int b, int c) {}
    public class_2382(double a, double b, double c) {}
}
