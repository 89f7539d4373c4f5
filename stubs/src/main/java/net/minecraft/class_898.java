// Stand-in for Minecraft 1.16.5 (intermediary names): EntityRenderDispatcher. The stand-in has one
// renderer, the player renderer; distances are measured from the camera.
package net.minecraft;

public class class_898 {
    private final class_310 client;
    public class_4184 field_4686;
    private final class_1007 playerRenderer = new class_1007(this);

    public class_898(class_310 client) {
        this.client = client;
    }

    public double method_23168(class_1297 entity) {
        class_243 eye = client.field_1773.method_19418().method_19326();
        double dx = entity.method_23317() - eye.field_1352, dy = entity.method_23318() - eye.field_1351, dz = entity.method_23321() - eye.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_1158 method_24197() { return new class_1158(0, 0, 0, 1); }
    public boolean method_3950(class_1297 a, class_4604 b, double c, double d, double e) { return false; }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        return entity instanceof class_742 ? (class_897<? super T>) (class_897<?>) playerRenderer : null;
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = method_3953(entity);
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
