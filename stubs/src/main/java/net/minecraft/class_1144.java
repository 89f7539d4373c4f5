// Stand-in for Minecraft 1.16.5 (intermediary names): SoundManager. Only what the mod uses.
package net.minecraft;

public class class_1144 {
    public class_1146 method_4869(class_2960 a) { return null; }
    public void method_4870(class_1113 a) {}
    public void method_4873(class_1113 a) {}
    public boolean method_4877(class_1113 a) { return false; }
}
