// Stand-in for Minecraft 1.16.5 (intermediary names): BlockHitResult. Only what the mod uses.
package net.minecraft;

public class class_3965 extends class_239 {
    public class_2338 method_17777() { return null; }
}
