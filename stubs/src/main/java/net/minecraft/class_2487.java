// Stand-in for Minecraft 1.16.5 (intermediary names): NbtCompound. Only what the mod uses.
package net.minecraft;

public class class_2487 {
    public int method_10550(String a) { return 0; }
    public class_2499 method_10554(String a, int b) { return null; }
    public String method_10558(String a) { return null; }
    public class_2487 method_10562(String a) { return null; }
    public boolean method_10573(String a, int b) { return false; }
    public double method_10574(String a) { return 0; }
}
