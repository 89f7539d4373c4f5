// Stand-in for Minecraft 1.16.5 (intermediary names): DiffuseLighting. Only what the mod uses.
package net.minecraft;

public class class_308 {
    public static void method_1452(class_1159 a) {}
}
