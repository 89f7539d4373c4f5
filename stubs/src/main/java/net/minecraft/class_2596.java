// Stand-in for Minecraft 1.16.5 (intermediary names): Packet. Only what the mod uses.
package net.minecraft;

import java.io.IOException;

public interface class_2596<T extends class_2547> {
    default void method_11053(class_2540 a) throws IOException {}
}
