// Stand-in for Minecraft 1.16.5 (intermediary names): ProjectileEntity. Only what the mod uses.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
}
