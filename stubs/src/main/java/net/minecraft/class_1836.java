// Stand-in for Minecraft 1.16.5 (intermediary names): TooltipContext. Only what the mod uses.
package net.minecraft;

public interface class_1836 {
    public enum class_1837 implements class_1836 {
        field_8934;
    }
}
