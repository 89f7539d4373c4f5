// Stand-in for Minecraft 1.16.5 (intermediary names): HeldItemRenderer. Only what the mod uses.
package net.minecraft;

public class class_759 {
    public void method_22976(float a, class_4587 b, class_4597.class_4598 c, class_746 d, int e) {}
}
