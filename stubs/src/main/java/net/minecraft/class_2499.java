// Stand-in for Minecraft 1.16.5 (intermediary names): NbtList. Only what the mod uses.
package net.minecraft;

public class class_2499 {
    public class_2487 method_10602(int a) { return null; }
    public String method_10608(int a) { return null; }
    public int size() { return 0; }
}
