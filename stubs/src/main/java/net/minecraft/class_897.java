// Stand-in for Minecraft 1.16.5 (intermediary names): EntityRenderer. Only what the mod uses.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_898 field_4676;
    protected void method_3926(T a, class_2561 b, class_4587 c, class_4597 d, int e) {}
    public class_327 method_3932() { return null; }
}
