// Stand-in for Minecraft 1.16.5 (intermediary names): MatrixStack. Only what the mod uses.
package net.minecraft;

public class class_4587 {
    public void method_22903() {}
    public void method_22904(double a, double b, double c) {}
    public void method_22905(float a, float b, float c) {}
    public void method_22907(class_1158 a) {}
    public void method_22909() {}
    public class_4587.class_4665 method_23760() { return null; }
    public static class class_4665 {
        public class_1159 method_23761() { return null; }
    }
}
