// Stand-in for Minecraft 1.16.5 (intermediary names): ScreenHandlerProvider. Only what the mod uses.
package net.minecraft;

public interface class_3936<T extends class_1703> {
    T method_17577();
}
