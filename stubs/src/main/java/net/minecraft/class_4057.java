// Stand-in for Minecraft 1.16.5 (intermediary names): DyeableArmorItem. Only what the mod uses.
package net.minecraft;

public class class_4057 extends class_1738 implements class_1768 {
}
