// Stand-in for Minecraft 1.16.5 (intermediary names): EntityStatusS2CPacket. Only what the mod uses.
package net.minecraft;

public class class_2663 implements class_2596<class_2602> {
    public class_1297 method_11469(class_1937 a) { return null; }
    public byte method_11470() { return 0; }
}
