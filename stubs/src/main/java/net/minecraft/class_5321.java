// Stand-in for Minecraft 1.16.5 (intermediary names): RegistryKey. The stand-in's keys hold only
// their value (the game's also name their registry).
package net.minecraft;

public class class_5321<T> {
    private final class_2960 field_25138;

    public class_5321(class_2960 value) {
        this.field_25138 = value;
    }

    public class_2960 method_29177() { return field_25138; }
}
