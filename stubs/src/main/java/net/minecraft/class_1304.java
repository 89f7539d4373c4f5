// Stand-in for Minecraft 1.16.5 (intermediary names): EquipmentSlot. Only what the mod uses.
package net.minecraft;

public enum class_1304 {
    field_6166, field_6169, field_6172, field_6174;
}
