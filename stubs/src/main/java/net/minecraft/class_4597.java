// Stand-in for Minecraft 1.16.5 (intermediary names): VertexConsumerProvider. Only what the mod uses.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 a);
    public static class class_4598 implements class_4597 {
        public class_4588 getBuffer(class_1921 a) { return null; }
        public void method_22993() {}
        public void method_22994(class_1921 a) {}
    }
}
