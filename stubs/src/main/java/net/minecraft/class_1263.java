// Stand-in for Minecraft 1.16.5 (intermediary names): Inventory. Only what the mod and the
// stand-in's screens use.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);
    int method_5439();
    void method_5447(int slot, class_1799 stack);
}
