// Stand-in for Minecraft 1.16.5 (intermediary names): Item. Only what the mod uses.
package net.minecraft;

public class class_1792 implements class_1935 {
    public boolean method_19263() { return false; }
    @Override public class_1792 method_8389() { return this; }
}
