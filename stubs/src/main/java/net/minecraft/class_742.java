// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractClientPlayerEntity. Only what the mod uses.
package net.minecraft;

public abstract class class_742 extends class_1657 {
    public class_2960 method_3117() { return null; }
    public class_2960 method_3119() { return null; }
    public String method_3121() { return null; }
}
