// Stand-in for Minecraft 1.16.5 (intermediary names): HungerManager. Only what the mod uses.
package net.minecraft;

public class class_1702 {
    public int method_7586() { return 0; }
}
