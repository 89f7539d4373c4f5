// Stand-in for Minecraft 1.16.5 (intermediary names): VertexConsumer. Only what the mod uses.
package net.minecraft;

public interface class_4588 {
    class_4588 method_22912(double x, double y, double z);
    class_4588 method_1336(int red, int green, int blue, int alpha);
    class_4588 method_22913(float u, float v);
    void method_1344();

    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
    }

    default class_4588 method_22916(int light) { return this; }

    /**
     * Ignores the matrix; the game transforms the position by it first.
     */
    default class_4588 method_22918(class_1159 matrix, float x, float y, float z) {
        return method_22912(x, y, z);
    }
}
