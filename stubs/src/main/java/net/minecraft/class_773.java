// Stand-in for Minecraft 1.16.5 (intermediary names): BlockModels. Only what the mod uses.
package net.minecraft;

public class class_773 {
    public class_1087 method_3335(class_2680 a) { return null; }
}
