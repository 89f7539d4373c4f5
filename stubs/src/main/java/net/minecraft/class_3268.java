// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultResourcePack. Only what the mod uses.
package net.minecraft;

public class class_3268 implements class_3262 {
}
