// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractTeam. Only what the mod uses.
package net.minecraft;

public abstract class class_270 {
    public String method_1197() { return null; }
}
