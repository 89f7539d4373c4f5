// Stand-in for Minecraft 1.16.5 (intermediary names): MiningToolItem. Only what the mod uses.
package net.minecraft;

public class class_1766 extends class_1792 {
}
