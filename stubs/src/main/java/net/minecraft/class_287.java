// Stand-in for Minecraft 1.16.5 (intermediary names): BufferBuilder. Only what the mod uses.
package net.minecraft;

public class class_287 implements class_4588 {
    public void method_1328(int a, class_293 b) {}
    public class_4588 method_1336(int a, int b, int c, int d) { return null; }
    public void method_1344() {}
    public class_4588 method_22912(double a, double b, double c) { return null; }
    public class_4588 method_22913(float a, float b) { return null; }
}
