// Stand-in for Minecraft 1.16.5 (intermediary names): OverlayTexture. Only what the mod uses.
package net.minecraft;

public class class_4608 {
    public static final int field_21444 = 0;
}
