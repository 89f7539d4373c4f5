// Stand-in for Minecraft 1.16.5 (intermediary names): SoundEvent. Only what the mod uses.
package net.minecraft;

public class class_3414 {
    private final class_2960 field_14533;

    public class_3414(class_2960 a) { this.field_14533 = a; }

    public class_2960 method_14833() { return field_14533; }
}
