// Stand-in for Minecraft 1.16.5 (intermediary names): GameRenderer. renderWorld takes the field of
// view as the game does (reported to the readout with the smooth camera), places the camera, runs
// the world renderer and ends with renderHand (the stand-in binds the default skin for the arm).
// The client ticks it while a world is loaded (tick updates the held items, which reads the player's
// main hand, as in the game). Only what the mod uses otherwise.
package net.minecraft;

public class class_757 {
    public class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    /** The camera follows the camera entity (else the player), then the world renderer draws. */
    public void method_3188(float tickDelta, long limitTime, class_4587 matrices) {
        class_1297 focus = field_4015.field_1692 != null ? field_4015.field_1692 : field_4015.field_1724;
        if (focus == null) return;
        double fov = method_3196(field_18765, tickDelta, true);
        standin.game.Readout.world(String.format(java.util.Locale.ROOT, "fov %.1f, smooth camera %s", fov, field_4015.field_1690.field_1914 ? "on" : "off"));
        field_18765.method_19321(field_4015.field_1687, focus, false, false, tickDelta);
        field_4015.field_1769.method_22710(matrices, tickDelta, limitTime, false, field_18765, this, null, new class_1159());
        method_3172(matrices, field_18765, tickDelta);
    }

    public class_4184 method_19418() { return field_18765; }

    public void method_3172(class_4587 matrices, class_4184 camera, float tickDelta) {
        field_4015.method_1531().method_22813(new class_2960("textures/entity/steve.png"));
    }

    public void method_3182() {
        field_4015.field_1724.method_6047();
    }

    public double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return changingFov ? field_4015.field_1690.field_1826 : 70.0;
    }
}
