// Stand-in for Minecraft 1.16.5 (intermediary names): ToastManager. Only what the mod uses.
package net.minecraft;

public class class_374 extends class_332 {
    public class_310 method_1995() { return null; }
    public void method_1999(class_368 a) {}
}
