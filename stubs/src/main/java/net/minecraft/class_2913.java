// Stand-in for Minecraft 1.16.5 (intermediary names): LoginQueryResponseC2SPacket. Only what the mod uses.
package net.minecraft;

public class class_2913 implements class_2596<class_2911> {
    public class_2913(int a, class_2540 b) { }
}
