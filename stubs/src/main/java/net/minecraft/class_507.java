// Stand-in for Minecraft 1.16.5 (intermediary names): RecipeBookWidget. Only what the mod uses.
package net.minecraft;

public class class_507 extends class_332 implements class_4068, class_364 {
    public static final class_2960 field_3097 = null;
    public void method_25394(class_4587 a, int b, int c, float d) {}
}
