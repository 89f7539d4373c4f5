// Stand-in for Minecraft 1.16.5 (intermediary names): ArmorItem. Only what the mod uses.
package net.minecraft;

public class class_1738 extends class_1792 {
    public class_1741 method_7686() { return null; }
}
