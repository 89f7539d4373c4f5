// Stand-in for Minecraft 1.16.5 (intermediary names): EntityRenderer. Only what the mod uses.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_898 field_4676;

    protected class_897(class_898 dispatcher) {
        this.field_4676 = dispatcher;
    }

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {}

    protected void method_3926(T a, class_2561 b, class_4587 c, class_4597 d, int e) {}
    public class_327 method_3932() { return class_310.method_1551().field_1772; }
}
