// Stand-in for Minecraft 1.16.5 (intermediary names): ServerLoginPacketListener. Only what the mod uses.
package net.minecraft;

public interface class_2911 extends class_2547 {
}
