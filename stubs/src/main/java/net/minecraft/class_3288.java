// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackProfile. Only what the mod uses,
// plus the name and the always-enabled flag for the stand-in's ResourcePackManager.
package net.minecraft;

import java.util.function.Supplier;

public class class_3288 {
    private final String field_14272;
    private final boolean field_14271;

    public class_3288(String a, boolean b, Supplier<class_3262> c, class_2561 d, class_2561 e, class_3281 f, class_3288.class_3289 g, boolean h, class_5352 i) {
        this.field_14272 = a;
        this.field_14271 = b;
    }

    public static class_3288 method_14456(String a, boolean b, Supplier<class_3262> c, class_3288.class_5351 d, class_3288.class_3289 e, class_5352 f) { return null; }

    public String method_14463() { return field_14272; }
    public boolean method_14464() { return field_14271; }

    public enum class_3289 {
        field_14280;
    }
    public interface class_5351 {
    }
}
