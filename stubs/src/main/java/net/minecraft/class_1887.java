// Stand-in for Minecraft 1.16.5 (intermediary names): Enchantment. Only what the mod uses.
package net.minecraft;

public abstract class class_1887 {
    public class_2561 method_8179(int a) { return null; }
}
