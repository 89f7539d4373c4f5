// Stand-in for Minecraft 1.16.5 (intermediary names): SoundCategory. As in the game's jar, the
// constants keep their names (MASTER ...) while the intermediary field names refer to them.
package net.minecraft;

public enum class_3419 {
    MASTER, PLAYERS;

    public static final class_3419 field_15248 = PLAYERS;
}
