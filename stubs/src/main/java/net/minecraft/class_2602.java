// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayPacketListener. Only what the mod uses.
package net.minecraft;

public interface class_2602 extends class_2547 {
    void method_11083(class_2661 packet);
    void method_11103(class_2762 packet);
    void method_11120(class_2678 packet);
    void method_11121(class_2635 packet);
    void method_11141(class_2720 packet);
    void method_11148(class_2663 packet);
    void method_11152(class_2658 packet);
    void method_11097(class_2613 packet);
    void method_11113(class_2703 packet);
}
