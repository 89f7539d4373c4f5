// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackSendS2CPacket. Only what the mod uses.
package net.minecraft;

public class class_2720 implements class_2596<class_2602> {
    public String method_11772() { return null; }
    public String method_11773() { return null; }
}
