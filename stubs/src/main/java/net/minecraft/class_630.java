// Stand-in for Minecraft 1.16.5 (intermediary names): ModelPart. Only what the mod uses.
package net.minecraft;

public class class_630 {
    public float field_3654;
    public float field_3655;
    public float field_3656;
    public float field_3657;
    public boolean field_3666;
    public float field_3674;
    public float field_3675;
    public class_630(int a, int b, int c, int d) { }
    public void method_17138(class_630 a) {}
    public void method_22698(class_4587 a, class_4588 b, int c, int d) {}
    public void method_22699(class_4587 a, class_4588 b, int c, int d, float e, float f, float g, float h) {}
    public void method_22703(class_4587 a) {}
    public void method_2856(float a, float b, float c, float d, float e, float f, float g) {}
}
