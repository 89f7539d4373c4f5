// Stand-in for Minecraft 1.16.5 (intermediary names): EntityHitResult. Only what the mod uses.
package net.minecraft;

public class class_3966 extends class_239 {
    public class_1297 method_17782() { return null; }
}
