// Stand-in for Minecraft 1.16.5 (intermediary names): HeldItemRenderer. renderItem draws the
// first-person hands inside its own push and pop, as in the game (nothing is rasterized).
package net.minecraft;

public class class_759 {
    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light) {
        matrices.method_22903();
        matrices.method_22909();
    }
}
