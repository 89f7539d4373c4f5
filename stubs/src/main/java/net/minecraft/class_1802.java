// Stand-in for Minecraft 1.16.5 (intermediary names): Items. Only what the mod uses.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792("air", 0);
    public static final class_1792 field_8288 = new class_1792("totem_of_undying", 0);
    public static final class_1792 field_8407 = null;
    public static final class_1792 field_8864 = null;
}
