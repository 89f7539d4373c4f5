// Stand-in for Minecraft 1.16.5 (intermediary names): SpriteAtlasTexture. Only what the mod uses.
package net.minecraft;

public class class_1059 extends class_1044 {
    public class_2960 method_24106() { return null; }
}
