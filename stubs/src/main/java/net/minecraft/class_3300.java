// Stand-in for Minecraft 1.16.5 (intermediary names): ResourceManager. Only what the mod uses.
package net.minecraft;

import java.io.IOException;
import java.util.List;

public interface class_3300 {
    class_3298 method_14486(class_2960 a) throws IOException;
    List<class_3298> method_14489(class_2960 a) throws IOException;
    default boolean method_18234(class_2960 a) { return false; }
}
