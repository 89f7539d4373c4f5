// Stand-in for Minecraft 1.16.5 (intermediary names): VoxelShapes. Only the empty shape.
package net.minecraft;

public final class class_259 {
    private static final class_265 field_1385 = new class_265() {};

    public static class_265 method_1073() { return field_1385; }
}
