// Stand-in for Minecraft 1.16.5 (intermediary names): GameMenuScreen. Only what the mod uses.
package net.minecraft;

public class class_433 extends class_437 {
    public boolean field_19319;
    public class_433(boolean a) { super((class_2561) null); this.field_19319 = a; }
    public void method_25394(class_4587 a, int b, int c, float d) {}
    protected void method_25426() {}
}
