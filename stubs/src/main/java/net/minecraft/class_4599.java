// Stand-in for Minecraft 1.16.5 (intermediary names): BufferBuilderStorage. Only what the mod uses.
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 field_20958 = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() { return field_20958; }
}
