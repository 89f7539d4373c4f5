// Stand-in for Minecraft 1.16.5 (intermediary names): FeatureRendererContext. Only what the mod uses.
package net.minecraft;

public interface class_3883<T extends class_1297, M extends class_583<T>> {
    M method_4038();
}
