// Stand-in for Minecraft 1.16.5 (intermediary names): TickableElement. Only what the mod uses.
package net.minecraft;

public interface class_4893 extends class_364 {
    default void method_25393() {}
}
