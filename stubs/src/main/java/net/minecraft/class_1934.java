// Stand-in for Minecraft 1.16.5 (intermediary names): GameMode (not set, survival, creative,
// adventure, spectator). Only what the mod uses.
package net.minecraft;

public enum class_1934 {
    field_9218, field_9215, field_9220, field_9216, field_9219;
}
