// Stand-in for Minecraft 1.16.5 (intermediary names): GenericContainerScreenHandler. Only what the mod uses.
package net.minecraft;

public class class_1707 extends class_1703 {
}
