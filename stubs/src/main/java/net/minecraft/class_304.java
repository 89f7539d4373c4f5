// Stand-in for Minecraft 1.16.5 (intermediary names): KeyBinding. Only what the mod uses.
package net.minecraft;

public class class_304 {
    public boolean method_1415() { return false; }
    public boolean method_1417(int a, int b) { return false; }
    public void method_1422(class_3675.class_306 a) {}
    public String method_1423() { return null; }
    public static void method_1426() {}
    public String method_1428() { return null; }
    public String method_1431() { return null; }
    public boolean method_1434() { return false; }
    public boolean method_1436() { return false; }
    public class_2561 method_16007() { return null; }
    public void method_23481(boolean a) {}
}
