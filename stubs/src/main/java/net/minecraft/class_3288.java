// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackProfile. Only what the mod uses.
package net.minecraft;

import java.util.function.Supplier;

public class class_3288 {
    public class_3288(String a, boolean b, Supplier<class_3262> c, class_2561 d, class_2561 e, class_3281 f, class_3288.class_3289 g, boolean h, class_5352 i) {}
    public static class_3288 method_14456(String a, boolean b, Supplier<class_3262> c, class_3288.class_5351 d, class_3288.class_3289 e, class_5352 f) { return null; }
    public enum class_3289 {
        field_14280;
    }
    public interface class_5351 {
    }
}
