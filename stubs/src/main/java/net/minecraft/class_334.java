// Stand-in for Minecraft 1.16.5 (intermediary names): ClientChatListener. Only what the mod uses.
package net.minecraft;

import java.util.UUID;

public interface class_334 {
    default void method_1794(class_2556 a, class_2561 b, UUID c) {}
}
