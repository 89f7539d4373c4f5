// Stand-in for Minecraft 1.16.5 (intermediary names): StringVisitable. Only what the mod uses.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    <T> Optional<T> method_27658(class_5348.class_5246<T> a, class_2583 b);
    public interface class_5246<T> {
        Optional<T> accept(class_2583 a, String b);
    }
}
