// Stand-in for Minecraft 1.16.5 (intermediary names): BlockView. Only what the mod uses.
package net.minecraft;

public interface class_1922 {
    default class_3965 method_17742(class_3959 a) { return null; }
    default class_3610 method_8316(class_2338 a) { return null; }
    default class_2680 method_8320(class_2338 a) { return null; }
}
