// Stand-in for Minecraft 1.16.5 (intermediary names): SlotActionType. Only what the mod uses.
package net.minecraft;

public enum class_1713 {
    field_7790, field_7794;
}
