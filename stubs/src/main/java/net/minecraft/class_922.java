// Stand-in for Minecraft 1.16.5 (intermediary names): LivingEntityRenderer. Only what the mod uses.
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected class_922(class_898 dispatcher) {
        super(dispatcher);
    }

    public M method_4038() { return null; }
    protected void method_4058(T a, class_4587 b, float c, float d, float e) {}
}
