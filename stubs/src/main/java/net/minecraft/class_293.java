// Stand-in for Minecraft 1.16.5 (intermediary names): VertexFormat. Only what the mod uses.
package net.minecraft;

public class class_293 {
}
