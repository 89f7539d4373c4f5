// Stand-in for Minecraft 1.16.5 (intermediary names): SoundInstance. Only what the mod uses. The
// constant keeps its source name, as in the game's jar (the mod calls valueOf("NONE")).
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    public enum class_1114 {
        NONE;
    }
}
