// Stand-in for Minecraft 1.16.5 (intermediary names): LiteralText. Only what the mod uses.
package net.minecraft;

public class class_2585 extends class_2554 {
    public static final class_2561 field_24366 = new class_2585("");
    private final String field_11862;

    public class_2585(String string) {
        this.field_11862 = string;
    }

    public String method_10993() {
        return field_11862;
    }

    @Override
    public String method_10851() {
        return field_11862;
    }

    @Override
    public class_5250 method_27662() {
        return new class_2585(field_11862);
    }
}
