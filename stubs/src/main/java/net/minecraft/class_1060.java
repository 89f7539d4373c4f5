// Stand-in for Minecraft 1.16.5 (intermediary names): TextureManager (textures kept by id; binding
// is only reported to the stand-in's readout, since nothing is rasterized).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    public final Map<class_2960, class_1044> field_5286 = new HashMap<>();
    private final Map<String, Integer> field_5288 = new HashMap<>();

    public void method_22813(class_2960 id) {
        standin.game.Readout.bind(id.toString());
    }

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = field_5286.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void method_4615(class_2960 id) {
        class_1044 texture = field_5286.remove(id);
        if (texture != null) texture.close();
    }

    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = field_5288.merge(prefix, 1, Integer::sum);
        class_2960 id = new class_2960(String.format("dynamic/%s_%d", prefix, n));
        method_4616(id, texture);
        return id;
    }
}
