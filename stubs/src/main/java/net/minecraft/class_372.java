// Stand-in for Minecraft 1.16.5 (intermediary names): TutorialToast. Only what the mod uses.
package net.minecraft;

public class class_372 implements class_368 {
    public class_368.class_369 method_1986(class_4587 a, class_374 b, long c) { return null; }
}
