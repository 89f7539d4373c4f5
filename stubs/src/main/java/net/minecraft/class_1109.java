// Stand-in for Minecraft 1.16.5 (intermediary names): PositionedSoundInstance. Only what the mod uses.
package net.minecraft;

public class class_1109 extends class_1102 {
    /**
     * Stores only the id and the volume, unlike the game's sound instance.
     */
    public class_1109(class_2960 a, class_3419 b, float c, float d, boolean e, int f, class_1113.class_1114 g, double h, double i, double j, boolean k) {
        super(a, b);
        this.field_5442 = c;
    }

    public static class_1109 method_4757(class_3414 a, float b, float c) {
        return new class_1109(a == null ? null : a.method_14833(), class_3419.MASTER, c, b, false, 0, null, 0.0, 0.0, 0.0, true);
    }

    public static class_1109 method_4758(class_3414 a, float b) { return method_4757(a, b, 0.25F); }
}
