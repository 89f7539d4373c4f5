// Stand-in for Minecraft 1.16.5 (intermediary names): GameRenderer. render() draws the world from the
// camera (renderWorld: at the camera entity, else the player; third person unless the perspective is
// first person) and ends with renderHand: in first person the default skin is bound for the arm and
// the held-item renderer draws the hands, as in the game (nothing is rasterized). The client ticks it
// while a world is loaded (tick reads the player's main hand, as in the game). renderWorld takes the
// field of view as the game does; the stand-in reports it to the readout with the smooth camera.
package net.minecraft;

public class class_757 {
    public class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();
    private final class_759 field_4012;

    public class_757(class_310 client) {
        this.field_4015 = client;
        this.field_4012 = new class_759();
    }

    public class_4184 method_19418() { return field_18765; }

    public void method_3192(float tickDelta, long startTime, boolean tick) {
        if (field_4015.field_1687 != null) method_3188(tickDelta, startTime, new class_4587());
    }

    /** renderWorld */
    public void method_3188(float tickDelta, long limitTime, class_4587 matrices) {
        class_1297 viewer = field_4015.method_1560() == null ? field_4015.field_1724 : field_4015.method_1560();
        if (viewer == null) return;
        double fov = method_3196(field_18765, tickDelta, true);
        standin.game.Readout.view(String.format(java.util.Locale.ROOT, "fov %.1f, smooth camera %s", fov, field_4015.field_1690.field_1914 ? "on" : "off"));
        class_5498 perspective = field_4015.field_1690.method_31044();
        field_18765.method_19321(field_4015.field_1687, viewer, !perspective.method_31034(), perspective.method_31035(), tickDelta);
        standin.game.Readout.world(true);
        field_4015.field_1769.method_22710(matrices, tickDelta, limitTime, false, field_18765, this, null, new class_1159());
        standin.game.Readout.world(false);
        method_3172(matrices, field_18765, tickDelta);
    }

    public void method_3172(class_4587 matrices, class_4184 camera, float tickDelta) {
        if (field_4015.field_1690.method_31044().method_31034()) field_4015.method_1531().method_22813(new class_2960("textures/entity/steve.png"));
        if (field_4015.field_1690.method_31044().method_31034() && !field_4015.field_1690.field_1842) {
            class_4597.class_4598 immediate = field_4015.method_22940().method_23000();
            field_4012.method_22976(tickDelta, matrices, immediate, field_4015.field_1724, 15728880);
            immediate.method_22993();
        }
    }

    public void method_3182() {
        field_4015.field_1724.method_6047();
    }

    public double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return changingFov ? field_4015.field_1690.field_1826 : 70.0;
    }
}
