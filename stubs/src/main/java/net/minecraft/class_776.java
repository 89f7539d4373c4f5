// Stand-in for Minecraft 1.16.5 (intermediary names): BlockRenderManager. A block drawn as an entity
// writes the six faces of its cube (24 vertices) to the buffer; nothing is rasterized.
package net.minecraft;

public class class_776 {
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        if (state.method_26217() != class_2464.field_11458) return;
        class_4588 buffer = vertexConsumers.getBuffer(null);
        for (int i = 0; i < 24; i++) buffer.method_22912(i & 1, (i >> 1) & 1, (i >> 2) & 1).method_1344();
    }
}
