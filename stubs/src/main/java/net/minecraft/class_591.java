// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerEntityModel. Only what the mod uses.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    public class_630 field_3479;
    public class_630 field_3482;
    public class_630 field_3483;
    public class_630 field_3484;
    public class_630 field_3486;
    public void method_2819(T a, float b, float c, float d, float e, float f) {}
}
