// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractTeam. Only what the mod uses.
package net.minecraft;

public abstract class class_270 {
    public String method_1197() { return null; }
    public class_5250 method_1198(class_2561 name) { return name.method_27661(); }
}
