// Stand-in for Minecraft 1.16.5 (intermediary names): Items. Only what the mod uses (the totem is
// registered as minecraft:totem_of_undying).
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8288 = class_2378.method_10230(class_2378.field_11142, new class_2960("totem_of_undying"), new class_1792());
    public static final class_1792 field_8407 = null;
    public static final class_1792 field_8864 = null;
}
