/*
 * Rasterizes the sprites of a player-tab screen into BufferedImages: panels, cards, rows, pills, a
 * search box, menus, tooltips, key caps and stat tiles. Each public sprite method follows the same
 * order. It calls HudArt.start with a size, draws through the shared HudArt.g obtained from g(),
 * and returns HudArt.done(img). Layout-dependent pieces such as facts, chips, voice and keys have
 * a matching width method. That method measures with the same fonts and paddings as the painter,
 * so callers can place sprites before baking them. Fonts come from a per-file cache, and colours
 * are packed RGB ints given an alpha only when painted.
 */
package net.quavavio.autoconnect.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Rasterized sprites for the tab site UI: panels, cards, rows, pills, the search bar and other
 * widgets. Fonts load from TTFs bundled in the jar; if a file is missing, {@code createFont} fails
 * and a default sans is used instead.
 */
public final class TabSite {

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private TabSite() {
    }

    // ---- palette (RGB ints; alpha added at paint time) --------------------
    static final int TEXT = 0xF3F0F8, MUTED = 0xACA4B8, DIM = 0x7E7689;
    static final int ACCENT = 0xB67BF5;
    static final int GOLD = 0xEBBE5A, GREEN = 0x4FD37E, RED = 0xF0566A;
    static final int PINK = 0xEB8BD0, MEDIA = 0xC08AF3;
    static final int SILVER = 0xCFD1DE, BRONZE = 0xD58C55;
    /**
     * BTN1 and BTN2 are used as a top-to-bottom pair in every purple gradient below. BTN1 alone,
     * at low alpha, tints washes and blobs.
     */
    static final int BTN1 = 0x7B4FE0, BTN2 = 0x5B33C3;

    // ---- fonts -------------------------------------------------------------

    private static final Map<String, Font> FONTS = new HashMap<>();

    /** Loads (and caches) a TTF from our jar; falls back to a default sans if it is absent. */
    private static Font load(String file, int style) {
        // The cache is keyed by file name only, so the first style passed for a file fixes the
        // fallback style stored for it.
        Font cached = FONTS.get(file);
        if (cached != null) {
            return cached;
        }
        Font font;
        // A missing resource yields a null stream. try-with-resources accepts null, and createFont
        // then throws, which lands in the catch.
        try (InputStream in = TabSite.class.getResourceAsStream("/assets/quavavio/fonts/" + file)) {
            font = Font.createFont(Font.TRUETYPE_FONT, in);
        } catch (Throwable missing) {
            // Any failure, not just a missing file, falls back to the logical sans at 12 pt.
            // Callers always derive their own size afterwards.
            font = new Font(Font.SANS_SERIF, style, 12);
        }
        // Failures are cached too, so a missing file is looked up only once per run.
        FONTS.put(file, font);
        return font;
    }

    static Font manrope(int weight, float size) {
        // Picks the "Manrope-<weight>.ttf" file. For example, manrope(700, 12.5f) loads
        // Manrope-700.ttf. Weights of 600 and above fall back to a bold sans, lower ones to plain.
        return load("Manrope-" + weight + ".ttf", weight >= 600 ? Font.BOLD : Font.PLAIN).deriveFont(size);
    }

    static Font unbounded(float size) {
        // All Unbounded text uses the single black-weight file, whatever size is asked for.
        return load("Unbounded-Black.ttf", Font.BOLD).deriveFont(size);
    }

    /** Returns {@code font} with extra horizontal tracking. */
    static Font tracked(Font font, float tracking) {
        Map<TextAttribute, Object> attrs = new HashMap<>();
        // TRACKING is a fraction of the font size. At 11 pt, 0.18 adds roughly 2 px between
        // glyphs.
        attrs.put(TextAttribute.TRACKING, tracking);
        return font.deriveFont(attrs);
    }

    // ---- raster helpers ----------------------------------------------------

    private static Graphics2D g() {
        // The hints are re-applied on every call, so whatever HudArt.g currently holds draws
        // antialiased text and shapes with fractional metrics.
        Graphics2D g = HudArt.g;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    static Color c(int rgb, int a) {
        // Alpha is clamped to 0..255, so callers can pass computed values freely. For example,
        // c(0xB67BF5, 300) gives (182, 123, 245, 255).
        return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, Math.max(0, Math.min(255, a)));
    }

    static float w(String s, Font f) {
        // Measures with the shared graphics' render context, which has fractional metrics on.
        // Widths therefore match what text() draws, and every width method below depends on that.
        return (float) f.getStringBounds(s, g().getFontRenderContext()).getWidth();
    }

    /** Draws {@code s} at ({@code x};{@code baseline}) and returns the x just after it. */
    static float text(String s, float x, float baseline, Font f, int rgb) {
        Graphics2D g = g();
        g.setFont(f);
        g.setColor(c(rgb, 255));
        g.drawString(s, x, baseline);
        // Returns the pen position after the string, so callers chain label and value: x = text(a,
        // …); text(b, x, …).
        return x + w(s, f);
    }

    /** Truncates {@code s} to {@code maxW} px with an ellipsis, returning the width actually drawn. */
    static float fit(String s, Font f, float maxW, StringBuilder into) {
        String out = s;
        // Strings that already fit are kept whole, with no ellipsis.
        if (w(out, f) > maxW) {
            // Drops one trailing char at a time until text plus "…" fits, but never below one
            // char. The result can still exceed maxW when even one char plus the ellipsis is too
            // wide.
            while (out.length() > 1 && w(out + "…", f) > maxW) {
                out = out.substring(0, out.length() - 1);
            }
            out = out + "…";
        }
        // The builder is cleared first, so a caller may reuse it. The returned width is measured
        // on the final string, not maxW.
        into.setLength(0);
        into.append(out);
        return w(out, f);
    }

    private static void fill(Shape s, int rgb, int a) {
        g().setColor(c(rgb, a));
        g().fill(s);
    }

    private static void line(Shape s, int rgb, int a, float width) {
        g().setColor(c(rgb, a));
        // Leaves this stroke set on the shared graphics. Code that needs another stroke, like the
        // dashed line in meLine, sets its own.
        g().setStroke(new BasicStroke(width));
        g().draw(s);
    }

    private static Shape r(float x, float y, float w, float h, float radius) {
        return HudArt.round(x, y, w, h, radius);
    }

    // ---- primitives --------------------------------------------------------

    /** The shared rounded panel card: vertical slate, one radial lavender blob (alpha 58 at the
     *  centre fading to 0 at the edge, 0.55·w wide and 280 px tall), 1 px rim and the hairline. */
    public static HudArt.Sprite panel(int w, int h) {
        // The panel is the only sprite with a large shadow pad; the shadow comes from the black
        // glow just after.
        BufferedImage img = HudArt.start(w, h, 40f);
        Graphics2D g = g();
        Shape shape = r(0, 0, w, h, 24);
        HudArt.glow(shape, 0x000000, 160, 30f);
        // Both gradient stops use alpha 246, so the slate stays slightly translucent top to
        // bottom.
        g.setPaint(new GradientPaint(0, 0, c(0x17121F, 246), 0, h, c(0x0F0C15, 246)));
        g.fill(shape);
        // The lavender blob is clipped to the panel so its soft edge can never leak outside.
        Shape savedClip = g.getClip();
        // clip() intersects with the existing clip, so the blob is limited to the rounded shape.
        // The old clip is saved so it can be restored.
        g.clip(shape);
        float radius = 280f;
        // The centre sits 60 px above the top edge, so only the lower part of the blob is ever
        // visible.
        float cx = w / 2f, cy = -60f;
        AffineTransform xf = AffineTransform.getTranslateInstance(cx, cy);
        // The scale acts around (cx, cy), keeping the centre fixed. Only the horizontal radius
        // changes: with w = 400 it becomes 0.786 × 280 = 220 px, while the vertical radius stays
        // 280.
        xf.scale((w * 0.55f) / radius, 1.0); // squeezes the circle to 0.55·w wide
        xf.translate(-cx, -cy);
        // Stops thin alpha from 58 to 36 to 10 to 0. Vertically the gradient reaches 0 at y = −60
        // + 280 = 220.
        g.setPaint(new RadialGradientPaint(new Point2D.Float(cx, cy), radius, new Point2D.Float(cx, cy),
                new float[] { 0f, 0.35f, 0.7f, 1f },
                new Color[] { c(BTN1, 58), c(BTN1, 36), c(BTN1, 10), c(BTN1, 0) },
                MultipleGradientPaint.CycleMethod.NO_CYCLE,
                MultipleGradientPaint.ColorSpaceType.SRGB, xf));
        // Only the top 300 rows are painted. Below y = 220 the gradient is already fully
        // transparent, so nothing visible is lost.
        g.fill(new Rectangle2D.Float(0, 0, w, Math.min(h, 300)));
        // Restoring the clip before the rim lines lets the 1 px border cover the full outline
        // rather than only its inner half.
        g.setClip(savedClip);
        // The half-pixel inset and size minus 1 centre a 1 px stroke on pixel rows, so it stays
        // crisp.
        line(r(0.5f, 0.5f, w - 1, h - 1, 24), 0xFFFFFF, 30, 1f);
        line(new Line2D.Float(24f, 1.2f, w - 24, 1.2f), 0xFFFFFF, 14, 1f);
        // Dithering runs after everything is drawn, so rim and hairline pixels receive the same
        // noise as the gradient.
        dither(img);
        return HudArt.done(img);
    }

    /** A faint hairline fill of the given size. */
    public static HudArt.Sprite hair(int w, int h) {
        // A plain rectangle at white alpha 18; the same tone as the separators in row, group and
        // menu.
        BufferedImage img = HudArt.start(w, h, 0);
        fill(new Rectangle2D.Float(0, 0, w, h), 0xFFFFFF, 18);
        return HudArt.done(img);
    }

    /** The section eyebrow: green pulse dot + lavender tracked caps. */
    public static HudArt.Sprite eyebrow(String caps) {
        Font f = tracked(manrope(700, 11f), 0.18f);
        // The width is the dot's 14 px slot plus the caps. The 16 px height fits the 7 px dot
        // centred at y 8 and an 11 pt baseline at 12.
        BufferedImage img = HudArt.start(14 + w(caps, f), 16, 8);
        Ellipse2D dot = new Ellipse2D.Float(0, 4.5f, 7, 7);
        HudArt.glow(dot, GREEN, 200, 6f);
        fill(dot, GREEN, 255);
        text(caps, 14, 12, f, ACCENT);
        return HudArt.done(img);
    }

    /** A title: {@code prefix} in light, {@code grad} recoloured on a lavender gradient. */
    public static HudArt.Sprite title(String prefix, String grad) {
        Font f = unbounded(32f);
        // The prefix is measured with its trailing space, so the gradient word starts exactly
        // where the space ends.
        float prefixW = w(prefix + " ", f);
        float gradW = w(grad, f);
        BufferedImage img = HudArt.start(prefixW + gradW + 4, 42, 6);
        text(prefix + " ", 0, 32, f, TEXT);
        Graphics2D g = g();
        // The gradient runs horizontally across exactly the second word's width. Its left edge is
        // the light lavender and its right edge the deep one, whatever the word's length.
        g.setPaint(new GradientPaint(prefixW, 0, c(0xD8B4FB, 255), prefixW + gradW, 0, c(0x8A55E8, 255)));
        g.setFont(f);
        // Drawn directly instead of through text() because text() would replace the gradient paint
        // with a flat colour.
        g.drawString(grad, prefixW, 32f);
        return HudArt.done(img);
    }

    /** Width of a fact pill: the label, then the value; {@code logo} reserves 24 px on the left.
     *  Callers lay the strip out by {@link #factWidth} first so the pills sit exactly side by side. */
    public static float factWidth(String label, String value, boolean logo) {
        // Must use the same fonts and paddings as fact(). For example, with logo true the pill is
        // 14 + 24 + label + value + 14, so 52 px plus the two text widths.
        return 14 + (logo ? 24 : 0) + w(label + " ", manrope(500, 12.5f)) + w(value, manrope(700, 12.5f)) + 14;
    }

    public static HudArt.Sprite fact(String label, String value, int color, boolean logo) {
        // Sized by factWidth, so a strip laid out with that method matches the baked pills
        // exactly.
        float total = factWidth(label, value, logo);
        BufferedImage img = HudArt.start(total, 36, 4);
        Shape pill = r(0.5f, 0.5f, total - 1, 35, 18);
        fill(pill, 0xFFFFFF, 5);
        line(pill, 0xFFFFFF, 30, 1f);
        float x = 14 + (logo ? 24 : 0);
        // The label includes a trailing space, so the value follows with one space gap in a bolder
        // weight.
        x = text(label + " ", x, 22.5f, manrope(500, 12.5f), MUTED);
        text(value, x, 22.5f, manrope(700, 12.5f), color);
        return HudArt.done(img);
    }

    /** One segment of the range capsule: label + value. */
    static float segItemWidth(String label, String value) {
        // 16 px padding on each side and a 6 px gap between label and value. seg() reuses this for
        // each segment and its active pill.
        return 16 + w(label, manrope(600, 13f)) + 6 + w(value, manrope(500, 13f)) + 16;
    }

    /** A segmented control: the active segment is a lav pill; labels + values per item. */
    public static HudArt.Sprite seg(String[] labels, String[] values, int active) {
        // labels and values must be the same length. An active index outside the arrays just
        // leaves every segment unhighlighted.
        int h = 44, pad = 4;
        float total = 8; // capsule side padding
        for (int i = 0; i < labels.length; i++) {
            // Each segment also adds pad / 2 = 2 px spacing. Two 100 px segments give a total of 8
            // + 102 + 102 + 6 = 218.
            total += segItemWidth(labels[i], values[i]) + pad / 2f;
        }
        total += 6;
        BufferedImage img = HudArt.start(total, h, 12);
        float capH = h - 1;
        Shape cap = r(0.5f, 0.5f, total - 1, capH, 14);
        fill(cap, 0xFFFFFF, 5);
        line(cap, 0xFFFFFF, 30, 1f);
        // Segments start 4 px in, matching half of the 8 px side padding counted above.
        float x = 4;
        Graphics2D g = g();
        for (int i = 0; i < labels.length; i++) {
            float sw = segItemWidth(labels[i], values[i]);
            // The active pill spans exactly the segment width, 36 tall from y 4. A 1 px highlight
            // line sits just under its top edge, inset 8 px on each side.
            if (i == active) {
                Shape pill = r(x, 4, sw, 36, 10);
                HudArt.glow(pill, BTN1, 120, 10f);
                g.setPaint(new GradientPaint(0, 4, c(BTN1, 255), 0, 40, c(BTN2, 255)));
                g.fill(pill);
                line(new Line2D.Float(x + 8, 5, x + sw - 8, 5), 0xFFFFFF, 46, 1f);
            }
            float ix = x + 16;
            ix = text(labels[i], ix, 27, manrope(600, 13f), i == active ? 0xFFFFFF : MUTED);
            text(values[i], ix + 6, 27, manrope(500, 13f), i == active ? 0xE6DAFF : DIM);
            // Advances by the same width plus 2 used in the total, keeping measurement and drawing
            // in step.
            x += sw + pad / 2f;
        }
        return HudArt.done(img);
    }

    /** The search box: 44 h, 12 arc, query text or placeholder, a blinking caret when focused and a
     *  Ctrl F hint chip on the right. */
    public static HudArt.Sprite search(int w, String query, boolean focused) {
        // The fixed 44 px height lines up the text baseline at 27 and the chip at 11..33.
        int h = 44;
        BufferedImage img = HudArt.start(w, h, 10);
        Shape box = r(0.5f, 0.5f, w - 1, h - 1, 12);
        fill(box, 0, 60); // rgba(0,0,0,0.24)
        // When focused, the border switches to the accent at alpha 200 and a 1.4 px stroke.
        // Otherwise it is faint white at 1 px.
        line(box, focused ? ACCENT : 0xFFFFFF, focused ? 200 : 30, focused ? 1.4f : 1f);
        float x = 16;
        StringBuilder sb = new StringBuilder();
        // The placeholder shows only when the query is empty and the box is unfocused. A focused
        // empty box draws an empty string followed by the caret.
        if (query.isEmpty() && !focused) {
            text("Найти игрока, #ранг, @клан", x, 27, manrope(500, 13f), DIM);
        } else {
            // The query may use the width minus 110 px, which keeps it clear of the Ctrl F chip on
            // the right.
            float maxW = w - 110;
            fit(query, manrope(600, 13f), maxW, sb);
            x = text(sb.toString(), x, 27, manrope(600, 13f), TEXT);
            // The caret shows during even 500 ms windows of wall-clock time. The blink appears
            // only if the sprite is baked again at least that often.
            if (focused && (System.currentTimeMillis() / 500) % 2 == 0) {
                // 1.5×16 caret, no halo.
                fill(new Rectangle2D.Float(x + 2, 15, 1.5f, 16), ACCENT, 255);
            }
        }
        // Ctrl F chip pinned to the right.
        float chipRight = w - 14;
        // The chip is the text width plus 7 px on each side, right edge 14 px from the box end.
        float kw = w("Ctrl F", manrope(700, 11f)) + 14;
        line(r(chipRight - kw, 11, kw, 22, 6), 0xFFFFFF, 40, 1f);
        // A 1.5 px bar along the chip's bottom edge gives it a key-cap look, the same trick key()
        // uses.
        fill(new Rectangle2D.Float(chipRight - kw + 3, 31.5f, kw - 6, 1.5f), 0xFFFFFF, 40);
        text("Ctrl F", chipRight - kw + 7, 26, manrope(700, 11f), TEXT);
        return HudArt.done(img);
    }

    /** The sort button: "Сортировка:" muted + bold value + " ▾". */
    public static HudArt.Sprite sort(String value) {
        Font reg = manrope(500, 12.5f);
        Font bold = manrope(600, 12.5f);
        // The width is both texts plus 2 px slack. The value and the "▾" are measured together in
        // the bold font, just as they are drawn.
        BufferedImage img = HudArt.start(w("Сортировка: ", reg) + w(value + " ▾", bold) + 2, 20, 2);
        float x = text("Сортировка: ", 0, 14, reg, MUTED);
        text(value + " ▾", x, 14, bold, TEXT);
        return HudArt.done(img);
    }

    /** Tracked caps in the given colour and size. */
    public static HudArt.Sprite caps(String label, int color, float size) {
        Font f = tracked(manrope(700, size), 0.16f);
        // The height is size + 6 with the baseline at size + 1, which leaves room below for
        // descenders.
        BufferedImage img = HudArt.start(w(label, f) + 2, size + 6, 2);
        text(label, 0, size + 1, f, color);
        return HudArt.done(img);
    }

    /** A section header: caps label + pill tag + hairline to the end of the given width. */
    public static HudArt.Sprite group(int w, String label, int count, int color) {
        // The label is upper-cased before drawing, so callers may pass mixed case.
        BufferedImage img = HudArt.start(w, 22, 4);
        Font f = tracked(manrope(800, 10.5f), 0.18f);
        float x = text(label.toUpperCase(), 0, 15, f, color);
        String countText = Integer.toString(count);
        Font ctr = manrope(700, 10.5f);
        // The count pill is the number's width plus 12. The count is drawn 6 px inside the pill's
        // left edge (x + 10 + 6), so it sits centred.
        float pw = w(countText, ctr) + 12;
        line(r(x + 10, 3.5f, pw, 16, 8), color, 200, 1f);
        text(countText, x + 16, 15, ctr, color);
        // The hairline starts 10 px after the pill and runs to the given width.
        float left = x + 10 + pw + 10;
        fill(new Rectangle2D.Float(left, 11, w - left, 1), 0xFFFFFF, 18);
        return HudArt.done(img);
    }

    /** A player row: a lav left wash + 3 px accent bar when selected, a faint white wash on hover,
     *  and a 1 px separator at the bottom. */
    public static HudArt.Sprite row(int w, int h, boolean selected, boolean hover) {
        // Selection takes precedence over hover; a selected row never gets the hover wash.
        BufferedImage img = HudArt.start(w, h, 0);
        Graphics2D g = g();
        if (selected) {
            // The wash fades to alpha 0 at 85% of the row width, so the right-hand 15% stays
            // untinted.
            g.setPaint(new LinearGradientPaint(0, 0, w * 0.85f, 0,
                    new float[] { 0f, 0.3f, 0.65f, 1f },
                    new Color[] { c(BTN1, 46), c(BTN1, 26), c(BTN1, 8), c(BTN1, 0) }));
            g.fill(new Rectangle2D.Float(0, 0, w, h));
            fill(new Rectangle2D.Float(0, 0, 3, h), ACCENT, 255);
        } else if (hover) {
            fill(new Rectangle2D.Float(0, 0, w, h), 0xFFFFFF, 12);
        }
        // The separator is drawn in every state, so stacked rows are always divided.
        fill(new Rectangle2D.Float(0, h - 1, w, 1), 0xFFFFFF, 18);
        if (selected) {
            dither(img); // only the gradient band carries banding; idle rows stay clean
        }
        return HudArt.done(img);
    }

    /** A line of text in a family weight: weight 900 forces Unbounded; a positive {@code maxWidth}
     *  truncates with an ellipsis. */
    public static HudArt.Sprite words(String text, int weight, float size, int color, float maxWidth) {
        // Weight 900 is the only value routed to Unbounded. Any other weight looks up a Manrope
        // file of that number.
        Font f = weight == 900 ? unbounded(size) : manrope(weight, size);
        StringBuilder sb = new StringBuilder();
        // With a positive maxWidth, fit fills the builder and returns the truncated width.
        // Otherwise the full width is measured and the text appended unchanged.
        float width = maxWidth > 0 ? fit(text, f, maxWidth, sb) : w(text, f);
        if (maxWidth <= 0) {
            sb.append(text);
        }
        BufferedImage img = HudArt.start(width + 2, size + 8, 2);
        text(sb.toString(), 0, size + 1, f, color);
        return HudArt.done(img);
    }

    /** Ping bars (4, 3 or 2 lit by latency) with an optional "мс" label in the same colour. */
    public static HudArt.Sprite ping(int rtt, boolean soft) {
        // The thresholds are shared by colour and bar count. For example, rtt 120 gives gold with
        // 3 lit bars; 80 is already gold, and 151 turns red with 2 bars.
        int color = rtt < 80 ? GREEN : (rtt <= 150 ? GOLD : RED);
        int bars = rtt < 80 ? 4 : (rtt <= 150 ? 3 : 2);
        Font f = manrope(600, 12.5f);
        String label = soft ? rtt + " мс" : "";
        BufferedImage img = HudArt.start(20 + (soft ? 8 + w(label, f) : 0), 16, 2);
        // Bars are 3 px wide at 5 px steps with heights 4, 7, 10 and 13, all sitting on y 14.
        // Unlit bars stay as faint white.
        for (int b = 0; b < 4; b++) {
            float bh = 4 + b * 3;
            fill(r(b * 5, 14 - bh, 3, bh, 1), b < bars ? color : 0xFFFFFF, b < bars ? 255 : 36);
        }
        if (soft) {
            text(label, 28, 13, f, color);
        }
        return HudArt.done(img);
    }

    /** A settings button in its two states (purple gradient pill, or dark + hairline). */
    public static HudArt.Sprite act(boolean solid) {
        // The outline in the non-solid branch is inset half a pixel, while the solid pill fills
        // the full 30×30 box.
        BufferedImage img = HudArt.start(30, 30, 8);
        Shape box = r(0, 0, 30, 30, 9);
        Graphics2D g = g();
        if (solid) {
            HudArt.glow(box, BTN1, 110, 8f);
            g.setPaint(new GradientPaint(0, 0, c(BTN1, 255), 0, 30, c(BTN2, 255)));
            g.fill(box);
        } else {
            fill(box, 0x2A2236, 255);
            line(r(0.5f, 0.5f, 29, 29, 9), 0xFFFFFF, 30, 1f);
        }
        return HudArt.done(img);
    }

    /** A card: 18 arc slate body, 1 px rim and a faint top hairline. */
    public static HudArt.Sprite card(int w, int h) {
        // The body alpha is 236 on both stops, so a card laid on the panel lets a little of it
        // show through.
        BufferedImage img = HudArt.start(w, h, 4);
        Shape box = r(0.5f, 0.5f, w - 1, h - 1, 18);
        Graphics2D g = g();
        g.setPaint(new GradientPaint(0, 0, c(0x1B1624, 236), 0, h, c(0x161220, 236)));
        g.fill(box);
        line(box, 0xFFFFFF, 30, 1f);
        line(new Line2D.Float(18, 1.2f, w - 18, 1.2f), 0xFFFFFF, 14, 1f);
        return HudArt.done(img);
    }

    /** A card head: accent glyph tile + title + below dim text (+ optional top-right badge). */
    public static HudArt.Sprite cardHead(int w, String title, String sub, int accent, String badge) {
        // The tile is 30 px with radius 10. The title and sub both start 10 px to its right at x
        // 40, on baselines 15 and 30.
        BufferedImage img = HudArt.start(w, 32, 2);
        int tile = 30, rad = 10;
        // The tile fill is the accent at alpha 40 and its outline alpha 80, so any accent colour
        // gives a tinted tile.
        fill(r(0, 1, tile, tile, rad), accent, 40);
        line(r(0.5f, 1.5f, tile - 1, tile - 1, rad), accent, 80, 1f);
        text(title, tile + 10, 15, unbounded(12.5f), TEXT);
        if (sub != null) {
            text(sub, tile + 10, 30, manrope(500, 11.5f), DIM);
        }
        // The badge is right-aligned to the sprite width: the pill is its text plus 14 px, with
        // the text 7 px inside.
        if (badge != null) {
            Font f = manrope(700, 10f);
            float bw = w(badge, f) + 14;
            Shape pill = r(w - bw, 6, bw, 18, 9);
            line(pill, 0xFFFFFF, 18, 1f); // pill outline only
            text(badge, w - bw + 7, 19, f, DIM);
        }
        return HudArt.done(img);
    }

    /** The day-leader hero: gold tint + soft glow, the name, "лидер дня" and the number on the right. */
    public static HudArt.Sprite leader(int w, String name, int rank) {
        // The glow pad equals the corner radius, 14.
        int h = 56, rad = 14;
        BufferedImage img = HudArt.start(w, h, rad);
        Shape box = r(0, 0, w, h, rad);
        HudArt.glow(box, GOLD, 50, 12f);
        Graphics2D g = g();
        // A horizontal gold fade from alpha 42 on the left to 6 on the right.
        g.setPaint(new GradientPaint(0, 0, c(GOLD, 42), w, 0, c(GOLD, 6)));
        g.fill(box);
        line(r(0.5f, 0.5f, w - 1, h - 1, rad), GOLD, 72, 1f);
        StringBuilder sb = new StringBuilder();
        // The name is truncated to w − 150, leaving room for its 60 px left offset and the
        // right-aligned number.
        fit(name, manrope(800, 14f), w - 150, sb);
        text(sb.toString(), 60, 25, manrope(800, 14f), GOLD);
        text("лидер дня", 60, 42, manrope(500, 11f), DIM);
        String r3 = Integer.toString(rank);
        Font huge = unbounded(22f);
        // Right-aligned 14 px from the edge by subtracting the number's own width.
        text(r3, w - 14 - w(r3, huge), 37, huge, GOLD);
        return HudArt.done(img);
    }

    /** One top-5 bar row: 02 rank + name, then a 3 px track + gradient fill sized by {@code frac} +
     *  the kills figure right. */
    public static HudArt.Sprite topRow(int w, int rank, String name, int kills, float frac) {
        BufferedImage img = HudArt.start(w, 32, 2);
        // Only ranks 2 and 3 get metal colours. Every other rank, 1 included, is drawn dim here.
        int rankColor = rank == 2 ? SILVER : (rank == 3 ? BRONZE : DIM);
        // "%02d" pads to two digits, so rank 2 prints as "02".
        text(String.format("%02d", rank), 0, 20, unbounded(10.5f), rankColor);
        StringBuilder sb = new StringBuilder();
        fit(name, manrope(600, 13f), w - 110, sb);
        text(sb.toString(), 62, 16, manrope(600, 13f), TEXT);
        Graphics2D g = g();
        // Track and fill both leave room on the right for the kills figure.
        float track = w - 62 - 40;
        // The track spans w − 102 px from x 62, keeping 40 px on the right for the kills figure.
        fill(r(62, 23, track, 3, 1.5f), 0xFFFFFF, 16);
        g.setPaint(new GradientPaint(62, 0, c(RED, 130), 62 + track * frac, 0, c(RED, 255)));
        // Even a frac of 0 keeps a 3 px nub visible. For example, w 302 and frac 0.5 give a 100 px
        // fill over a 200 px track.
        g.fill(r(62, 23, Math.max(3, track * frac), 3, 1.5f));
        String kStr = Integer.toString(kills);
        Font kf = manrope(800, 13f);
        // Kills are right-aligned flush with the sprite edge.
        text(kStr, w - w(kStr, kf), 20, kf, TEXT);
        return HudArt.done(img);
    }

    /** The "Ты" row: dashed top line, the "Ты" word, an optional rank chip and a muted right-aligned
     *  note. */
    public static HudArt.Sprite meLine(int w, String chip, String firstLabel) {
        BufferedImage img = HudArt.start(w, 30, 2);
        Graphics2D g = g();
        g.setColor(c(0xFFFFFF, 30));
        // Dash pattern: 3 px on, 3 px off. The 10 is the miter limit, which has no effect on a
        // straight line.
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] { 3, 3 }, 0f));
        g.draw(new Line2D.Float(0, 0.5f, w, 0.5f));
        float x = 0;
        x = text("Ты", x, 21, manrope(500, 12.5f), MUTED);
        // A null chip is skipped. The rank pill is its text plus 8 px on each side, starting 8 px
        // after "Ты".
        if (chip != null) {
            Font f = unbounded(11f);
            float cw = w(chip, f);
            fill(r(x + 8, 8, cw + 16, 18, 9), BTN1, 46);
            text(chip, x + 8 + 8, 21, f, ACCENT);
        }
        Font fr = manrope(500, 12.5f);
        // The note is right-aligned flush with the edge. It can overlap the chip when the width is
        // too small.
        text(firstLabel, w - w(firstLabel, fr), 21, fr, MUTED);
        return HudArt.done(img);
    }

    /** A stat tile: tracked caps label + Unbounded value, filled with a lav wash when active. */
    public static HudArt.Sprite tile(int w, String label, String value, boolean active) {
        // Height 58 and radius 12 are fixed; only the width comes from the caller.
        int h = 58, rad = 12;
        BufferedImage img = HudArt.start(w, h, 2);
        Shape box = r(0.5f, 0.5f, w - 1, h - 1, rad);
        Graphics2D g = g();
        // The active tile gets a purple fade from alpha 56 to 16 and an accent border. The idle
        // tile gets only a faint white fill and hairline.
        if (active) {
            g.setPaint(new GradientPaint(0, 0, c(BTN1, 56), 0, h, c(BTN1, 16)));
            g.fill(box);
            line(box, ACCENT, 90, 1f);
        } else {
            fill(box, 0xFFFFFF, 6);
            line(box, 0xFFFFFF, 18, 1f);
        }
        text(label.toUpperCase(), 10, 19, tracked(manrope(700, 10f), 0.12f), DIM);
        Font num = unbounded(17f);
        text(value, 10, 45, num, active ? 0xD6BCFB : TEXT);
        return HudArt.done(img);
    }

    /** Width of a {@link #chip} for laying out before rasterizing. */
    public static float chipWidth(String label) {
        // 34 px before the caption and 12 after; chip() draws at the same 34 px offset, so the two
        // stay in sync.
        return 34 + w(label, manrope(600, 12f)) + 12;
    }

    /** A toolbar pill: stroked radius-16 border + caption. */
    public static HudArt.Sprite chip(String label) {
        // The first 34 px inside the pill are left empty; only the border and the caption are
        // drawn.
        float cw = chipWidth(label);
        BufferedImage img = HudArt.start(cw, 32, 2);
        Shape p = r(0.5f, 0.5f, cw - 1, 31, 16);
        fill(p, 0xFFFFFF, 5);
        line(p, 0xFFFFFF, 30, 1f);
        text(label, 34, 20.5f, manrope(600, 12f), MUTED);
        return HudArt.done(img);
    }

    /** Width of the voice pill (it grows to fit its label, so the layout needs it first). */
    public static float voiceWidth(boolean on) {
        // Mirrors the layout of voice(): 26 px dot area, label, 12 px gap, 1 px divider, 8 px,
        // "настройки", 8 px, then 22 px kept for the key cap, and 8 px at the end.
        return 26 + w(on ? "Войс-чат подключён" : "Войс-чат не настроен", manrope(700, 12f))
                + 12 + 1 + 8 + w("настройки", manrope(600, 12f)) + 8 + 22 + 8;
    }

    /** Voice state pill: green when connected, dim otherwise, with a settings hint and the V key. */
    public static HudArt.Sprite voice(boolean on) {
        // The sprite width comes from voiceWidth, so both texts must stay identical between the
        // two methods.
        float vw = voiceWidth(on);
        int color = on ? GREEN : DIM;
        BufferedImage img = HudArt.start(vw, 32, 8);
        fill(r(0, 0, vw, 32, 16), color, 26);
        line(r(0.5f, 0.5f, vw - 1, 31, 16), color, 72, 1f);
        Ellipse2D d = new Ellipse2D.Float(12, 13, 6, 6);
        // Only the connected state gets a glow; the idle dot is flat dim.
        if (on) {
            HudArt.glow(d, GREEN, 180, 6f);
        }
        fill(d, color, 255);
        String label = on ? "Войс-чат подключён" : "Войс-чат не настроен";
        float x = text(label, 26, 20.5f, manrope(700, 12f), color);
        x += 12;
        fill(new Rectangle2D.Float(x, 8, 1, 16), 0xFFFFFF, 30);
        float kx = x + 8;
        // The settings hint starts 8 px after the 1 px divider.
        x = text("настройки", kx, 20.5f, manrope(600, 12f), DIM);
        // V key after an 8 px gap.
        key(x + 8, 5, "V");
        return HudArt.done(img);
    }

    /**
     * Draws a key cap whose width is the label plus 14 px, at (x, y), and returns the x just after
     * it. keys() chains caps that way.
     */
    private static float key(float x, float y, String label) {
        Font f = manrope(700, 11f);
        float bw = w(label, f) + 14;
        // The cap outline is 21 px tall. The 1.5 px bar at y + 20.5 gives the pressed-key bottom
        // edge.
        line(r(x + 0.5f, y + 0.5f, bw - 1, 21, 6), 0xFFFFFF, 40, 1f);
        fill(new Rectangle2D.Float(x + 3, y + 20.5f, bw - 6, 1.5f), 0xFFFFFF, 40);
        text(label, x + 7, y + 15, f, TEXT);
        return x + bw;
    }

    /** Total width of the keys strip (kbd, 6 px, label, 14 px gap ... drop the trailing gap). */
    public static float keysWidth(String[][] items) {
        // Each item must hold a key caption at [0] and a label at [1].
        float x = 0;
        for (String[] item : items) {
            // Per item: cap (text + 14), 6 px, the label, and 14 px gap. These are the same steps
            // keys() advances by.
            x += w(item[0], manrope(700, 11f)) + 14 + 6 + w(item[1], manrope(500, 12f)) + 14;
        }
        // The last item has no following gap, so one 14 is taken back off the sum.
        return x - 14;
    }

    /** The keys strip: kbd chips, each followed by its label. */
    public static HudArt.Sprite keys(String[][] items) {
        int h = 24;
        // Measured first so the image fits the strip exactly. Caps sit at y 1 and labels on
        // baseline 16.5.
        BufferedImage img = HudArt.start(keysWidth(items), h, 2);
        float x = 0;
        for (String[] item : items) {
            // key returns the position after the cap, so each label follows its cap and the next
            // item follows the label.
            x = key(x, 1, item[0]);
            x += 6;
            x = text(item[1], x, 16.5f, manrope(500, 12f), DIM) + 14;
        }
        return HudArt.done(img);
    }

    /** The context menu shell: shadowed dark card, 1 px rim and a divider 84 px down. */
    public static HudArt.Sprite menu(int w, int h) {
        // The 30 px pad and the black glow of alpha 200 give the menu a deeper shadow than the
        // panel.
        BufferedImage img = HudArt.start(w, h, 30);
        Shape box = r(0, 0, w, h, 18);
        HudArt.glow(box, 0x000000, 200, 26f);
        Graphics2D g = g();
        g.setPaint(new GradientPaint(0, 0, c(0x1E1828, 252), 0, h, c(0x15111D, 252)));
        g.fill(box);
        line(r(0.5f, 0.5f, w - 1, h - 1, 18), 0xFFFFFF, 34, 1f);
        // The divider is always 84 px from the top and inset 16 px on both sides, whatever the
        // height.
        fill(new Rectangle2D.Float(16, 84, w - 32, 1), 0xFFFFFF, 18);
        return HudArt.done(img);
    }

    /** A context-menu item. Items with a title are shown dimmed and never highlight. */
    public static HudArt.Sprite item(int w, String label, boolean hover, String title, boolean destructive) {
        int h = 38;
        BufferedImage img = HudArt.start(w, h, 6);
        // Any non-null title, even an empty one, cancels the hover wash.
        hover = hover && title == null;
        Shape box = r(0, 0, w, h, 10);
        if (hover) {
            Graphics2D g = g();
            if (destructive) {
                fill(box, RED, 40);
            } else {
                g.setPaint(new GradientPaint(0, 0, c(BTN1, 90), 0, h, c(BTN2, 70)));
                g.fill(box);
            }
        }
        // Titled items are always dim; otherwise destructive items are red and the rest use the
        // normal text colour.
        int color = title != null ? DIM : (destructive ? RED : TEXT);
        // The hovered label is drawn bolder; the returned x tells where free space on the right
        // begins.
        float right = text(label, 44, 24, manrope(hover ? 700 : 600, 13.5f), color);
        if (title != null && !title.isEmpty()) {
            Font f = manrope(500, 11.5f);
            StringBuilder sb = new StringBuilder();
            // The title gets whatever space remains minus 24 px, but at least 40. It is
            // right-aligned 12 px from the edge.
            float tw = fit(title, f, Math.max(40, w - right - 24), sb);
            text(sb.toString(), w - 12 - tw, 24, f, DIM);
        }
        return HudArt.done(img);
    }

    /** The tooltip card: one row per line; after the first ": " the value is bold, the segment
     *  before it is muted. */
    public static HudArt.Sprite hint(String[] lines) {
        Font norm = manrope(500, 12.5f);
        Font bold = manrope(700, 12.5f);
        float tw = 0;
        for (String l : lines) {
            // Only a ": " after index 0 splits the line. A line starting with ": " or lacking one
            // is measured and drawn whole in the muted font.
            int c = l.indexOf(": ");
            tw = Math.max(tw, c > 0 ? w(l.substring(0, c + 1) + " ", norm) + w(l.substring(c + 2), bold)
                    : w(l, norm));
        }
        int step = 20;
        float w = tw + 28;
        // Each line takes a fixed 20 px step plus 14 px top and 6 px bottom padding. Three lines
        // give 14 + 60 + 6 = 80.
        float h = 14 + lines.length * step + 6;
        BufferedImage img = HudArt.start(w, h, 20);
        Shape box = r(0, 0, w, h, 12);
        HudArt.glow(box, 0x000000, 160, 16f);
        fill(box, 0x1E1828, 250);
        line(r(0.5f, 0.5f, w - 1, h - 1, 12), 0xFFFFFF, 34, 1f);
        float y = 14 + 13; // pad + first baseline (~ cap height)
        for (String l : lines) {
            int c = l.indexOf(": ");
            float x;
            if (c > 0) {
                x = text(l.substring(0, c + 1) + " ", 14, y, norm, MUTED);
                text(l.substring(c + 2), x, y, bold, TEXT);
            } else {
                text(l, 14, y, norm, MUTED);
            }
            y += step;
        }
        return HudArt.done(img);
    }

    /** A centred muted message (empty state / loading / error). */
    public static HudArt.Sprite quiet(int w, int h, String message) {
        BufferedImage img = HudArt.start(w, h, 2);
        Font f = manrope(500, 13f);
        // Centred horizontally by half the spare width. The baseline at h / 2 + 5 brings 13 pt
        // text near the vertical middle.
        float x = (w - w(message, f)) / 2f;
        text(message, x, h / 2f + 5, f, DIM);
        return HudArt.done(img);
    }

    /**
     * A +-1 per-pixel dither so soft gradients never band. The fixed seed {@code 7} keeps every
     * bake identical.
     */
    static void dither(BufferedImage img) {
        // A fresh generator per call restarts the sequence. The same image therefore always gets
        // the same noise.
        Random rng = new Random(7);
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < px.length; i++) {
            int a = px[i] >>> 24;
            if (a == 0) {
                continue; // empty pixels carry no colour and must stay empty
            }
            // One offset is added to all three channels, shifting brightness without changing hue.
            int n = rng.nextInt(3) - 1; // -1..1
            int r = Math.max(0, Math.min(255, ((px[i] >> 16) & 0xFF) + n));
            int gg = Math.max(0, Math.min(255, ((px[i] >> 8) & 0xFF) + n));
            int b = Math.max(0, Math.min(255, (px[i] & 0xFF) + n));
            // Near-opaque pixels keep their alpha. Softer ones jitter by ±1 but never drop to 0,
            // so they cannot become empty.
            if (a < 250) {
                a = Math.max(1, Math.min(255, a + rng.nextInt(3) - 1));
            }
            px[i] = (a << 24) | (r << 16) | (gg << 8) | b;
        }
        // Writes all pixels back in one pass, using the same row stride as the read.
        img.setRGB(0, 0, w, h, px, 0, w);
    }

    /** Resets the shared graphics to source-over compositing. */
    static void clear() {
        // Sets source-over directly on HudArt.g, bypassing g(), so the rendering hints are not
        // touched.
        HudArt.g.setComposite(AlphaComposite.SrcOver);
    }
}
