// Stand-in for Minecraft 1.16.5 (intermediary names): Keyboard. Only what the mod uses.
package net.minecraft;

public class class_309 {
    public void method_1455(String a) {}
    public boolean method_1468(int a) { return false; }
}
