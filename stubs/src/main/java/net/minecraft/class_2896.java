// Stand-in for Minecraft 1.16.5 (intermediary names): ClientLoginPacketListener. Only what the mod uses.
package net.minecraft;

public interface class_2896 extends class_2547 {
    default void method_12586(class_2899 a) {}
}
