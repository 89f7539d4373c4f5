// Stand-in for Minecraft 1.16.5 (intermediary names): LoginQueryRequestS2CPacket. Only what the mod uses.
package net.minecraft;

public class class_2899 implements class_2596<class_2896> {
    public int method_12592() { return 0; }
}
