// Stand-in for Minecraft 1.16.5 (intermediary names): RenderLayer. Only what the mod uses.
package net.minecraft;

public abstract class class_1921 {
    final class_2960 texture;

    class_1921(class_2960 texture) {
        this.texture = texture;
    }

    /** A text layer on a texture (drawing binds it; see class_4597.class_4598). */
    public static class_1921 method_23028(class_2960 texture) { return new class_1921(texture) {}; }
    public static class_1921 method_23580(class_2960 a) { return null; }
    public static class_1921 method_23593() { return null; }
    public static class_1921 method_25448(class_2960 a) { return null; }
}
