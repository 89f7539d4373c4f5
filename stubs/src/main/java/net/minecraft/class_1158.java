// Stand-in for Minecraft 1.16.5 (intermediary names): Quaternion. Only what the mod uses.
package net.minecraft;

public class class_1158 {
    public class_1158(float a, float b, float c, float d) { }
}
