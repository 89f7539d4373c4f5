// Stand-in for Minecraft 1.16.5 (intermediary names): OptionsScreen. Only what the mod uses.
package net.minecraft;

public class class_429 extends class_437 {
    public class_429(class_437 a, class_315 b) { super((class_2561) null); }
    protected void method_25426() {}
}
