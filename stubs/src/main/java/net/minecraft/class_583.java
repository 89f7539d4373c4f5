// Stand-in for Minecraft 1.16.5 (intermediary names): EntityModel. Only what the mod uses.
package net.minecraft;

public abstract class class_583<T extends class_1297> {
    public abstract void method_2819(T a, float b, float c, float d, float e, float f);
}
