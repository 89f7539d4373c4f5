// Stand-in for Minecraft 1.16.5 (intermediary names): DyeableItem. Only what the mod uses.
package net.minecraft;

public interface class_1768 {
    default int method_7800(class_1799 a) { return 0; }
}
