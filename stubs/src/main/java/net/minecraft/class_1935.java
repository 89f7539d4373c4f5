// Stand-in for Minecraft 1.16.5 (intermediary names): ItemConvertible. Only what the mod uses.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
