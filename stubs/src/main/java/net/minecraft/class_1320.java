// Stand-in for Minecraft 1.16.5 (intermediary names): EntityAttribute. Only what the mod uses.
package net.minecraft;

public class class_1320 {
}
