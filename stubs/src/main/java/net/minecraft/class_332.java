// Stand-in for Minecraft 1.16.5 (intermediary names): DrawableHelper. Only what the mod uses.
package net.minecraft;

public class class_332 {
    public static void method_25290(class_4587 a, int b, int c, float d, float e, int f, int g, int h, int i) {}
    public static void method_25293(class_4587 a, int b, int c, int d, int e, float f, float g, int h, int i, int j, int k) {}
    public static void method_25294(class_4587 a, int b, int c, int d, int e, int f) {}
    protected void method_25296(class_4587 a, int b, int c, int d, int e, int f, int g) {}
    public static void method_25298(class_4587 a, int b, int c, int d, int e, int f, class_1058 g) {}
    public void method_25302(class_4587 a, int b, int c, int d, int e, int f, int g) {}
    public static void method_27534(class_4587 a, class_327 b, class_2561 c, int d, int e, int f) {}
}
