// Stand-in for Minecraft 1.16.5 (intermediary names): BlockRenderView. Only what the mod uses.
package net.minecraft;

public interface class_1920 extends class_1922 {
}
