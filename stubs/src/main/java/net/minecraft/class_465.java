// Stand-in for Minecraft 1.16.5 (intermediary names): HandledScreen. Only what the mod uses.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    protected int field_2776;
    protected int field_2779;
    protected class_1735 field_2787;
    protected int field_2792;
    protected final T field_2797;
    protected int field_2800;
    public class_465(T a, class_1661 b, class_2561 c) { super(c); this.field_2797 = a; }
    public T method_17577() { return this.field_2797; }
    protected void method_2380(class_4587 a, int b, int c) {}
    protected void method_2383(class_1735 a, int b, int c, class_1713 d) {}
    public class_1735 method_2386(double a, double b) { return null; }
    public void method_2388(class_4587 a, int b, int c) {}
    public void method_2389(class_4587 a, float b, int c, int d) {}
    public void method_25394(class_4587 a, int b, int c, float d) {}
    public boolean method_25402(double a, double b, int c) { return false; }
    public boolean method_25403(double a, double b, int c, double d, double e) { return false; }
    public boolean method_25406(double a, double b, int c) { return false; }
}
