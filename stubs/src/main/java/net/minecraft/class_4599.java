// Stand-in for Minecraft 1.16.5 (intermediary names): BufferBuilderStorage. Only what the mod uses.
package net.minecraft;

public class class_4599 {
    public class_4597.class_4598 method_23000() { return null; }
}
