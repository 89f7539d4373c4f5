// Stand-in for Minecraft 1.16.5 (intermediary names): SoundInstance. Only what the mod uses.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    public enum class_1114 {
        ;
    }
}
