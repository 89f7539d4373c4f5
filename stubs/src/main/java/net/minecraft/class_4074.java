// Stand-in for Minecraft 1.16.5 (intermediary names): StatusEffectSpriteManager. Only what the mod uses.
package net.minecraft;

public class class_4074 {
    public class_1058 method_18663(class_1291 a) { return null; }
}
