// Stand-in for Minecraft 1.16.5 (intermediary names): ConnectScreen. Only what the mod uses.
package net.minecraft;

public class class_412 extends class_437 {
    public class_2561 field_2413;
    public class_412(class_437 a, class_310 b, String c, int d) { super((class_2561) null); }
    public void method_25394(class_4587 a, int b, int c, float d) {}
    protected void method_25426() {}
}
