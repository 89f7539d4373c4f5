// Stand-in for Minecraft 1.16.5 (intermediary names): Fluid. Only what the mod uses.
package net.minecraft;

public abstract class class_3611 {
}
