// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerScreenHandler. Only what the mod uses.
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723() { super(0); }
}
