// Stand-in for Minecraft 1.16.5 (intermediary names): SoundEvents. Only what the mod uses.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14671 = null;
    public static final class_3414 field_14709 = null;
    public static final class_3414 field_14713 = null;
    public static final class_3414 field_14725 = null;
    public static final class_3414 field_14793 = null;
    public static final class_3414 field_14840 = null;
    public static final class_3414 field_15015 = new class_3414(new class_2960("minecraft", "ui.button.click"));
    public static final class_3414 field_15047 = null;
    public static final class_3414 field_15195 = null;
    public static final class_3414 field_15203 = null;
}
