// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerEntityRenderer (the player model, default
// or slim arms). Only what the mod uses.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_898 dispatcher, boolean slim) {
        super(dispatcher, new class_591<>(0.0F, slim), 0.5F);
    }

    protected void method_4058(class_742 a, class_4587 b, float c, float d, float e) {
        super.method_4058(a, b, c, d, e);
    }
}
