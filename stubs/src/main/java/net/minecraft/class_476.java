// Stand-in for Minecraft 1.16.5 (intermediary names): GenericContainerScreen. Only what the mod uses.
package net.minecraft;

public class class_476 extends class_465<class_1707> implements class_3936<class_1707> {
    public class_476(class_1707 a, class_1661 b, class_2561 c) { super(a, b, c); }
}
