// Stand-in for Minecraft 1.16.5 (intermediary names): Vec3d. Only what the mod uses.
package net.minecraft;

public class class_243 {
    public final double field_1350;
    public final double field_1351;
    public final double field_1352;
    public class_243(double a, double b, double c) { this.field_1352 = a; this.field_1351 = b; this.field_1350 = c; }
    public class_243 method_1019(class_243 a) { return null; }
    public class_243 method_1020(class_243 a) { return null; }
    public class_243 method_1021(double a) { return null; }
    public double method_1025(class_243 a) { return 0; }
    public double method_1026(class_243 a) { return 0; }
    public double method_1027() { return 0; }
    public double method_1028(double x, double y, double z) {
        double dx = x - field_1352, dy = y - field_1351, dz = z - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }
    public class_243 method_1029() { return null; }
    public class_243 method_1031(double a, double b, double c) { return null; }
    public class_243 method_1036(class_243 a) { return null; }
}
