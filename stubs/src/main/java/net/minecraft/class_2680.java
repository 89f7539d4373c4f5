// Stand-in for Minecraft 1.16.5 (intermediary names): BlockState. Only what the mod uses.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    private final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    @Override
    public class_2248 method_26204() { return block; }
}
