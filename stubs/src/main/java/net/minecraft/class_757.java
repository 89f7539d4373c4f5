// Stand-in for Minecraft 1.16.5 (intermediary names): GameRenderer. renderWorld places the camera
// at the camera entity, else the player (third person unless the perspective is first person),
// runs the world renderer and ends with renderHand (in first person the stand-in binds the default
// skin for the arm). The client ticks it while a world is loaded (tick updates the held items,
// which reads the player's main hand, as in the game). Only what the mod uses otherwise.
package net.minecraft;

public class class_757 {
    public class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    public class_4184 method_19418() { return field_18765; }

    public void method_3188(float tickDelta, long limitTime, class_4587 matrices) {
        class_1297 focus = field_4015.field_1692 != null ? field_4015.field_1692 : field_4015.field_1724;
        if (focus == null) return;
        class_5498 perspective = field_4015.field_1690.method_31044();
        field_18765.method_19321(field_4015.field_1687, focus, !perspective.method_31034(), perspective.method_31035(), tickDelta);
        standin.game.Readout.world(true);
        field_4015.field_1769.method_22710(matrices, tickDelta, limitTime, false, field_18765, this, null, new class_1159());
        standin.game.Readout.world(false);
        method_3172(matrices, field_18765, tickDelta);
    }

    public void method_3172(class_4587 matrices, class_4184 camera, float tickDelta) {
        if (field_4015.field_1690.method_31044().method_31034()) field_4015.method_1531().method_22813(new class_2960("textures/entity/steve.png"));
    }

    public void method_3182() {
        field_4015.field_1724.method_6047();
    }

    public double method_3196(class_4184 a, float b, boolean c) { return 0; }
}
