// Stand-in for Minecraft 1.16.5 (intermediary names): BlockState. Only what the mod uses.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
}
