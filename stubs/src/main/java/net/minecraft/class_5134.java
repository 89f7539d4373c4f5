// Stand-in for Minecraft 1.16.5 (intermediary names): EntityAttributes. Only what the mod uses.
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23721 = null;
}
