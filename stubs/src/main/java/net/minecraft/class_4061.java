// Stand-in for Minecraft 1.16.5 (intermediary names): AttackIndicator (off, crosshair, hotbar).
package net.minecraft;

public enum class_4061 {
    field_18151, field_18152, field_18153;
}
