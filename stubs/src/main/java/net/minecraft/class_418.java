// Stand-in for Minecraft 1.16.5 (intermediary names): DeathScreen. Only what the mod uses.
package net.minecraft;

public class class_418 extends class_437 {
    public boolean field_18974;
    public class_2561 field_2450;
    public class_418(class_2561 a, boolean b) { super(a); this.field_2450 = a; this.field_18974 = b; }
    public void method_25394(class_4587 a, int b, int c, float d) {}
    public boolean method_25402(double a, double b, int c) { return false; }
    protected void method_25426() {}
}
