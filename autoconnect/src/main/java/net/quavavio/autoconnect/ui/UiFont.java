/*
 * Draws and measures text at a chosen pixel size by scaling the game renderer's output, with 11 px
 * as scale 1.0. width, trim and both centring helpers use the same scale, so measured and drawn
 * widths agree.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;

/**
 * Scaled text drawing on top of the vanilla text renderer. The four weight
 * slots keep call-sites distinct; the weight itself does not change the output.
 */
public final class UiFont {
    private UiFont() {}

    public static final int REGULAR = 0, MEDIUM = 1, SEMIBOLD = 2, BOLD = 3;
    // Reference size is 11; other sizes scale from it.
    private static final int REF_PX = 11;

    private static class_327 renderer() {
        return class_310.method_1551().field_1772;
    }

    /** Uniform scale of the text (<1 smaller, >1 larger). */
    private static float scale(int px, int weight) {
        // For example px 22 gives 2.0 and px 8 about 0.727.
        return px / (float) REF_PX;
    }

    /**
     * Treats a line as 11 units at scale 1, so px 14 gives a line height of 14.
     */
    public static float lineHeight(int px) { return REF_PX * scale(px, REGULAR); }

    public static float width(String text, int px, int weight) {
        class_327 r = renderer();
        return (text == null || r == null) ? 0 : r.method_1727(text) * scale(px, weight);
    }

    public static String trim(String text, float maxW, int px, int weight) {
        if (text == null || text.isEmpty() || maxW <= 0) return "";
        class_327 r = renderer();
        if (r == null) return "";
        if (width(text, px, weight) <= maxW) return text;
        String ell = "\u2026";
        // The budget is in unscaled renderer units: maxW divided by the scale, minus the ellipsis
        // width, so the cut text plus the ellipsis fits within maxW.
        int budget = (int) (maxW / scale(px, weight)) - r.method_1727(ell);
        return budget <= 0 ? "" : r.method_27523(text, budget) + ell;
    }

    public static float draw(class_4587 ms, class_2561 text, float x, float y, int px, int weight, int color, boolean shadow) {
        class_327 r = renderer();
        if (r == null || text == null) return x;
        // Alpha is the top byte, so a colour without one, such as 0xFFFFFF, is skipped as well.
        if ((color >>> 24) < 4) return x; // almost fully transparent — nothing to draw
        float s = scale(px, weight);
        ms.method_22903();
        // The position is rounded to whole pixels before scaling; push and pop keep the translate
        // and scale from reaching later draws.
        ms.method_22904(Math.round(x), Math.round(y), 0);
        ms.method_22905(s, s, 1f);
        if (shadow) r.method_30881(ms, text, 0, 0, color);
        else r.method_30883(ms, text, 0, 0, color);
        ms.method_22909();
        // Returns the x just past the drawn text, letting callers chain segments on one line.
        return x + r.method_27525(text) * s;
    }

    public static float draw(class_4587 ms, String text, float x, float y, int px, int weight, int color, boolean shadow) {
        return text == null ? x : draw(ms, new class_2585(text), x, y, px, weight, color, shadow);
    }

    public static void drawCentered(class_4587 ms, String text, float cx, float y, int px, int weight, int color, boolean shadow) {
        // Centring subtracts half the scaled width from cx.
        draw(ms, text, cx - width(text, px, weight) / 2f, y, px, weight, color, shadow);
    }

    public static void drawCentered(class_4587 ms, class_2561 text, float cx, float y, int px, int weight, int color, boolean shadow) {
        class_327 r = renderer();
        if (text == null || r == null) return;
        draw(ms, text, cx - r.method_27525(text) * scale(px, weight) / 2f, y, px, weight, color, shadow);
    }

    public static void clear() {
    }
}
