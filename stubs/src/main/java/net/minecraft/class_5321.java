// Stand-in for Minecraft 1.16.5 (intermediary names): RegistryKey. Only what the mod uses.
package net.minecraft;

public class class_5321<T> {
    public class_2960 method_29177() { return null; }
}
