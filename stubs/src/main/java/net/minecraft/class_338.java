// Stand-in for Minecraft 1.16.5 (intermediary names): ChatHud. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 extends class_332 {
    public final List<class_303<class_2561>> field_2061 = new ArrayList<>();
    public class_310 field_2062;
    public final List<class_303<class_5481>> field_2064 = new ArrayList<>();
    public int field_2066;
    public void method_1804(class_2561 a, int b) {}
    public void method_1805(class_4587 a, int b) {}
    public void method_1807(int a) {}
    public void method_1808(boolean a) {}
    public List<String> method_1809() { return new ArrayList<>(); }
    public int method_1811() { return 0; }
    public void method_1812(class_2561 a) {}
    public int method_1813() { return 0; }
    public double method_1814() { return 0; }
    public void method_1815(class_2561 a, int b, int c, boolean d) {}
    public class_2583 method_1816(double a, double b) { return null; }
    public void method_1817() {}
    public boolean method_23677() { return false; }
}
