// Stand-in for Minecraft 1.16.5 (intermediary names): Overlay. Only what the mod uses.
package net.minecraft;

public abstract class class_4071 extends class_332 implements class_4068 {
}
