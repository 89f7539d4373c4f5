// Stand-in for Minecraft 1.16.5 (intermediary names): RegistryKey. Only what the mod uses.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 field_25138;

    class_5321(class_2960 value) { this.field_25138 = value; }

    public class_2960 method_29177() { return field_25138; }
}
