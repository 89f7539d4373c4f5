// Stand-in for Minecraft 1.16.5 (intermediary names): ClientLoginNetworkHandler. Only what the mod uses.
package net.minecraft;

public class class_635 implements class_2896 {
    public void method_12586(class_2899 a) {}
    public class_2535 method_2872() { return null; }
}
