// Stand-in for Minecraft 1.16.5 (intermediary names): Vector4f. Only what the mod uses.
package net.minecraft;

public class class_1162 {
    public void method_22674(class_1159 a) {}
    public void method_23851(float a, float b, float c, float d) {}
    public float method_4953() { return 0; }
    public float method_4956() { return 0; }
    public float method_4957() { return 0; }
}
