/*
 * Rasterizes the sprites of the /start screen (StartV2Screen) in the look of TabSite: buttons,
 * count dots, toasts, card heads and status tags, reward tiles, promo-code boxes, referral steps,
 * progress bars, tier rungs, category rows, podium plates and prize pills, friend rows and the
 * nick field. Each sprite method calls HudArt.start with its size, paints through the shared
 * HudArt.g with TabSite's fonts and palette, and returns HudArt.done(img). Pieces the screen lays
 * out before baking (tag, prize, button text) have a width method that measures with the same
 * fonts and paddings as the painter.
 */
package net.quavavio.autoconnect.ui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/** Sprites of the /start site: every size is in panel units, scaled by HudArt.k when baked. */
public final class StartSite {
    private StartSite() {
    }

    /** Measures before any sprite was ever started, when HudArt.g is still null. */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    // ---- helpers -------------------------------------------------------------

    private static float w(String s, Font f) {
        return HudArt.g == null ? (float) f.getStringBounds(s, FRC).getWidth() : TabSite.w(s, f);
    }

    /** Cuts s with an ellipsis until it fits max; one character plus the ellipsis is the floor. */
    private static String fit(String s, Font f, float max) {
        if (w(s, f) <= max) return s;
        String t = s;
        while (t.length() > 1 && w(t + "…", f) > max) t = t.substring(0, t.length() - 1);
        return t + "…";
    }

    private static void fill(Shape s, int rgb, int a) {
        HudArt.g.setColor(TabSite.c(rgb, a));
        HudArt.g.fill(s);
    }

    private static void line(Shape s, int rgb, int a, float width) {
        HudArt.g.setColor(TabSite.c(rgb, a));
        HudArt.g.setStroke(new BasicStroke(width));
        HudArt.g.draw(s);
    }

    /** A 4 px on, 4 px off outline, the look of an empty or copyable slot. */
    private static void dashed(Shape s, int rgb, int a) {
        HudArt.g.setColor(TabSite.c(rgb, a));
        HudArt.g.setStroke(new BasicStroke(1.2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4, 4}, 0f));
        HudArt.g.draw(s);
    }

    /** Vertical gradient from top (alpha ta) at y0 to bottom (alpha ba) at y1. */
    private static void down(Shape s, int top, int ta, int bottom, int ba, float y0, float y1) {
        HudArt.g.setPaint(new GradientPaint(0, y0, TabSite.c(top, ta), 0, Math.max(y0 + 1, y1), TabSite.c(bottom, ba)));
        HudArt.g.fill(s);
    }

    private static Shape r(float x, float y, float w, float h, float radius) {
        return HudArt.round(x, y, w, h, radius);
    }

    /** A check mark inside a size-wide box at (x, y). */
    private static void check(float x, float y, float size, int rgb) {
        Path2D p = new Path2D.Float();
        p.moveTo(x + size * 0.24f, y + size * 0.52f);
        p.lineTo(x + size * 0.43f, y + size * 0.7f);
        p.lineTo(x + size * 0.76f, y + size * 0.32f);
        Graphics2D g = HudArt.g;
        g.setColor(TabSite.c(rgb, 255));
        g.setStroke(new BasicStroke(size * 0.12f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(p);
    }

    // ---- buttons ---------------------------------------------------------------

    private static Font buttonFont() {
        return TabSite.manrope(700, 13.5f);
    }

    /** The label as drawn: cut to the room left by 12 px sides and the 24 px icon slot. */
    private static String buttonLabel(int w, String label, boolean icon) {
        return fit(label, buttonFont(), w - 24 - (icon ? 24 : 0));
    }

    /**
     * x where the centred content starts: the 16 px icon, when there is one, then 8 px and the
     * label. Callers draw the icon here; button() puts the label 24 px further for an icon.
     */
    public static float buttonTextX(int w, String label, boolean icon) {
        float content = (icon ? 24 : 0) + w(buttonLabel(w, label, icon), buttonFont());
        return Math.max(12, (w - content) / 2f);
    }

    /**
     * Kind 0 is the purple primary, kind 1 the dark secondary with a hairline, kind 2 inert and
     * dimmed. hov brightens the first two; icon leaves the slot that buttonTextX reports.
     */
    public static HudArt.Sprite button(int w, int h, String label, int kind, boolean hov, boolean icon) {
        BufferedImage img = HudArt.start(w, h, 12);
        Shape box = r(0, 0, w, h, Math.min(12, h / 2f));
        int color;
        if (kind == 0) {
            HudArt.glow(box, TabSite.BTN1, hov ? 170 : 120, 10f);
            down(box, hov ? 0x8C62EE : TabSite.BTN1, 255, hov ? 0x6A40D2 : TabSite.BTN2, 255, 0, h);
            line(new Line2D.Float(10, 1.2f, w - 10, 1.2f), 0xFFFFFF, 46, 1f);
            color = 0xFFFFFF;
        } else if (kind == 1) {
            fill(box, 0xFFFFFF, hov ? 16 : 7);
            line(r(0.5f, 0.5f, w - 1, h - 1, Math.min(12, h / 2f)), hov ? TabSite.ACCENT : 0xFFFFFF, hov ? 150 : 30, 1f);
            color = hov ? 0xFFFFFF : TabSite.TEXT;
        } else {
            fill(box, 0xFFFFFF, 3);
            line(r(0.5f, 0.5f, w - 1, h - 1, Math.min(12, h / 2f)), 0xFFFFFF, 16, 1f);
            color = TabSite.DIM;
        }
        float x = buttonTextX(w, label, icon) + (icon ? 24 : 0);
        TabSite.text(buttonLabel(w, label, icon), x, h / 2f + 5, buttonFont(), color);
        return HudArt.done(img);
    }

    /** A red count badge, 18 tall and at least 18 wide. */
    public static HudArt.Sprite dot(String count) {
        Font f = TabSite.manrope(800, 10.5f);
        float dw = Math.max(18, w(count, f) + 10);
        BufferedImage img = HudArt.start(dw, 18, 8);
        Shape pill = r(0, 0, dw, 18, 9);
        HudArt.glow(pill, TabSite.RED, 140, 6f);
        fill(pill, TabSite.RED, 255);
        TabSite.text(count, (dw - w(count, f)) / 2f, 13, f, 0xFFFFFF);
        return HudArt.done(img);
    }

    /** The toast pill: a green (ok) or red dot, then the message. */
    public static HudArt.Sprite toast(String text, boolean ok) {
        Font f = TabSite.manrope(600, 13f);
        float tw = 34 + w(text, f) + 18;
        BufferedImage img = HudArt.start(tw, 40, 20);
        Shape box = r(0, 0, tw, 40, 20);
        HudArt.glow(box, 0x000000, 160, 16f);
        fill(box, 0x1E1828, 250);
        int tone = ok ? TabSite.GREEN : TabSite.RED;
        line(r(0.5f, 0.5f, tw - 1, 39, 20), tone, 110, 1f);
        Ellipse2D d = new Ellipse2D.Float(16, 16, 8, 8);
        HudArt.glow(d, tone, 180, 6f);
        fill(d, tone, 255);
        TabSite.text(text, 34, 25, f, TabSite.TEXT);
        return HudArt.done(img);
    }

    // ---- cards -------------------------------------------------------------------

    private static Font tagFont() {
        return TabSite.manrope(700, 10.5f);
    }

    /** Width of a status tag: the text plus 8 px on each side. */
    public static float tagWidth(String tag) {
        return w(tag, tagFont()) + 16;
    }

    /** A status pill tinted with its colour, 20 tall. */
    public static HudArt.Sprite tag(String tag, int color) {
        float tw = tagWidth(tag);
        BufferedImage img = HudArt.start(tw, 20, 2);
        Shape pill = r(0.5f, 0.5f, tw - 1, 19, 10);
        fill(pill, color, 30);
        line(pill, color, 110, 1f);
        TabSite.text(tag, 8, 14, tagFont(), color);
        return HudArt.done(img);
    }

    /**
     * A card head, iw wide and 32 tall: a 30 px accent tile (the caller draws its 16 px icon at
     * 7, 8), the title and the dim subtitle beside it, both cut short of tagW on the right.
     */
    public static HudArt.Sprite head(int iw, String title, String sub, int accent, float tagW) {
        BufferedImage img = HudArt.start(iw, 32, 2);
        fill(r(0, 1, 30, 30, 10), accent, 40);
        line(r(0.5f, 1.5f, 29, 29, 10), accent, 80, 1f);
        float room = Math.max(20, iw - 40 - tagW);
        Font tf = TabSite.unbounded(12.5f), sf = TabSite.manrope(500, 11.5f);
        TabSite.text(fit(title, tf, room), 40, 15, tf, TabSite.TEXT);
        if (sub != null && !sub.isEmpty()) TabSite.text(fit(sub, sf, room), 40, 30, sf, TabSite.DIM);
        return HudArt.done(img);
    }

    /**
     * A reward row, iw by 64: a 52 px capsule centred on (32, 32) for the caller's icon or glyph,
     * the verb in tracked caps and the object in bold; done dims it and adds a green check.
     */
    public static HudArt.Sprite reward(int iw, String verb, String name, boolean done) {
        BufferedImage img = HudArt.start(iw, 64, 4);
        Shape box = r(0.5f, 0.5f, iw - 1, 63, 14);
        fill(box, 0xFFFFFF, done ? 3 : 5);
        line(box, 0xFFFFFF, 22, 1f);
        Shape cap = r(6, 6, 52, 52, 12);
        fill(cap, done ? TabSite.GREEN : TabSite.BTN1, done ? 24 : 40);
        line(r(6.5f, 6.5f, 51, 51, 12), done ? TabSite.GREEN : TabSite.ACCENT, 80, 1f);
        float room = iw - 76 - (done ? 40 : 14);
        Font vf = TabSite.tracked(TabSite.manrope(700, 10.5f), 0.14f), nf = TabSite.manrope(800, 15f);
        TabSite.text(fit(verb.toUpperCase(), vf, room), 76, 26, vf, done ? TabSite.DIM : TabSite.MUTED);
        TabSite.text(fit(name, nf, room), 76, 47, nf, done ? TabSite.MUTED : TabSite.TEXT);
        if (done) {
            Shape c = new Ellipse2D.Float(iw - 34, 22, 20, 20);
            fill(c, TabSite.GREEN, 46);
            line(c, TabSite.GREEN, 160, 1f);
            check(iw - 34, 22, 20, TabSite.GREEN);
        }
        return HudArt.done(img);
    }

    /**
     * A framed area in three states: 0 an empty dashed slot, 1 the accent ring with a glow (also
     * laid over the first available card), 2 a reached green one.
     */
    public static HudArt.Sprite rung(int w, int h, int kind) {
        BufferedImage img = HudArt.start(w, h, 16);
        float rad = Math.min(18, Math.min(w, h) / 2f);
        Shape box = r(0, 0, w, h, rad);
        Shape edge = r(0.5f, 0.5f, w - 1, h - 1, rad);
        if (kind == 1) {
            HudArt.glow(box, TabSite.ACCENT, 110, 12f);
            down(box, TabSite.BTN1, 34, TabSite.BTN1, 6, 0, h);
            line(edge, TabSite.ACCENT, 200, 1.4f);
        } else if (kind == 2) {
            down(box, TabSite.GREEN, 26, TabSite.GREEN, 6, 0, h);
            line(edge, TabSite.GREEN, 120, 1f);
        } else {
            fill(box, 0xFFFFFF, 4);
            dashed(edge, 0xFFFFFF, 46);
        }
        return HudArt.done(img);
    }

    /** A dark rounded border size + 4 wide, laid under a size-wide head so stacked heads part. */
    public static HudArt.Sprite ring(int size) {
        float s = size + 4;
        BufferedImage img = HudArt.start(s, s, 2);
        fill(r(0, 0, s, s, 7), 0x1B1624, 255);
        line(r(0.5f, 0.5f, s - 1, s - 1, 7), 0xFFFFFF, 40, 1f);
        return HudArt.done(img);
    }

    /**
     * The promo-code box: dashed frame, the code in Unbounded on the left and the hint on the
     * right; hov brightens it, dead greys it out.
     */
    public static HudArt.Sprite code(int iw, int h, String code, String hint, boolean hov, boolean dead) {
        BufferedImage img = HudArt.start(iw, h, 4);
        Shape box = r(0.5f, 0.5f, iw - 1, h - 1, 12);
        fill(box, 0, 60);
        if (hov && !dead) fill(box, TabSite.BTN1, 30);
        dashed(box, dead ? 0xFFFFFF : TabSite.ACCENT, dead ? 40 : hov ? 220 : 120);
        Font hf = TabSite.manrope(600, 12f), cf = TabSite.unbounded(16f);
        float hw = w(hint, hf);
        TabSite.text(hint, iw - 16 - hw, h / 2f + 4.5f, hf, hov && !dead ? TabSite.MUTED : TabSite.DIM);
        TabSite.text(fit(code, cf, iw - 48 - hw), 16, h / 2f + 6, cf, dead ? TabSite.DIM : hov ? 0xFFFFFF : 0xD6BCFB);
        return HudArt.done(img);
    }

    /** A numbered step, iw by 22: the number in a lavender circle, then the text. */
    public static HudArt.Sprite step(int iw, String num, String text) {
        BufferedImage img = HudArt.start(iw, 22, 2);
        Shape c = new Ellipse2D.Float(0, 0, 22, 22);
        fill(c, TabSite.BTN1, 46);
        line(new Ellipse2D.Float(0.5f, 0.5f, 21, 21), TabSite.ACCENT, 110, 1f);
        Font nf = TabSite.manrope(800, 11f), tf = TabSite.manrope(500, 12.5f);
        TabSite.text(num, 11 - w(num, nf) / 2f, 15, nf, 0xD6BCFB);
        TabSite.text(fit(text, tf, iw - 32), 32, 15.5f, tf, TabSite.MUTED);
        return HudArt.done(img);
    }

    /** A label on the left and its value right-aligned, iw by 18. */
    public static HudArt.Sprite between(int iw, String label, String value) {
        BufferedImage img = HudArt.start(iw, 18, 2);
        Font lf = TabSite.manrope(600, 12f), vf = TabSite.manrope(800, 12f);
        float vw = w(value, vf);
        TabSite.text(fit(label, lf, iw - vw - 12), 0, 13, lf, TabSite.MUTED);
        TabSite.text(value, iw - vw, 13, vf, TabSite.TEXT);
        return HudArt.done(img);
    }

    /** A progress track iw by h, filled to frac (clamped to 0..1) in a fading rgb gradient. */
    public static HudArt.Sprite bar(int iw, int h, float frac, int rgb) {
        BufferedImage img = HudArt.start(iw, h, 6);
        fill(r(0, 0, iw, h, h / 2f), 0xFFFFFF, 16);
        float f = Math.max(0, Math.min(1, frac));
        if (f > 0) {
            // At least h wide, so a small share still shows as a whole pill.
            float fw = Math.max(h, iw * f);
            Shape part = r(0, 0, fw, h, h / 2f);
            HudArt.glow(part, rgb, 90, 4f);
            HudArt.g.setPaint(new GradientPaint(0, 0, TabSite.c(rgb, 150), fw, 0, TabSite.c(rgb, 255)));
            HudArt.g.fill(part);
        }
        return HudArt.done(img);
    }

    // ---- tops ----------------------------------------------------------------------

    /**
     * A category row, w by 44: the caller's icon at x 12, the name, and the leader's value
     * right-aligned; on is the lavender selected state, hov a faint wash.
     */
    public static HudArt.Sprite cat(int w, String name, String lead, boolean on, boolean hov) {
        BufferedImage img = HudArt.start(w, 44, 10);
        Shape box = r(0, 0, w, 44, 12);
        Shape edge = r(0.5f, 0.5f, w - 1, 43, 12);
        if (on) {
            HudArt.glow(box, TabSite.BTN1, 90, 8f);
            down(box, TabSite.BTN1, 90, TabSite.BTN2, 70, 0, 44);
            line(edge, TabSite.ACCENT, 120, 1f);
        } else {
            fill(box, 0xFFFFFF, hov ? 12 : 4);
            line(edge, 0xFFFFFF, hov ? 30 : 14, 1f);
        }
        Font lf = TabSite.manrope(700, 11.5f), nf = TabSite.manrope(on ? 700 : 600, 13f);
        float lw = lead.isEmpty() ? 0 : w(lead, lf);
        if (lw > 0) TabSite.text(lead, w - 12 - lw, 26.5f, lf, on ? 0xE6DAFF : TabSite.DIM);
        TabSite.text(fit(name, nf, w - 40 - 12 - (lw > 0 ? lw + 8 : 0)), 40, 27, nf, on ? 0xFFFFFF : hov ? TabSite.TEXT : TabSite.MUTED);
        return HudArt.done(img);
    }

    /** A podium plate w by h: card body washed with the place colour from the top; gold glows. */
    public static HudArt.Sprite plate(int w, int h, int accent, boolean gold) {
        BufferedImage img = HudArt.start(w, h, 20);
        Shape box = r(0, 0, w, h, 18);
        if (gold) HudArt.glow(box, accent, 90, 16f);
        down(box, 0x1B1624, 236, 0x161220, 236, 0, h);
        down(box, accent, gold ? 60 : 36, accent, 0, 0, h * 0.6f);
        line(r(0.5f, 0.5f, w - 1, h - 1, 18), accent, gold ? 150 : 90, 1f);
        line(new Line2D.Float(18, 1.2f, w - 18, 1.2f), accent, gold ? 200 : 120, 1f);
        return HudArt.done(img);
    }

    private static Font prizeFont() {
        return TabSite.manrope(700, 12.5f);
    }

    /** Width of a prize pill: 32 px for the caller's icon, the label and 12 px. */
    public static float prizeWidth(String label) {
        return 32 + w(label, prizeFont()) + 12;
    }

    /** A prize pill, 28 tall; the caller's 16 px icon sits at 8, 6. */
    public static HudArt.Sprite prize(String label) {
        float pw = prizeWidth(label);
        BufferedImage img = HudArt.start(pw, 28, 2);
        Shape pill = r(0.5f, 0.5f, pw - 1, 27, 14);
        fill(pill, 0xFFFFFF, 6);
        line(pill, 0xFFFFFF, 26, 1f);
        TabSite.text(label, 32, 18.5f, prizeFont(), TabSite.TEXT);
        return HudArt.done(img);
    }

    // ---- friends -------------------------------------------------------------------

    /**
     * A friend row, w by 44, with the caller's 26 px head at 0, 9: the name and the right-aligned
     * status, a 4 px progress line under them, and a separator unless it is the last row.
     */
    public static HudArt.Sprite friend(int w, String name, float frac, String sub, boolean counted, boolean last) {
        BufferedImage img = HudArt.start(w, 44, 2);
        Font nf = TabSite.manrope(700, 13f), sf = TabSite.manrope(600, 11.5f);
        float sw = w(sub, sf);
        TabSite.text(sub, w - sw, 20, sf, counted ? TabSite.GREEN : TabSite.DIM);
        TabSite.text(fit(name, nf, w - 38 - sw - 10), 38, 20, nf, TabSite.TEXT);
        float track = w - 38;
        fill(r(38, 28, track, 4, 2), 0xFFFFFF, 16);
        float f = Math.max(0, Math.min(1, frac));
        if (f > 0) fill(r(38, 28, Math.max(4, track * f), 4, 2), counted ? TabSite.GREEN : TabSite.ACCENT, 255);
        if (!last) fill(new Rectangle2D.Float(0, 43, w, 1), 0xFFFFFF, 18);
        return HudArt.done(img);
    }

    /**
     * The nick field, iw by h: the placeholder while empty and unfocused, otherwise the typed text
     * with the caret when caret is set; focus switches the border to the accent.
     */
    public static HudArt.Sprite input(int iw, int h, String typed, String placeholder, boolean focused, boolean caret) {
        BufferedImage img = HudArt.start(iw, h, 10);
        Shape box = r(0.5f, 0.5f, iw - 1, h - 1, 12);
        fill(box, 0, 60);
        line(box, focused ? TabSite.ACCENT : 0xFFFFFF, focused ? 200 : 30, focused ? 1.4f : 1f);
        float base = h / 2f + 4.5f;
        if (typed.isEmpty() && !focused) {
            Font pf = TabSite.manrope(500, 13f);
            TabSite.text(fit(placeholder, pf, iw - 32), 16, base, pf, TabSite.DIM);
        } else {
            Font tf = TabSite.manrope(600, 13f);
            float x = TabSite.text(fit(typed, tf, iw - 36), 16, base, tf, TabSite.TEXT);
            if (caret) fill(new Rectangle2D.Float(x + 2, h / 2f - 8, 1.5f, 16), TabSite.ACCENT, 255);
        }
        return HudArt.done(img);
    }
}
