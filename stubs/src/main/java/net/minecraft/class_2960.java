// Stand-in for Minecraft 1.16.5 (intermediary names): Identifier. Only what the mod uses.
package net.minecraft;

public class class_2960 {
    public class_2960(String a) {}
    public class_2960(String a, String b) { }
    public static class_2960 method_12829(String a) { return null; }
    public String method_12832() { return null; }
    public String method_12836() { return null; }
}
