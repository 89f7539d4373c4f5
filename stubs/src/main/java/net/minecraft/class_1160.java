// Stand-in for Minecraft 1.16.5 (intermediary names): Vector3f with the axis constants and their
// rotations (the stand-in's MatrixStack keeps only translation and scale, so rotations are values).
package net.minecraft;

public class class_1160 {
    public static final class_1160 field_20703 = new class_1160(1.0F, 0.0F, 0.0F);
    public static final class_1160 field_20705 = new class_1160(0.0F, 1.0F, 0.0F);
    public static final class_1160 field_20707 = new class_1160(0.0F, 0.0F, 1.0F);
    private final float field_20722, field_20723, field_20724;

    public class_1160(float x, float y, float z) {
        this.field_20722 = x;
        this.field_20723 = y;
        this.field_20724 = z;
    }

    /** getRadialQuaternion */
    public class_1158 method_23626(float radians) {
        float s = (float) Math.sin(radians / 2.0F);
        return new class_1158(field_20722 * s, field_20723 * s, field_20724 * s, (float) Math.cos(radians / 2.0F));
    }

    /** getDegreesQuaternion */
    public class_1158 method_23214(float degrees) {
        return method_23626((float) Math.toRadians(degrees));
    }
}
