// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultedRegistry. Only what the mod uses.
package net.minecraft;

public class class_2348<T> extends class_2378<T> {
}
