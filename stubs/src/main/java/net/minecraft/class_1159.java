// Stand-in for Minecraft 1.16.5 (intermediary names): Matrix4f (kept as a translation and a scale).
package net.minecraft;

public class class_1159 {
    float tx, ty, tz, sx = 1, sy = 1, sz = 1;

    public class_1159() {
    }

    public class_1159(class_1159 other) {
        tx = other.tx; ty = other.ty; tz = other.tz; sx = other.sx; sy = other.sy; sz = other.sz;
    }

    public class_1159 method_22673() {
        return new class_1159(this);
    }
}
