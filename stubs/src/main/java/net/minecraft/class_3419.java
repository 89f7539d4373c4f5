// Stand-in for Minecraft 1.16.5 (intermediary names): SoundCategory. Only what the mod uses. As in
// the game's jar, the constants keep their source names (the mod calls valueOf("MASTER")); the
// intermediary field names the mod reads are aliases.
package net.minecraft;

public enum class_3419 {
    MASTER, PLAYERS;

    public static final class_3419 field_15248 = PLAYERS;
}
