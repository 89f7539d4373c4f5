// Stand-in for Minecraft 1.16.5 (intermediary names): NbtElement (compounds and lists).
package net.minecraft;

public interface class_2520 {
}
