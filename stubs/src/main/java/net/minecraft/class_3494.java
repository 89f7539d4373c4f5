// Stand-in for Minecraft 1.16.5 (intermediary names): Tag. Only what the mod uses.
package net.minecraft;

public interface class_3494<T> {
    public interface class_5123<T> extends class_3494<T> {
    }
}
