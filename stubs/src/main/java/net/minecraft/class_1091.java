// Stand-in for Minecraft 1.16.5 (intermediary names): ModelIdentifier. Only what the mod uses.
package net.minecraft;

public class class_1091 extends class_2960 {
    public class_1091(class_2960 a, String b) { super((String) null); }
}
