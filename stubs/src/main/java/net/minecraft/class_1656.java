// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerAbilities. Only what the mod uses.
package net.minecraft;

public class class_1656 {
    public boolean field_7477;
    public boolean field_7479;
}
