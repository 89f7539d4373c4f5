// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerListHud. Only what the mod uses.
package net.minecraft;

public class class_355 extends class_332 {
    public class_2561 field_2153;
    public class_2561 field_2154;
    public class_2561 method_1918(class_640 a) { return null; }
    public void method_1919(class_4587 a, int b, class_269 c, class_266 d) {}
    public void method_1923(class_4587 a, int b, int c, int d, class_640 e) {}
}
