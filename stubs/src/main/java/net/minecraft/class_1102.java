// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractSoundInstance. Only what the mod uses.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    public float field_5442;
}
