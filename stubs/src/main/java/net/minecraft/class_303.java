// Stand-in for Minecraft 1.16.5 (intermediary names): ChatHudLine. Only what the mod uses.
package net.minecraft;

public class class_303<T> {
    public class_303(int a, T b, int c) {}
    public T method_1412() { return null; }
    public int method_1413() { return 0; }
    public int method_1414() { return 0; }
}
