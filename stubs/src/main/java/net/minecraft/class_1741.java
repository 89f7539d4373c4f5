// Stand-in for Minecraft 1.16.5 (intermediary names): ArmorMaterial. Only what the mod uses.
package net.minecraft;

public interface class_1741 {
    default String method_7694() { return null; }
}
