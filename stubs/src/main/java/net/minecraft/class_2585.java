// Stand-in for Minecraft 1.16.5 (intermediary names): LiteralText. Only what the mod uses.
package net.minecraft;

public class class_2585 implements class_5250 {
    public static final class_2561 field_24366 = null;
    public class_2585(String a) { }
}
