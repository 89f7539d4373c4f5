// Stand-in for Minecraft 1.16.5 (intermediary names): OrderedText. Only what the mod uses.
package net.minecraft;

public interface class_5481 {
    boolean accept(class_5224 a);
}
