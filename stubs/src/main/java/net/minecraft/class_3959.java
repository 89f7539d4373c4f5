// Stand-in for Minecraft 1.16.5 (intermediary names): RaycastContext. Only what the mod uses.
package net.minecraft;

public class class_3959 {
    public class_3959(class_243 a, class_243 b, class_3959.class_3960 c, class_3959.class_242 d, class_1297 e) { }
    public enum class_242 {
        field_1347;
    }
    public enum class_3960 {
        field_17558;
    }
}
