// Stand-in for Minecraft 1.16.5 (intermediary names): SplashScreen. Only what the mod uses.
package net.minecraft;

public class class_425 extends class_4071 {
    public void method_25394(class_4587 a, int b, int c, float d) {}
}
