// Stand-in for Minecraft 1.16.5 (intermediary names): BipedEntityModel. Only what the mod uses.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    public class_630 field_3390;
    public class_630 field_3391;
    public class_630 field_3392;
    public class_630 field_3394;
    public class_630 field_3397;
    public class_630 field_3398;
    public class_630 field_3401;
    public void method_2819(T a, float b, float c, float d, float e, float f) {}
}
