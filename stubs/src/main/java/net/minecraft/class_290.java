// Stand-in for Minecraft 1.16.5 (intermediary names): VertexFormats. Only what the mod uses.
package net.minecraft;

public class class_290 {
    public static final class_293 field_1575 = null;
    public static final class_293 field_1576 = null;
    public static final class_293 field_1585 = null;
}
