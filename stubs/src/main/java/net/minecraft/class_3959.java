// Stand-in for Minecraft 1.16.5 (intermediary names): RaycastContext. Only what the mod uses.
package net.minecraft;

public class class_3959 {
    private final class_243 field_17553;
    private final class_243 field_17554;

    /**
     * Only the two points are kept, while the game also uses c, d and e for its shape and fluid
     * tests.
     */
    public class_3959(class_243 a, class_243 b, class_3959.class_3960 c, class_3959.class_242 d, class_1297 e) {
        this.field_17553 = a;
        this.field_17554 = b;
    }

    public class_243 method_17750() { return field_17553; }
    public class_243 method_17747() { return field_17554; }

    public enum class_242 {
        field_1347;
    }
    public enum class_3960 {
        field_17558;
    }
}
