// Stand-in for Minecraft 1.16.5 (intermediary names): JumpingMount. Only what the mod uses.
package net.minecraft;

public interface class_1316 {
    default boolean method_6153() { return false; }
}
