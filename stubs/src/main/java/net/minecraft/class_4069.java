// Stand-in for Minecraft 1.16.5 (intermediary names): ParentElement. Only what the mod uses.
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    default void method_20085(class_364 a) {}
    default void method_25395(class_364 a) {}
    List<? extends class_364> method_25396();
}
