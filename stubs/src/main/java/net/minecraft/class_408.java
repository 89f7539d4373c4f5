// Stand-in for Minecraft 1.16.5 (intermediary names): ChatScreen. Only what the mod uses.
package net.minecraft;

public class class_408 extends class_437 {
    public class_342 field_2382;
    public class_408(String a) { super((class_2561) null); }
    public void method_25394(class_4587 a, int b, int c, float d) {}
    public boolean method_25401(double a, double b, double c) { return false; }
    public boolean method_25402(double a, double b, int c) { return false; }
    public boolean method_25404(int a, int b, int c) { return false; }
    protected void method_25426() {}
}
