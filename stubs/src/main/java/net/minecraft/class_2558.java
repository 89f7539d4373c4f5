// Stand-in for Minecraft 1.16.5 (intermediary names): ClickEvent. Only what the mod uses.
package net.minecraft;

public class class_2558 {
    public String method_10844() { return null; }
    public class_2558.class_2559 method_10845() { return null; }
    public enum class_2559 {
        field_11749, field_11750, field_11746;
    }
}
