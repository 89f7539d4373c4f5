/*
 * Draws a themed backdrop for three container screen types: a rounded card, a thin accent strip
 * down the left side, and a lower section 95 pixels tall with a separator line. Depending on the
 * screen type, it adds a slot card and an arrow icon at fixed offsets. draw takes any Object, so
 * for unsupported screens only the shared parts are drawn.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_4587;
import net.minecraft.class_476;
import net.minecraft.class_479;
import net.minecraft.class_490;

public final class InventoryPanel {
    private static final int BACKGROUND = -15396831;
    private static final int SECTION = -14608334;
    private static final int SEPARATOR = -12243354;

    private InventoryPanel() {
    }

    public static boolean supports(Object screen) {
        return screen instanceof class_490 || screen instanceof class_476 || screen instanceof class_479;
    }

    public static void draw(class_4587 matrices, int x, int y, int width, int height, Object screen) {
        UiDraw.card(matrices, x, y, width, height, 9.0F, BACKGROUND);
        UiDraw.rounded(matrices, x + 2, y + 10, 2.0F, height - 20, 1.0F, -7382017);

        // The section starts 95 pixels above the bottom edge and stops 4 pixels short of it; with
        // a height of 166 it starts at y + 71 and is 91 pixels tall.
        int characterY = y + height - 95;
        UiDraw.rounded(matrices, x + 4, characterY, width - 8, height - (characterY - y) - 4, 6.0F, SECTION);
        UiDraw.rect(matrices, x + 8, characterY + 1, x + width - 8, characterY + 2, SEPARATOR);
        if (screen instanceof class_490) {
            UiDraw.card(matrices, x + 25, y + 8, 51.0F, 68.0F, 6.0F, -15659749);
            UiIcons.draw(matrices, UiIcons.Icon.ARROW, x + 125, y + 34, 14.0F, -7382017);
        } else if (screen instanceof class_479) {
            UiDraw.rounded(matrices, x + 25, y + 15, 60.0F, 61.0F, 6.0F, SECTION);
            UiIcons.draw(matrices, UiIcons.Icon.ARROW, x + 91, y + 34, 17.0F, -7382017);
        }
    }
}
