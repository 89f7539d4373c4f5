// Stand-in for Minecraft 1.16.5 (intermediary names): CustomPayloadS2CPacket. Only what the mod uses.
package net.minecraft;

public class class_2658 implements class_2596<class_2602> {
    public class_2960 method_11456() { return null; }
    public class_2540 method_11458() { return null; }
}
