// Stand-in for Minecraft 1.16.5 (intermediary names): AdvancementsScreen. Only what the mod uses.
package net.minecraft;

public class class_457 extends class_437 {
    protected class_457() { super((class_2561) null); }
}
