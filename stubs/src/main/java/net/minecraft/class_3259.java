// Stand-in for Minecraft 1.16.5 (intermediary names): DirectoryResourcePack. Only what the mod uses.
package net.minecraft;

public class class_3259 implements class_3262 {
    public class_3259(java.io.File a) {}
}
