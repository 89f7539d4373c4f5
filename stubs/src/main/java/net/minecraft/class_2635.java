// Stand-in for Minecraft 1.16.5 (intermediary names): GameMessageS2CPacket. Only what the mod uses.
package net.minecraft;

import java.util.UUID;

public class class_2635 implements class_2596<class_2602> {
    public class_2561 method_11388() { return null; }
    public class_2556 method_11389() { return null; }
    public UUID method_29175() { return null; }
}
