// Stand-in for Minecraft 1.16.5 (intermediary names): GameRenderer. renderWorld takes the field of
// view as the game does, places the camera at the player's eyes and renders the world's entities;
// the field of view and the smooth camera are reported to the stand-in's readout.
package net.minecraft;

import standin.game.Readout;

public class class_757 {
    public class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    public class_4184 method_19418() { return field_18765; }
    public void method_3172(class_4587 a, class_4184 b, float c) {}
    public void method_3182() {}

    public void method_3188(float tickDelta, long limitTime, class_4587 matrices) {
        double fov = method_3196(field_18765, tickDelta, true);
        Readout.world(String.format(java.util.Locale.ROOT, "fov %.1f, smooth camera %s", fov, field_4015.field_1690.field_1914 ? "on" : "off"));
        field_18765.method_19321(field_4015.field_1687, field_4015.field_1724, false, false, tickDelta);
        field_4015.field_1769.method_22710(matrices, tickDelta, limitTime, false, field_18765, this, null, null);
        method_3172(matrices, field_18765, tickDelta);
    }

    public double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return changingFov ? field_4015.field_1690.field_1826 : 70.0;
    }
}
