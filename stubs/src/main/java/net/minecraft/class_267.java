// Stand-in for Minecraft 1.16.5 (intermediary names): ScoreboardPlayerScore. Only what the mod uses.
package net.minecraft;

public class class_267 {
    public String method_1129() { return null; }
}
