// Stand-in for Minecraft 1.16.5 (intermediary names): NarratorManager. Only what the mod uses.
package net.minecraft;

import java.util.UUID;

public class class_333 implements class_334 {
    public boolean method_1791() { return false; }
    public void method_1792(class_4065 a) {}
    public void method_1794(class_2556 a, class_2561 b, UUID c) {}
    public void method_18621(boolean a, String b) {}
    public void method_19788(String a) {}
}
