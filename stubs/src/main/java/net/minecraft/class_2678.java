// Stand-in for Minecraft 1.16.5 (intermediary names): GameJoinS2CPacket. Only what the mod uses.
package net.minecraft;

public class class_2678 implements class_2596<class_2602> {
}
