// Stand-in for Minecraft 1.16.5 (intermediary names): Camera. update places it at the focused
// entity's eyes with its yaw and pitch (first person), as the game does.
package net.minecraft;

public class class_4184 {
    private class_243 field_18712 = new class_243(0, 0, 0);
    private float field_18717;
    private float field_18718;
    public boolean field_18719;
    public double method_19318(double a) { return 0; }
    /** At the focused entity's eyes (first person), between its last and current position, with its yaw and pitch. */
    public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickDelta) {
        field_18719 = thirdPerson;
        method_19325(focused.field_6031, focused.field_5965);
        method_19327(focused.field_6038 + (focused.method_23317() - focused.field_6038) * tickDelta,
            focused.field_5971 + (focused.method_23318() - focused.field_5971) * tickDelta + focused.method_5751(),
            focused.field_5989 + (focused.method_23321() - focused.field_5989) * tickDelta);
    }
    public void method_19324(double a, double b, double c) {}

    public void method_19325(float yaw, float pitch) {
        this.field_18717 = pitch;
        this.field_18718 = yaw;
    }

    public class_243 method_19326() { return field_18712; }

    public void method_19327(double x, double y, double z) {
        this.field_18712 = new class_243(x, y, z);
    }

    public float method_19329() { return field_18717; }
    public float method_19330() { return field_18718; }
    public class_1158 method_23767() { return new class_1158(0, 0, 0, 1); }
}
