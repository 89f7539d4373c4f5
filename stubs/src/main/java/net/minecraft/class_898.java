// Stand-in for Minecraft 1.16.5 (intermediary names): EntityRenderDispatcher. Holds the player
// renderers (default and slim) and renders an entity with the renderer for it, moved to its place,
// as in the game. Only players have renderers in the stand-in.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_898 {
    private final Map<String, class_1007> field_4687 = new HashMap<>();
    public class_4184 field_4686;

    public class_898() {
        field_4687.put("default", new class_1007(this, false));
        field_4687.put("slim", new class_1007(this, true));
    }

    /** configure */
    public void method_3941(class_1937 world, class_4184 camera, class_1297 target) {
        this.field_4686 = camera;
    }

    public class_897<? super class_1297> method_3953(class_1297 entity) {
        if (entity instanceof class_742) {
            @SuppressWarnings("unchecked")
            class_897<? super class_1297> renderer = (class_897<? super class_1297>) (class_897<?>) field_4687.get(((class_742) entity).method_3121());
            return renderer;
        }
        return null;
    }

    public void method_3954(class_1297 entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super class_1297> renderer = method_3953(entity);
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    public double method_23168(class_1297 entity) {
        return field_4686 == null ? 0 : field_4686.method_19326().method_1028(entity.method_23317(), entity.method_23318(), entity.method_23321());
    }

    public class_1158 method_24197() { return field_4686 == null ? class_1160.field_20705.method_23214(0) : field_4686.method_23767(); }

    public boolean method_3950(class_1297 entity, class_4604 frustum, double x, double y, double z) { return method_3953(entity) != null; }
}
