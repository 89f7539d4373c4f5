// Stand-in for Minecraft 1.16.5 (intermediary names): DisconnectS2CPacket. Only what the mod uses.
package net.minecraft;

public class class_2661 implements class_2596<class_2602> {
    public class_2561 method_11468() { return null; }
}
