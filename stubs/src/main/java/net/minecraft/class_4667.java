// Stand-in for Minecraft 1.16.5 (intermediary names): GameOptionsScreen. Only what the mod uses.
package net.minecraft;

public class class_4667 extends class_437 {
    public class_4667(class_437 a, class_315 b, class_2561 c) { super(c); }
}
