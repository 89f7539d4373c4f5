// Stand-in for Minecraft 1.16.5 (intermediary names): Screen. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_332 implements class_4069, class_4893, class_4068 {
    protected class_2561 field_22785;
    protected final List<class_364> field_22786 = new ArrayList<>();
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected final List<class_339> field_22791 = new ArrayList<>();
    public boolean field_22792;
    protected class_327 field_22793;
    protected class_437(class_2561 a) { this.field_22785 = a; }
    public void method_25393() {}
    public void method_25394(class_4587 a, int b, int c, float d) {}
    public List<? extends class_364> method_25396() { return this.field_22786; }
    protected void method_25409(class_4587 a, class_1799 b, int c, int d) {}
    protected <T extends class_339> T method_25411(T a) { return null; }
    public void method_25417(class_4587 a, List<? extends class_5481> b, int c, int d) {}
    public void method_25419() {}
    public void method_25420(class_4587 a) {}
    public boolean method_25421() { return false; }
    public boolean method_25422() { return false; }
    public void method_25423(class_310 a, int b, int c) {}
    public void method_25424(class_4587 a, class_2561 b, int c, int d) {}
    protected void method_25426() {}
    public boolean method_25430(class_2583 a) { return false; }
    public void method_25432() {}
    public void method_25433(class_4587 a, int b) {}
    public void method_25434(int a) {}
    public static boolean method_25438(int a) { return false; }
    public class_2561 method_25440() { return this.field_22785; }
    public static boolean method_25441() { return false; }
    public static boolean method_25442() { return false; }
    public void method_30901(class_4587 a, List<class_2561> b, int c, int d) {}
}
