// Stand-in for Minecraft 1.16.5 (intermediary names): ClickableWidget. Only what the mod uses.
package net.minecraft;

public abstract class class_339 extends class_332 implements class_4068, class_364 {
    protected int field_22758;
    protected int field_22759;
    public int field_22760;
    public int field_22761;
    public boolean field_22763;
    public boolean field_22764;
    public class_339(int a, int b, int c, int d, class_2561 e) { this.field_22760 = a; this.field_22761 = b; this.field_22758 = c; this.field_22759 = d; }
    public void method_25348(double a, double b) {}
    public void method_25352(class_4587 a, int b, int c) {}
    public void method_25355(class_2561 a) {}
    public void method_25358(int a) {}
    public void method_25359(class_4587 a, int b, int c, float d) {}
    public boolean method_25367() { return false; }
    public int method_25368() { return this.field_22758; }
    public class_2561 method_25369() { return null; }
    public void method_25394(class_4587 a, int b, int c, float d) {}
}
