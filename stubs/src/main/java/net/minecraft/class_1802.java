// Stand-in for Minecraft 1.16.5 (intermediary names): Items. Only what the mod uses.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8288 = null;
    public static final class_1792 field_8407 = null;
    public static final class_1792 field_8864 = null;
}
