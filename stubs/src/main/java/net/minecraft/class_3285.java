// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackProvider. Only what the mod uses.
package net.minecraft;

import java.util.function.Consumer;

public interface class_3285 {
    void method_14453(Consumer<class_3288> a, class_3288.class_5351 b);
}
