// Stand-in for Minecraft 1.16.5 (intermediary names): VertexFormats. Only what the mod uses.
package net.minecraft;

public class class_290 {
    public static final class_293 field_1575 = new class_293("position_texture_color");
    public static final class_293 field_1576 = new class_293("position_color");
    public static final class_293 field_1585 = new class_293("position_texture");
}
