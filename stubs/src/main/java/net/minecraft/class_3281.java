// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackCompatibility. Only what the mod uses.
package net.minecraft;

public enum class_3281 {
    field_14224;
}
