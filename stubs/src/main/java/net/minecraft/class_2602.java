// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayPacketListener. Only what the mod uses.
package net.minecraft;

public interface class_2602 extends class_2547 {
    default void method_11083(class_2661 a) {}
    default void method_11103(class_2762 a) {}
    default void method_11120(class_2678 a) {}
    default void method_11121(class_2635 a) {}
    default void method_11141(class_2720 a) {}
    default void method_11148(class_2663 a) {}
    default void method_11152(class_2658 a) {}
}
