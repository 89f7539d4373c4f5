// Stand-in for Minecraft 1.16.5 (intermediary names): Vec3d. Only what the mod uses.
package net.minecraft;

public class class_243 {
    public final double field_1350;
    public final double field_1351;
    public final double field_1352;
    public class_243(double a, double b, double c) { this.field_1352 = a; this.field_1351 = b; this.field_1350 = c; }
    public class_243 method_1019(class_243 a) { return method_1031(a.field_1352, a.field_1351, a.field_1350); }
    public class_243 method_1020(class_243 a) { return method_1031(-a.field_1352, -a.field_1351, -a.field_1350); }
    public class_243 method_1021(double a) { return new class_243(field_1352 * a, field_1351 * a, field_1350 * a); }
    public double method_1025(class_243 a) { return method_1028(a.field_1352, a.field_1351, a.field_1350); }
    public double method_1026(class_243 a) { return field_1352 * a.field_1352 + field_1351 * a.field_1351 + field_1350 * a.field_1350; }
    public double method_1027() { return method_1026(this); }
    public double method_1028(double a, double b, double c) { return new class_243(a, b, c).method_1020(this).method_1027(); }
    public class_243 method_1029() {
        double length = Math.sqrt(method_1027());
        // A near-zero vector gives a new zero vector here, where the game returns its shared ZERO
        // constant; the game also divides by the length instead of multiplying by its inverse.
        return length < 1.0E-4 ? new class_243(0, 0, 0) : method_1021(1 / length);
    }
    public class_243 method_1031(double a, double b, double c) { return new class_243(field_1352 + a, field_1351 + b, field_1350 + c); }
    public class_243 method_1036(class_243 a) {
        return new class_243(field_1351 * a.field_1350 - field_1350 * a.field_1351, field_1350 * a.field_1352 - field_1352 * a.field_1350,
            field_1352 * a.field_1351 - field_1351 * a.field_1352);
    }
}
