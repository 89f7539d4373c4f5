// Stand-in for Minecraft 1.16.5 (intermediary names): Inventory. Only what the mod uses.
package net.minecraft;

public interface class_1263 {
    default class_1799 method_5438(int a) { return null; }
    default int method_5439() { return 0; }
}
