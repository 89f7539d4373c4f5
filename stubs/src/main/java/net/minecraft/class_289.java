// Stand-in for Minecraft 1.16.5 (intermediary names): Tessellator. Only what the mod uses.
package net.minecraft;

public class class_289 {
    public static class_289 method_1348() { return null; }
    public class_287 method_1349() { return null; }
    public void method_1350() {}
}
