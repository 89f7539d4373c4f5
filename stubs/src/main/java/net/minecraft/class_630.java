// Stand-in for Minecraft 1.16.5 (intermediary names): ModelPart: its pivot and angles, copied and
// applied to a matrix stack as in the game; render writes its cuboids' faces (nothing is rasterized).
package net.minecraft;

public class class_630 {
    public float field_3654;
    public float field_3655;
    public float field_3656;
    public float field_3657;
    public boolean field_3665 = true;
    public boolean field_3666;
    private int cuboids;
    public float field_3674;
    public float field_3675;
    public class_630(int a, int b, int c, int d) { }
    public void method_2851(float x, float y, float z) { field_3657 = x; field_3656 = y; field_3655 = z; }

    public void method_17138(class_630 other) {
        field_3654 = other.field_3654;
        field_3675 = other.field_3675;
        field_3674 = other.field_3674;
        field_3657 = other.field_3657;
        field_3656 = other.field_3656;
        field_3655 = other.field_3655;
    }

    public void method_22698(class_4587 a, class_4588 b, int c, int d) { method_22699(a, b, c, d, 1.0F, 1.0F, 1.0F, 1.0F); }

    /** render: each cuboid writes its six faces (24 vertices); nothing is rasterized. */
    public void method_22699(class_4587 a, class_4588 b, int c, int d, float e, float f, float g, float h) {
        if (!field_3665) return;
        for (int i = 0; i < cuboids * 24; i++) b.method_22912(0, 0, 0).method_1344();
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_22904(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        if (field_3674 != 0.0F) matrices.method_22907(class_1160.field_20707.method_23626(field_3674));
        if (field_3675 != 0.0F) matrices.method_22907(class_1160.field_20705.method_23626(field_3675));
        if (field_3654 != 0.0F) matrices.method_22907(class_1160.field_20703.method_23626(field_3654));
    }

    public void method_2856(float a, float b, float c, float d, float e, float f, float g) { cuboids++; }

    /** Stand-in readout: pitch, yaw and roll. */
    public String angles() {
        return String.format(java.util.Locale.ROOT, "(%.2f,%.2f,%.2f)", field_3654, field_3675, field_3674);
    }
}
