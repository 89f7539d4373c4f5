// Stand-in for Minecraft 1.16.5 (intermediary names): NativeImageBackedTexture. Only what the mod uses.
package net.minecraft;

public class class_1043 extends class_1044 {
    public class_1043(class_1011 a) { }
}
