// Stand-in for Minecraft 1.16.5 (intermediary names): VideoOptionsScreen. Only what the mod uses.
package net.minecraft;

public class class_446 extends class_4667 {
    public class_446(class_437 a, class_315 b) { super(a, b, (class_2561) null); }
}
