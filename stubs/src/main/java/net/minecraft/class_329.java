// Stand-in for Minecraft 1.16.5 (intermediary names): InGameHud. Only what the mod uses.
package net.minecraft;

import java.util.UUID;

public class class_329 extends class_332 {
    public void method_1736(class_4587 a) {}
    public int method_1738() { return 0; }
    public class_337 method_1740() { return null; }
    public void method_1741(class_4587 a) {}
    public class_338 method_1743() { return null; }
    public void method_1749(class_4587 a) {}
    public class_355 method_1750() { return null; }
    public void method_1752(class_4587 a, int b) {}
    public void method_1753(class_4587 a, float b) {}
    public void method_1754(class_4587 a, int b) {}
    public void method_1755(class_2556 a, class_2561 b, UUID c) {}
    public void method_1757(class_4587 a, class_266 b) {}
    public void method_1758(class_2561 a, boolean b) {}
    public void method_1759(float a, class_4587 b) {}
    public void method_1760(class_4587 a) {}
    public void method_1763(class_2561 a, class_2561 b, int c, int d, int e) {}
    public void method_1765(class_4587 a) {}
}
