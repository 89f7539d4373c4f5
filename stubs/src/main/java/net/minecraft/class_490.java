// Stand-in for Minecraft 1.16.5 (intermediary names): InventoryScreen. Only what the mod uses.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    public class_490(class_1657 a) { super((class_1723) null, (class_1661) null, (class_2561) null); }
    @Override protected void method_2389(class_4587 a, float b, int c, int d) {}
    public static void method_2486(int a, int b, int c, float d, float e, class_1309 f) {}
}
