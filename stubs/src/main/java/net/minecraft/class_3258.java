// Stand-in for Minecraft 1.16.5 (intermediary names): ZipResourcePack. Only what the mod uses.
package net.minecraft;

public class class_3258 implements class_3262 {
    public class_3258(java.io.File a) {}
}
