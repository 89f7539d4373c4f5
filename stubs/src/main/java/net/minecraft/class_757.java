// Stand-in for Minecraft 1.16.5 (intermediary names): GameRenderer. Only what the mod uses.
package net.minecraft;

public class class_757 {
    public class_310 field_4015;
    public class_4184 method_19418() { return null; }
    public void method_3172(class_4587 a, class_4184 b, float c) {}
    public void method_3182() {}
    public double method_3196(class_4184 a, float b, boolean c) { return 0; }
}
