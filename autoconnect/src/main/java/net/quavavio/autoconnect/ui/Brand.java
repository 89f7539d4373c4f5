/*
 * Holds the mod's display name and its two purple brand colors, and draws the name centred with a
 * left-to-right gradient through HudArt's shared graphics.
 */
package net.quavavio.autoconnect.ui;

import java.awt.Font;
import java.awt.GradientPaint;

public final class Brand {
    public static final String NAME = "QuavaVio";

    public static final int LIGHT = 0xd8b4fb;
    public static final int DEEP = 0x8a55e8;

    private Brand() {}

    static float width(float size) {
        return HudArt.width(NAME, TabSite.unbounded(size));
    }

    /**
     * cx is the horizontal centre; the gradient spans exactly the text width, so the name's left
     * end is LIGHT and its right end DEEP.
     */
    static void draw(float cx, float y, float size) {
        Font f = TabSite.unbounded(size);
        float w = HudArt.width(NAME, f);
        float x = cx - w / 2f;
        HudArt.g.setFont(f);
        HudArt.g.setPaint(new GradientPaint(x, 0, HudArt.c(LIGHT, 255), x + w, 0, HudArt.c(DEEP, 255)));
        HudArt.g.drawString(NAME, x, y);
    }

    /**
     * Interpolates each channel from LIGHT to DEEP: t = 0 gives 0xd8b4fb, t = 1 gives 0x8a55e8,
     * and t = 0.5 gives red 177, green 133, blue 242.
     */
    static int colour(float t) {
        int r = Math.round(216 + (138 - 216) * t);
        int gr = Math.round(180 + (85 - 180) * t);
        int b = Math.round(0xfb + (232 - 0xfb) * t);
        return r << 16 | gr << 8 | b;
    }
}
