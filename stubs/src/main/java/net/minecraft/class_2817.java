// Stand-in for Minecraft 1.16.5 (intermediary names): CustomPayloadC2SPacket. Only what the mod uses.
package net.minecraft;

public class class_2817 implements class_2596<class_2792> {
    public class_2817(class_2960 a, class_2540 b) { }
}
