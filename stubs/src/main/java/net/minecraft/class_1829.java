// Stand-in for Minecraft 1.16.5 (intermediary names): SwordItem. Only what the mod uses.
package net.minecraft;

public class class_1829 extends class_1792 {
}
