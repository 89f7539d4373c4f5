// Stand-in for Minecraft 1.16.5 (intermediary names): ItemRenderer. Only what the mod uses.
package net.minecraft;

public class class_918 {
    public float field_4730;
    public void method_4023(class_1799 a, int b, int c) {}
    public void method_4025(class_327 a, class_1799 b, int c, int d) {}
}
