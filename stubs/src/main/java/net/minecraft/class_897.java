// Stand-in for Minecraft 1.16.5 (intermediary names): EntityRenderer. render draws only the name
// label, as the game does for an entity that has one (a dark backdrop, then the text).
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_898 field_4676;

    protected class_897(class_898 dispatcher) {
        this.field_4676 = dispatcher;
    }

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (method_3921(entity)) method_3926(entity, entity.method_5476(), matrices, vertexConsumers, light);
    }

    /**
     * Unlike the game, this stub labels any entity whose display name is not null; the game labels
     * an entity only if it asks for its name to be shown, or if it has a custom name and is the
     * targeted entity.
     */
    protected boolean method_3921(T entity) {
        return entity.method_5476() != null;
    }

    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (field_4676.method_23168(entity) > 4096.0) return;
        boolean visible = !entity.method_21751();
        matrices.method_22903();
        matrices.method_22904(0.0, entity.method_17682() + 0.5F, 0.0);
        matrices.method_22907(field_4676.method_24197());
        matrices.method_22905(-0.025F, -0.025F, 0.025F);
        class_1159 matrix = matrices.method_23760().method_23761();
        int backdrop = (int) (class_310.method_1551().field_1690.method_19343(0.25F) * 255.0F) << 24;
        class_327 font = method_3932();
        float x = -font.method_27525(text) / 2;
        font.method_30882(text, x, 0, 553648127, false, matrix, vertexConsumers, visible, backdrop, light);
        if (visible) font.method_30882(text, x, 0, -1, false, matrix, vertexConsumers, false, 0, light);
        matrices.method_22909();
    }

    public class_327 method_3932() { return class_310.method_1551().field_1772; }
}
