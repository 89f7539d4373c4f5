// Stand-in for Minecraft 1.16.5 (intermediary names): VertexConsumerProvider. Immediate keeps the
// vertices given for each layer; drawing a layer binds its texture and counts its quads in the
// stand-in's readout (nothing is rasterized).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.game.Readout;

public interface class_4597 {
    class_4588 getBuffer(class_1921 a);

    public static class class_4598 implements class_4597 {
        private final Map<class_1921, int[]> field_20953 = new LinkedHashMap<>();

        public class_4588 getBuffer(class_1921 layer) {
            int[] vertices = field_20953.computeIfAbsent(layer, l -> new int[1]);
            return new class_4588() {
                public class_4588 method_22912(double x, double y, double z) { return this; }
                public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
                public class_4588 method_22913(float u, float v) { return this; }
                public void method_1344() { vertices[0]++; }
            };
        }

        public void method_22993() {
            for (class_1921 layer : field_20953.keySet().toArray(new class_1921[0])) method_22994(layer);
        }

        public void method_22994(class_1921 layer) {
            int[] vertices = field_20953.remove(layer);
            if (vertices == null || vertices[0] == 0) return;
            if (layer != null && layer.texture != null) Readout.bind(layer.texture.toString());
            for (int i = 0; i < vertices[0] / 4; i++) Readout.quad();
        }
    }
}
