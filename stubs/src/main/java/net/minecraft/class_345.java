// Stand-in for Minecraft 1.16.5 (intermediary names): ClientBossBar. Only what the mod uses.
package net.minecraft;

public class class_345 extends class_1259 {
}
