// Stand-in for Minecraft 1.16.5 (intermediary names): TranslatableText. Only what the mod uses.
package net.minecraft;

public class class_2588 implements class_5250 {
    public class_2588(String a) { }
    public class_2588(String a, Object... b) { }
    public String method_11022() { return null; }
    public Object[] method_11023() { return null; }
}
