// Stand-in for Minecraft 1.16.5 (intermediary names): Vec3i (doubles are floored, as in BlockPos).
package net.minecraft;

public class class_2382 {
    private final int field_11175, field_11174, field_11173;
    public int method_10260() { return field_11173; }
    public int method_10263() { return field_11175; }
    public int method_10264() { return field_11174; }
    public class_2382(int a, int b, int c) { field_11175 = a; field_11174 = b; field_11173 = c; }
    public class_2382(double a, double b, double c) { this((int) Math.floor(a), (int) Math.floor(b), (int) Math.floor(c)); }
}
