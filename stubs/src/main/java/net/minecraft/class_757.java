// Stand-in for Minecraft 1.16.5 (intermediary names): GameRenderer. renderWorld places the camera
// at the camera entity, else the player (third person unless the perspective is first person),
// renders the world and then the hand, as in the game.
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

    public void method_3172(class_4587 a, class_4184 b, float c) {}
    public void method_3182() {}
    public double method_3196(class_4184 a, float b, boolean c) { return 0; }
}
