// Stand-in for Minecraft 1.16.5 (intermediary names): GameRenderer. renderWorld updates the camera
// (no world is drawn); the rest only what the mod uses.
package net.minecraft;

public class class_757 {
    public class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    public class_4184 method_19418() { return field_18765; }

    public void method_3188(float tickDelta, long limitTime, class_4587 matrices) {
        field_18765.method_19321(field_4015.field_1687, field_4015.field_1724, false, false, tickDelta);
    }

    public void method_3172(class_4587 a, class_4184 b, float c) {}
    public void method_3182() {}
    public double method_3196(class_4184 a, float b, boolean c) { return 0; }
}
