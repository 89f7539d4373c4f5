// Stand-in for Minecraft 1.16.5 (intermediary names): BufferBuilder. Counts the vertices of each
// batch; nothing is rasterized.
package net.minecraft;

public class class_287 implements class_4588 {
    private int field_1554;
    private boolean field_1556;
    private int field_1566;

    public void method_1328(int drawMode, class_293 format) {
        if (field_1556) throw new IllegalStateException("Already building!");
        field_1556 = true;
        field_1566 = drawMode;
        field_1554 = 0;
    }

    public void method_1326() {
        if (!field_1556) throw new IllegalStateException("Not building!");
        field_1556 = false;
    }

    /**
     * Positions, colors and texture coordinates are dropped in this stub; the game writes them
     * into its vertex buffer.
     */
    @Override public class_4588 method_22912(double x, double y, double z) { return this; }
    @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
    @Override public class_4588 method_22913(float u, float v) { return this; }
    @Override public void method_1344() { field_1554++; }

    int vertexCount() { return field_1554; }
}
