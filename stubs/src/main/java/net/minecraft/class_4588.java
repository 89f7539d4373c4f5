// Stand-in for Minecraft 1.16.5 (intermediary names): VertexConsumer. Only what the mod uses.
package net.minecraft;

public interface class_4588 {
    class_4588 method_1336(int a, int b, int c, int d);
    void method_1344();
    class_4588 method_22912(double a, double b, double c);
    class_4588 method_22913(float a, float b);
    default class_4588 method_22916(int a) { return null; }
    default class_4588 method_22918(class_1159 a, float b, float c, float d) { return null; }
}
