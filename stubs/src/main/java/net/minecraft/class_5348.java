// Stand-in for Minecraft 1.16.5 (intermediary names): StringVisitable. Only what the mod uses.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style);

    /**
     * Uses the styled visit; the game uses the unstyled one, which this interface lacks.
     */
    default String getString() {
        StringBuilder out = new StringBuilder();
        method_27658((style, text) -> { out.append(text); return Optional.empty(); }, class_2583.field_24360);
        return out.toString();
    }

    static class_5348 method_29430(String text) {
        return new class_5348() {
            @Override
            public <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style) {
                return visitor.accept(style, text);
            }
        };
    }

    interface class_5245<T> {
        Optional<T> accept(String text);
    }

    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String text);
    }
}
