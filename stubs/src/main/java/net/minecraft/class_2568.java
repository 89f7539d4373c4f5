// Stand-in for Minecraft 1.16.5 (intermediary names): HoverEvent. Only what the mod uses.
package net.minecraft;

public class class_2568 {
}
