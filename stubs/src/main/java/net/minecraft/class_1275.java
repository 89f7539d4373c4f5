// Stand-in for Minecraft 1.16.5 (intermediary names): Nameable. Only what the mod uses.
package net.minecraft;

public interface class_1275 {
    default class_2561 method_5476() { return null; }
    default class_2561 method_5477() { return null; }
    default class_2561 method_5797() { return null; }
}
