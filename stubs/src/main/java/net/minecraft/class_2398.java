// Stand-in for Minecraft 1.16.5 (intermediary names): ParticleTypes. Only what the mod uses.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_11220 = null;
    public static final class_2400 field_11237 = null;
    public static final class_2400 field_11251 = null;
}
