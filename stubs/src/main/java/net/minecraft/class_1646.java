// Stand-in for Minecraft 1.16.5 (intermediary names): VillagerEntity. Only what the mod uses.
package net.minecraft;

public class class_1646 extends class_1309 {
}
