// Stand-in for Minecraft 1.16.5 (intermediary names): SliderWidget. Only what the mod uses.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;
    public class_357(int a, int b, int c, int d, class_2561 e, double f) { super(a, b, c, d, e); this.field_22753 = f; }
}
