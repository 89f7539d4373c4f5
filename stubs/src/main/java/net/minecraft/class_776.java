// Stand-in for Minecraft 1.16.5 (intermediary names): BlockRenderManager. Only what the mod uses.
package net.minecraft;

public class class_776 {
    public void method_3353(class_2680 a, class_4587 b, class_4597 c, int d, int e) {}
}
