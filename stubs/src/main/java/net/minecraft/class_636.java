// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayerInteractionManager. Only what the mod uses.
package net.minecraft;

public class class_636 {
    public class_310 field_3712;
    public class_1799 method_2906(int a, int b, int c, class_1713 d, class_1657 e) { return null; }
    public void method_2911() {}
    public class_1934 method_2920() { return null; }
    public void method_2927() {}
}
