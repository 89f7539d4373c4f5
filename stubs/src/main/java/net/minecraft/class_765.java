// Stand-in for Minecraft 1.16.5 (intermediary names): LightmapTextureManager. Only what the mod uses.
package net.minecraft;

public class class_765 {
}
