// Stand-in for Minecraft 1.16.5 (intermediary names): Formatting. Only what the mod uses.
package net.minecraft;

public enum class_124 {
    field_1067, field_1056, field_1068, field_1076;
    public static String method_539(String a) { return null; }
}
