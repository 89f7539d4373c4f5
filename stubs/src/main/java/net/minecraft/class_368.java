// Stand-in for Minecraft 1.16.5 (intermediary names): Toast. Only what the mod uses.
package net.minecraft;

public interface class_368 {
    class_368.class_369 method_1986(class_4587 a, class_374 b, long c);
    public enum class_369 {
        field_2210, field_2209;
    }
}
