// Stand-in for Minecraft 1.16.5 (intermediary names): TextHandler. Only what the mod uses.
package net.minecraft;

public class class_5225 {
    public class_2583 method_30876(class_5481 a, int b) { return null; }
}
