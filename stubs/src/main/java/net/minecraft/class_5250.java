// Stand-in for Minecraft 1.16.5 (intermediary names): MutableText. Only what the mod uses.
package net.minecraft;

public interface class_5250 extends class_2561 {
    default class_5250 method_10852(class_2561 a) { return null; }
    default class_5250 method_10862(class_2583 a) { return null; }
    default class_5250 method_27692(class_124 a) { return null; }
    default class_5250 method_27695(class_124... a) { return null; }
}
