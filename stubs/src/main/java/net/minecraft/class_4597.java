// Stand-in for Minecraft 1.16.5 (intermediary names): VertexConsumerProvider. The Immediate one hands
// out one counting buffer; draw() reports its quads to the stand-in's readout (nothing is rasterized).
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 a);
    public static class class_4598 implements class_4597 {
        private final class_287 field_20952 = new class_287();
        private boolean field_20953;

        public class_4588 getBuffer(class_1921 a) {
            if (!field_20953) field_20952.method_1328(7, null);
            field_20953 = true;
            return field_20952;
        }

        public void method_22993() {
            if (!field_20953) return;
            field_20952.method_1326();
            field_20953 = false;
            for (int i = 0; i < field_20952.vertexCount() / 4; i++) standin.game.Readout.quad();
        }

        public void method_22994(class_1921 a) { method_22993(); }
    }
}
