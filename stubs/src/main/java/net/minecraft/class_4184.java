// Stand-in for Minecraft 1.16.5 (intermediary names): Camera. Only what the mod uses.
package net.minecraft;

public class class_4184 {
    public boolean field_18719;
    private class_243 field_18712 = new class_243(0, 0, 0);
    public double method_19318(double a) { return 0; }
    public void method_19321(class_1922 area, class_1297 entity, boolean thirdPerson, boolean inverse, float tickDelta) {
        field_18712 = new class_243(entity.method_23317(), entity.method_23318() + 1.62, entity.method_23321());
    }
    public void method_19324(double a, double b, double c) {}
    public void method_19325(float a, float b) {}
    public class_243 method_19326() { return field_18712; }
    public void method_19327(double a, double b, double c) {}
    public float method_19329() { return 0; }
    public float method_19330() { return 0; }
    public class_1158 method_23767() { return null; }
}
