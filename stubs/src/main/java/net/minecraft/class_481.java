// Stand-in for Minecraft 1.16.5 (intermediary names): CreativeInventoryScreen. Only what the mod uses.
package net.minecraft;

public class class_481 extends class_465<class_481.class_483> {
    public class_481(class_1657 a) { super((class_481.class_483) null, (class_1661) null, (class_2561) null); }
    public void method_2388(class_4587 a, int b, int c) {}
    public void method_2389(class_4587 a, float b, int c, int d) {}
    public static class class_483 extends class_1703 {
    }
}
