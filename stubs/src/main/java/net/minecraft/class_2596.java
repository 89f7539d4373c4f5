// Stand-in for Minecraft 1.16.5 (intermediary names): Packet. The bodies are defaults only so that
// packet stand-ins not yet on the wire (not in class_2539) need not write them.
package net.minecraft;

import java.io.IOException;

public interface class_2596<T extends class_2547> {
    default void method_11053(class_2540 buf) throws IOException {}
    default void method_11052(class_2540 buf) throws IOException {}
    default void method_11054(T listener) {}
}
