// Stand-in for Minecraft 1.16.5 (intermediary names): Team. Only what the mod uses.
package net.minecraft;

public class class_268 extends class_270 {
    public static class_5250 method_1142(class_270 a, class_2561 b) { return null; }
    public class_2561 method_1144() { return null; }
}
