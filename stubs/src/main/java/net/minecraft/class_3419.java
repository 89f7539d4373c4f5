// Stand-in for Minecraft 1.16.5 (intermediary names): SoundCategory. Only what the mod uses.
package net.minecraft;

public enum class_3419 {
    field_15248;
}
