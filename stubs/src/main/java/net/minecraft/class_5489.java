// Stand-in for Minecraft 1.16.5 (intermediary names): MultilineText. Only what the mod uses.
package net.minecraft;

public interface class_5489 {
    default int method_30889(class_4587 a, int b, int c, int d, int e) { return 0; }
}
