// Stand-in for Minecraft 1.16.5 (intermediary names): EntityRenderDispatcher. Only what the mod uses.
package net.minecraft;

public class class_898 {
    public double method_23168(class_1297 a) { return 0; }
    public class_1158 method_24197() { return null; }
    public boolean method_3950(class_1297 a, class_4604 b, double c, double d, double e) { return false; }
}
