/*
 * Draws pixel-art framed panels. frame stacks nine rectangle fills whose overlaps leave a dark
 * outline with clipped corners, an inner fill, a light top-left bevel and a dark bottom-right
 * bevel. mul fades every colour by one shared alpha.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/** Пиксельный каркас под фэнтези-подложки. */
public final class UiPixel {
    private UiPixel() {}

    public static final int OUTLINE = 0xFF0A041C;
    /**
     * Palettes in the order frame reads them: fill, highlight, shadow.
     */
    public static final int[] DARK = {0xFF241450, 0xFF5C4696, 0xFF120830};
    public static final int[] VIOLET = {0xFF703AEC, 0xFFCEACFF, 0xFF3E1A96};

    /** Умножает альфу цвета на {@code alpha} (0..255). */
    public static int mul(int argb, int alpha) {
        // Example: an opaque colour with alpha 128 gives 255 * 128 / 255 = 128. Alpha 0 makes it
        // fully transparent and leaves the RGB bits unchanged.
        int a = (argb >>> 24) * alpha / 255;
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /** Контур + рамка тремя цветами. {@code c[0]} — заливка, {@code c[1]} — свет сверху-слева, {@code c[2]} — тень снизу-справа. */
    public static void frame(class_4587 m, int x, int y, int w, int h, int[] c, int a) {
        // The three outline fills are inset by 2 horizontally, by 2 vertically and by 1 on both
        // axes, so the outermost corner pixels stay empty. The fills after them are painted on
        // top, so this order must hold.
        class_332.method_25294(m, x + 2, y, x + w - 2, y + h, mul(OUTLINE, a));
        class_332.method_25294(m, x, y + 2, x + w, y + h - 2, mul(OUTLINE, a));
        class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, mul(OUTLINE, a));
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + h - 1, mul(c[0], a));
        class_332.method_25294(m, x + 1, y + 2, x + w - 1, y + h - 2, mul(c[0], a));
        // The highlight covers the top row and left column just inside the outline, and the shadow
        // covers the bottom row and right column. c needs at least three entries.
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + 2, mul(c[1], a));
        class_332.method_25294(m, x + 1, y + 2, x + 2, y + h - 2, mul(c[1], a));
        class_332.method_25294(m, x + 2, y + h - 2, x + w - 2, y + h - 1, mul(c[2], a));
        class_332.method_25294(m, x + w - 2, y + 2, x + w - 1, y + h - 2, mul(c[2], a));
    }
}
