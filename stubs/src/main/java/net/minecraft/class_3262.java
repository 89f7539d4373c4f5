// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePack. Only what the mod uses.
package net.minecraft;

public interface class_3262 {
}
