// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayerEntity. Only what the mod uses.
package net.minecraft;

public class class_746 extends class_742 {
    public class_634 field_3944;
    public void method_3142(String a) {}
    public float method_3151() { return 0; }
}
