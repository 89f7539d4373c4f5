// Stand-in for Minecraft 1.16.5 (intermediary names): ItemCooldownManager. Only what the mod uses.
package net.minecraft;

public class class_1796 {
    public boolean method_7904(class_1792 a) { return false; }
    public float method_7905(class_1792 a, float b) { return 0; }
}
