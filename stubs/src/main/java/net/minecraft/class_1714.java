// Stand-in for Minecraft 1.16.5 (intermediary names): CraftingScreenHandler. Only what the mod uses.
package net.minecraft;

public class class_1714 extends class_1703 {
}
