// Stand-in for Minecraft 1.16.5 (intermediary names): MultilineText.
package net.minecraft;

import java.util.List;

public interface class_5489 {
    class_5489 field_26528 = method_30891(List.of());

    static class_5489 method_30890(class_327 renderer, class_5348 text, int width) {
        return method_30891(renderer.method_1728(text, width));
    }

    private static class_5489 method_30891(List<class_5481> lines) {
        return new class_5489() {
            @Override
            public int method_30888(class_4587 matrices, int x, int y) {
                return method_30889(matrices, x, y, 9, 16777215);
            }

            @Override
            public int method_30889(class_4587 matrices, int x, int y, int lineHeight, int color) {
                // Draws with the client's renderer, not the one given to method_30890 (used only
                // to wrap), unlike the game.
                class_327 renderer = class_310.method_1551().field_1772;
                for (class_5481 line : lines) {
                    renderer.method_27517(matrices, line, x - renderer.method_30880(line) / 2.0F, y, color);
                    y += lineHeight;
                }
                return y;
            }

            @Override
            public int method_30887() {
                return lines.size();
            }
        };
    }

    int method_30888(class_4587 matrices, int x, int y);
    int method_30889(class_4587 matrices, int x, int y, int lineHeight, int color);
    int method_30887();
}
