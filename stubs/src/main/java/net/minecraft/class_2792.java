// Stand-in for Minecraft 1.16.5 (intermediary names): ServerPlayPacketListener. Only what the mod uses.
package net.minecraft;

public interface class_2792 extends class_2547 {
}
