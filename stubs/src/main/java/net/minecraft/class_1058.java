// Stand-in for Minecraft 1.16.5 (intermediary names): Sprite. Only what the mod uses.
package net.minecraft;

public class class_1058 {
    public class_1059 method_24119() { return null; }
}
