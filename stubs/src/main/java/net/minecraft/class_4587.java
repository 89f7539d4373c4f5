// Stand-in for Minecraft 1.16.5 (intermediary names): MatrixStack (translation and scale only).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<class_4587.class_4665> field_20898 = new ArrayDeque<>();

    public class_4587() {
        field_20898.add(new class_4665(new class_1159()));
    }

    public void method_22903() {
        field_20898.addLast(new class_4665(field_20898.getLast().field_20899.method_22673()));
    }

    public void method_22909() {
        field_20898.removeLast();
    }

    public boolean method_22911() {
        return field_20898.size() == 1;
    }

    public void method_22904(double x, double y, double z) {
        class_1159 m = field_20898.getLast().field_20899;
        m.tx += (float) x * m.sx;
        m.ty += (float) y * m.sy;
        m.tz += (float) z * m.sz;
    }

    public void method_22905(float x, float y, float z) {
        class_1159 m = field_20898.getLast().field_20899;
        m.sx *= x;
        m.sy *= y;
        m.sz *= z;
    }

    /**
     * Ignores the rotation; the game multiplies it into the top entry's matrices.
     */
    public void method_22907(class_1158 rotation) {
    }

    public class_4587.class_4665 method_23760() {
        return field_20898.getLast();
    }

    public static final class class_4665 {
        final class_1159 field_20899;

        class_4665(class_1159 model) {
            this.field_20899 = model;
        }

        public class_1159 method_23761() {
            return field_20899;
        }
    }
}
