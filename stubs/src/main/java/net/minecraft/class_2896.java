// Stand-in for Minecraft 1.16.5 (intermediary names): ClientLoginPacketListener. Only what the mod uses.
package net.minecraft;

public interface class_2896 extends class_2547 {
    void method_12584(class_2909 packet);
    void method_12586(class_2899 packet);
    void method_12588(class_2901 packet);
}
