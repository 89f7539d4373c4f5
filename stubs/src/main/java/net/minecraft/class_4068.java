// Stand-in for Minecraft 1.16.5 (intermediary names): Drawable. Only what the mod uses.
package net.minecraft;

public interface class_4068 {
    void method_25394(class_4587 a, int b, int c, float d);
}
