// Stand-in for Minecraft 1.16.5 (intermediary names): Vec3f. Only what the mod uses.
package net.minecraft;

public class class_1160 {
    public static final class_1160 field_20703 = null;
    public static final class_1160 field_20705 = null;
    public static final class_1160 field_20707 = null;
    public class_1158 method_23214(float a) { return null; }
    public class_1158 method_23626(float a) { return null; }
}
