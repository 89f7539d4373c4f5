// Stand-in for Minecraft 1.16.5 (intermediary names): PressableWidget. Only what the mod uses.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int a, int b, int c, int d, class_2561 e) { super(a, b, c, d, e); }
}
