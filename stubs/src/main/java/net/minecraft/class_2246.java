// Stand-in for Minecraft 1.16.5 (intermediary names): Blocks. Only what the mod uses.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = new class_2248();
    public static final class_2248 field_10164 = new class_2248();
    public static final class_2248 field_10340 = new class_2248();
}
