// Stand-in for Minecraft 1.16.5 (intermediary names): MessageType. Only what the mod uses.
package net.minecraft;

public enum class_2556 {
    field_11735;
}
