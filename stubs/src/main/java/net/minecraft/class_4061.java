// Stand-in for Minecraft 1.16.5 (intermediary names): AttackIndicator. Only what the mod uses.
package net.minecraft;

public enum class_4061 {
    field_18152;
}
