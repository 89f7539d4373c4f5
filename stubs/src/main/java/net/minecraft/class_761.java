// Stand-in for Minecraft 1.16.5 (intermediary names): WorldRenderer. Only what the mod uses.
package net.minecraft;

public class class_761 {
    public void method_22710(class_4587 a, float b, long c, boolean d, class_4184 e, class_757 f, class_765 g, class_1159 h) {}
    public void method_22977(class_1297 a, double b, double c, double d, float e, class_4587 f, class_4597 g) {}
    public static int method_23794(class_1920 a, class_2338 b) { return 0; }
    public void method_3279() {}
}
