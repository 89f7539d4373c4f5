// Stand-in for Minecraft 1.16.5 (intermediary names): PacketListener. Only what the mod uses.
package net.minecraft;

public interface class_2547 {
    void method_10839(class_2561 reason);
    class_2535 method_2872();
}
