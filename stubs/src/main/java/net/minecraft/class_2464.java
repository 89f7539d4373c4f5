// Stand-in for Minecraft 1.16.5 (intermediary names): BlockRenderType. Only what the mod uses.
package net.minecraft;

public enum class_2464 {
    field_11455, field_11458;
}
