// Stand-in for Minecraft 1.16.5 (intermediary names): TextFieldWidget. Only what the mod uses.
package net.minecraft;

public class class_342 extends class_339 implements class_4068, class_364 {
    public class_342(class_327 a, int b, int c, int d, int e, class_2561 f) { super(b, c, d, e, f); }
    public void method_1852(String a) {}
    public void method_1865() {}
    public String method_1866() { return null; }
    public void method_1867(String a) {}
    public void method_1876(boolean a) {}
    public void method_1880(int a) {}
    public String method_1882() { return null; }
    public void method_25359(class_4587 a, int b, int c, float d) {}
}
