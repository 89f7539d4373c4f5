// Stand-in for Minecraft 1.16.5 (intermediary names): CraftingScreen. Only what the mod uses.
package net.minecraft;

public class class_479 extends class_465<class_1714> {
    public class_479(class_1714 a, class_1661 b, class_2561 c) { super(a, b, c); }
}
