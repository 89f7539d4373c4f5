// Stand-in for Minecraft 1.16.5 (intermediary names): PotionItem. Only what the mod uses.
package net.minecraft;

public class class_1812 extends class_1792 {
}
