// Stand-in for Minecraft 1.16.5 (intermediary names): TitleScreen. Only what the mod uses.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() { super((class_2561) null); }
    public void method_25393() {}
    public void method_25394(class_4587 a, int b, int c, float d) {}
    protected void method_25426() {}
}
