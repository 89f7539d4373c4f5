// Stand-in for Minecraft 1.16.5 (intermediary names): Perspective. Only what the mod uses.
package net.minecraft;

public enum class_5498 {
    field_26664, field_26665, field_26666;
    public boolean method_31034() { return false; }
    public boolean method_31035() { return false; }
    public class_5498 method_31036() { return null; }
}
