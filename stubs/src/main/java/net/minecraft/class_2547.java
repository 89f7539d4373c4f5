// Stand-in for Minecraft 1.16.5 (intermediary names): PacketListener. Only what the mod uses.
package net.minecraft;

public interface class_2547 {
    default class_2535 method_2872() { return null; }
}
