// Stand-in for Minecraft 1.16.5 (intermediary names): Mouse. Only what the mod uses.
package net.minecraft;

public class class_312 {
    public void method_1601(long a, int b, int c, int d) {}
    public double method_1603() { return 0; }
    public double method_1604() { return 0; }
    public void method_1612() {}
}
