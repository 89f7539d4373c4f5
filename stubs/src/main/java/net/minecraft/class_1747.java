// Stand-in for Minecraft 1.16.5 (intermediary names): BlockItem. Only what the mod uses.
package net.minecraft;

public class class_1747 extends class_1792 {
}
