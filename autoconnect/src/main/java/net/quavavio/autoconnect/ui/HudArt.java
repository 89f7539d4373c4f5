/*
 * Paints the HUD's pieces as sprites with Java2D. Each public builder first measures its text,
 * then calls start to open a padded ARGB bitmap at scale k. It draws with the shared static
 * Graphics2D g through glass, glow, text and image, and ends with done, which disposes g and wraps
 * the bitmap in a Sprite. Since g, pw, ph and pp are single static fields, only one sprite can be
 * built at a time, and every drawing helper needs start to have run first. Callers blit the
 * results with put.
 */
package net.quavavio.autoconnect.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * HUD elements painted with Java2D. Every element is drawn onto a transparent
 * bitmap and handed back as a Sprite to blit.
 *
 * Text is rendered with its Font directly, falling back to a spare font for
 * codepoints the bundled one cannot display; width(text, font) measures a run
 * the same way the painter draws it.
 */
public final class HudArt {
    private HudArt() {}

    /**
     * Finished bitmap. w and h are the body size in scaled pixels, and pad is the transparent
     * margin on every side, so img is w + 2*pad by h + 2*pad.
     */
    public static final class Sprite {
        public final BufferedImage img;
        public final int w, h;
        public final int pad;
        Sprite(BufferedImage img, int w, int h, int pad) {
            this.img = img; this.w = w; this.h = h; this.pad = pad;
        }
    }

    // --- Font plumbing -----------------------------------------------------

    static Font regular;
    static Font bold;

    /**
     * Reads a bundled TrueType font from the classpath. Any failure, including a missing resource,
     * yields a 12-point sans-serif of the given style instead. The style only affects that
     * fallback, and a loaded font is sized later by deriveFont.
     */
    static Font load(String file, int style) {
        try (InputStream in = HudArt.class.getResourceAsStream("/assets/quavavio_autoconnect/fonts/" + file)) {
            return Font.createFont(Font.TRUETYPE_FONT, in);
        } catch (Throwable t) {
            return new Font(Font.SANS_SERIF, style, 12);
        }
    }

    /**
     * Loads the base face once and caches it, then derives a new instance at size s on each call,
     * so regular(18.5f) and regular(21f) share one loaded file.
     */
    static Font regular(float s) { if (regular == null) regular = load("Inter-Regular.ttf", Font.PLAIN); return regular.deriveFont(s); }
    static Font bold(float s) { if (bold == null) bold = load("Inter-Bold.ttf", Font.BOLD); return bold.deriveFont(s); }

    /**
     * Icon cache keyed by name. A failed load is stored as null so it is not retried.
     */
    static final Map<String, BufferedImage> ICONS = new HashMap<>();

    /**
     * containsKey tells "tried and failed" (a null value is present) from "never asked". A missing
     * resource makes the read throw; the Throwable is swallowed, and null is cached and returned.
     */
    static BufferedImage icon(String name) {
        BufferedImage b = ICONS.get(name);
        if (b == null && !ICONS.containsKey(name)) {
            try (InputStream in = HudArt.class.getResourceAsStream("/assets/quavavio/textures/gui/hud3/" + name + ".png")) {
                b = ImageIO.read(in);
            } catch (Throwable t) { }
            ICONS.put(name, b);
        }
        return b;
    }

    // --- Primitives --------------------------------------------------------

    // Sprites are rasterised at k times their nominal size.
    public static float k = 1f;
    /**
     * Multiplier for every glass panel's fill alpha; for example 238 * 0.55 rounds to 131.
     */
    public static float back = 0.55f;

    /**
     * Drawing context of the sprite being built; valid only between start and done.
     */
    static Graphics2D g;
    /**
     * Scaled body width, body height and padding of the current sprite, recorded by start for
     * done.
     */
    static int pw, ph, pp;

    /**
     * Converts the nominal size to pixels at scale k. With k = 2, w = 100, h = 50 and pad = 18,
     * this gives pw = 200, ph = 100, pp = 36 and a 272 by 172 image. Body sizes never drop below
     * one pixel, and padding rounds up so halos reaching pad units out still fit.
     */
    static BufferedImage start(float w, float h, float pad) {
        pw = Math.max(1, Math.round(w * k));
        ph = Math.max(1, Math.round(h * k));
        pp = (int) Math.ceil(pad * k);
        BufferedImage img = new BufferedImage(pw + pp * 2, ph + pp * 2, BufferedImage.TYPE_INT_ARGB);
        g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // Translating by the padding before scaling puts nominal (0,0) at the body's corner.
        // Drawing code then works in unscaled units and may spill into the margin at negative
        // coordinates.
        g.translate(pp, pp);
        g.scale(k, k);
        return img;
    }

    /**
     * Must follow start. It closes the shared context, so g is unusable until the next start.
     */
    static Sprite done(BufferedImage img) {
        g.dispose();
        return new Sprite(img, pw, ph, pp);
    }

    /**
     * Builds a colour from 0xRRGGBB and an alpha clamped to 0..255, so computed alphas such as
     * glowAlpha / 5 or out-of-range values never throw.
     */
    static Color c(int rgb, int alpha) {
        return new Color((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, Math.max(0, Math.min(255, alpha)));
    }

    /**
     * RoundRectangle2D takes arc diameters, so the corner radius r is doubled.
     */
    static Shape round(float x, float y, float w, float h, float r) {
        return new RoundRectangle2D.Float(x, y, w, h, r * 2, r * 2);
    }

    /** Colored halo around the outline, never drawn over the shape's own fill. */
    static void glow(Shape shape, int rgb, int alpha, float radius) {
        Shape clip = g.getClip();
        Rectangle2D b = shape.getBounds2D();
        // The clip is the shape's bounds grown by radius + 8 on each side, minus the shape itself,
        // so the strokes only land outside it.
        Area a = new Area(new Rectangle2D.Double(
            b.getX() - radius - 8, b.getY() - radius - 8,
            b.getWidth() + radius * 2 + 16, b.getHeight() + radius * 2 + 16));
        a.subtract(new Area(shape));
        g.clip(a);
        // Draws concentric strokes from widest to narrowest, each 2r wide so it reaches r beyond
        // the outline. With alpha 70 and radius 9, r = 9 gives factor 0.1 and alpha 0, while r = 1
        // gives 0.9 and alpha round(70*0.81*0.4) = 23; overlapping strokes add up near the edge.
        for (float r = radius; r >= 1; r -= 1f) {
            // This local k hides the scale field; here it is the ring's strength, rising from near
            // 0 at the outer ring towards 1 at the edge.
            float k = 1f - r / (radius + 1);
            g.setColor(c(rgb, Math.round(alpha * k * k * 0.4f)));
            g.setStroke(new BasicStroke(r * 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(shape);
        }
        g.setClip(clip);
    }

    /** Translucent panel, lighter on top, with a gradient border - the one look
     *  the whole HUD shares. */
    static void glass(Shape shape, int fillTop, int fillBottom, int fillAlphaMax,
                      int borderA, int borderB, int glowRgb, int glowAlpha, float glowRadius) {
        Rectangle2D b = shape.getBounds2D();
        // Drop shadow, offset 4 down.
        AffineTransform groundT = g.getTransform();
        g.translate(0, 4);
        glow(shape, 0x000000, 70, 9);
        g.setTransform(groundT);
        if (glowAlpha > 0) glow(shape, glowRgb, glowAlpha, glowRadius);
        // Fill alpha is scaled by back and used for both gradient ends.
        int fa = Math.round(fillAlphaMax * back);
        g.setPaint(new GradientPaint(0, (float) b.getMinY(), c(fillTop, fa),
            0, (float) b.getMaxY(), c(fillBottom, fa)));
        g.fill(shape);
        Shape clip = g.getClip();
        // Clipping to the shape keeps the highlight and inner tint inside the panel. The highlight
        // fades from white alpha 34 at the top to nothing at 45% of the height.
        g.clip(shape);
        g.setPaint(new GradientPaint(0, (float) b.getMinY(), c(0xFFFFFF, 34),
            0, (float) (b.getMinY() + b.getHeight() * 0.45), c(0xFFFFFF, 0)));
        g.fill(shape);
        // Faint inner tint of the glow colour along the edge.
        if (glowAlpha > 0) {
            g.setColor(c(glowRgb, glowAlpha / 5));
            // A 7-wide stroke clipped to the shape leaves about 3.5 units of tint inside the edge.
            g.setStroke(new BasicStroke(7f));
            g.draw(shape);
        }
        // The clip is restored before the border, so its 1.6 stroke lies half outside the outline.
        g.setClip(clip);
        g.setPaint(new GradientPaint((float) b.getMinX(), 0, c(borderA, 230),
            (float) b.getMaxX(), 0, c(borderB, 230)));
        g.setStroke(new BasicStroke(1.6f));
        g.draw(shape);
    }

    // --- Text ----------------------------------------------------------------

    private static final FontRenderContext MEASURE = new FontRenderContext(null, true, true);

    /** Spare fonts cached by style and size. */
    private static final Map<String, Font> SPARE = new HashMap<>();

    /**
     * Dialog fallback matched to bold (by the face name containing "Bold") and to size. The key
     * looks like "true29.0", so each style and size pair is built once.
     */
    private static Font spare(Font f) {
        boolean bold = f.getFontName().contains("Bold");
        String key = bold + "" + f.getSize2D();
        Font s = SPARE.get(key);
        if (s == null) SPARE.put(key, s = new Font(Font.DIALOG, bold ? Font.BOLD : Font.PLAIN, 12).deriveFont(f.getSize2D()));
        return s;
    }

    /**
     * Flushes the pending run: draws it when asked and returns x advanced by its width. The width
     * is measured with an antialiased, fractional-metrics context like the hints start sets, so
     * measured and drawn widths agree. An empty buffer returns x unchanged.
     */
    private static float glue(StringBuilder sb, Font f, float x, float y, boolean draw) {
        if (sb.length() == 0) return x;
        String run = sb.toString();
        sb.setLength(0);
        if (draw) { g.setFont(f); g.drawString(run, x, y); }
        return x + (float) f.getStringBounds(run, MEASURE).getWidth();
    }

    /** HUD sprites use PUA codepoints as embedded inline glyphs. */
    public interface Glyphs { /** image, height and baseline offset (in eighths of the font size), or null if unknown codepoint */
        /**
         * Indexes 1 and 2 are cast from Object with (float), so implementations must put boxed
         * Float values there and a BufferedImage at index 0.
         */
        Object[] get(int codePoint);
    }
    /**
     * Source of inline images. When it is null, every private-use codepoint is skipped and adds no
     * width.
     */
    public static Glyphs glyphs;
    /**
     * Set whenever lay meets a private-use codepoint with no sprite; nothing here clears it.
     */
    static boolean missed;         // an inline glyph found no sprite

    /** The one walk behind measuring and drawing. Runs split into maximal slices of
     *  a single font - the flat font where it can display a codepoint, a spare font
     *  where it cannot - so one draw call carries everything that shares a font.
     *  Private-use codepoints are drawn as inline images supplied by glyphs. */
    private static float lay(String s, float lx, float baseline, Font f, boolean draw, boolean real) {
        // Pending characters sharing the active font, flushed whenever the font changes or an
        // inline image interrupts.
        StringBuilder run = new StringBuilder();
        Font active = f;
        for (int i = 0; i < s.length();) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            // Private-use area U+E000..U+F8FF. The run so far is flushed first so text and image
            // keep their order.
            if (cp >= 0xE000 && cp <= 0xF8FF) {
                lx = glue(run, active, lx, baseline, draw);
                Object[] sp = glyphs == null ? null : glyphs.get(cp);
                if (sp == null) { missed = true; continue; }
                BufferedImage img = (BufferedImage) sp[0];
                // The height is sp[1] eighths of the font size, and the width follows the image's
                // aspect ratio. At size 20 with sp[1] = 8 and a 16 by 16 image, gh = 20 and vis =
                // 20, and the pen advances 22 including the 2-unit gap.
                float gh = f.getSize2D() * (float) sp[1] / 8;
                float vis = gh * img.getWidth() / img.getHeight();
                // Images are drawn only on the real pass, so the shadow pass leaves none under
                // them, yet both passes advance alike.
                if (draw && real) {
                    // sp[2] raises the image's top above the baseline, also in eighths of the font
                    // size.
                    float y = baseline - f.getSize2D() * (float) sp[2] / 8;
                    AffineTransform at = AffineTransform.getTranslateInstance(lx, y);
                    at.scale(vis / img.getWidth(), gh / img.getHeight());
                    // Nearest-neighbour scaling keeps pixel-art glyphs crisp. The previous hint is
                    // put back so later images stay bicubic.
                    Object hint = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                    g.drawImage(img, at, null);
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
                }
                lx += vis + 2;
                continue;
            }
            // Each codepoint uses the main font if it can display it, else the spare; a change of
            // font closes the current run.
            Font h = f.canDisplay(cp) ? f : spare(f);
            if (h != active) { lx = glue(run, active, lx, baseline, draw); active = h; }
            run.appendCodePoint(cp);
        }
        return glue(run, active, lx, baseline, draw);
    }

    /** Logical width a text run occupies when laid out with this font. */
    static float width(String s, Font f) {
        // The same walk without drawing, started at 0, so it equals what text advances. It needs
        // no open sprite, because g is never touched when draw is false.
        return lay(s, 0f, 0f, f, false, false);
    }

    /** Draws text with baseline at (x, y); returns the x right after it. */
    static float text(String s, float x, float y, Font f, int rgb) {
        // Contact shadow keeps text readable over any backdrop.
        g.setColor(c(0x000000, 150));
        // Shadow pass, shifted 0.8 right and 1.8 down in translucent black; its returned x is
        // ignored.
        lay(s, x + 0.8f, y + 1.8f, f, true, false);
        g.setColor(c(rgb, 255));
        // The main pass draws over the shadow and gives the caller the next x.
        return lay(s, x, y, f, true, true);
    }

    static void image(String name, float x, float y, float w) {
        BufferedImage im = icon(name);
        if (im == null) return;
        // Keeps the aspect ratio at width w and centres the icon vertically in a w-tall box. A 32
        // by 16 icon at w = 36 gets h = 18 and is drawn 9 units below y.
        float h = w * im.getHeight() / im.getWidth();
        AffineTransform at = AffineTransform.getTranslateInstance(x, y + (w - h) / 2);
        at.scale(w / im.getWidth(), h / im.getHeight());
        g.drawImage(im, at, null);
    }

    // --- Panels --------------------------------------------------------------

    public static Sprite money(String amount, boolean gold) {
        // The width is 14 of margin, 48 for the icon and gap, the amount, and 20 of margin. It is
        // measured before start because start fixes the canvas.
        Font f = bold(29f);
        float w = 14 + 48 + width(amount, f) + 20;
        BufferedImage img = start(w, 52, 18);
        glass(round(0, 0, w, 52, 13),
            gold ? 0x33271F : 0x2A2140,
            gold ? 0x1B1520 : 0x17122A,
            238,
            gold ? 0xA37A2E : 0x6D52B8,
            gold ? 0x4A3A4E : 0x8D5CD6,
            gold ? 0xFFB52E : 0x8B3DFF,
            gold ? 46 : 80, 11);
        image(gold ? "coin" : "crystal", 13, 8, 36);
        text(amount, 61, 36.5f, f, gold ? 0xFFF1CF : 0xFFFFFF);
        return done(img);
    }

    /**
     * xyz, when given, shows three labelled coordinates. Otherwise realm shows a red dot and a
     * fixed label. The ping is appended when it is not negative.
     */
    public static Sprite place(int[] xyz, boolean realm, int ping) {
        Font label = bold(19f);
        Font number = bold(19f);
        String[] l = {"X", "Y", "Z"};
        float w = 17;
        // Each coordinate adds its letter, 5, its number and a 14 gap, mirroring the drawing loop
        // below.
        if (xyz != null) for (int i = 0; i < 3; i++) w += width(l[i], label) + 5 + width(Integer.toString(xyz[i]), number) + 14;
        else if (realm) w += 18 + width("СТРИМ", number) + 14;
        String p = ping >= 0 ? ping + " мс" : "";
        // An 18-unit separator slot is reserved only when something precedes the ping, that is,
        // when w has grown past the 17 margin.
        if (!p.isEmpty()) w += (w > 17 ? 18 : 0) + width(p, number);
        w += 17;
        BufferedImage img = start(w, 37, 16);
        glass(round(0, 0, w, 37, 11), 0x272038, 0x161226, 232, 0x4F3F7A, 0x5D4590, 0x8B3DFF, 40, 8);
        float x = 17;
        if (xyz != null) {
            for (int i = 0; i < 3; i++) {
                x = text(l[i], x, 25.5f, label, 0xAE7BFF) + 5;
                x = text(Integer.toString(xyz[i]), x, 25.5f, number, 0xFFFFFF) + 14;
            }
        } else if (realm) {
            g.setColor(c(0xFF4D6D, 255));
            g.fillOval((int) x, 13, 11, 11);
            x = text("СТРИМ", x + 18, 25.5f, number, 0xFFFFFF) + 14;
        }
        if (!p.isEmpty()) {
            // The same test on x places a small grey dot as the separator.
            if (x > 17) { g.setColor(c(0x8A82A6, 255)); g.fillOval((int) x - 2, 16, 5, 5); x += 17; }
            // The ping is green under 80, yellow under 150, and red otherwise.
            text(p, x, 25.5f, number, ping < 80 ? 0x45F57A : ping < 150 ? 0xFFD23F : 0xFF4D6D);
        }
        return done(img);
    }

    /**
     * Returns s unchanged if it fits. Otherwise it drops one trailing character at a time until s
     * plus an ellipsis fits, stopping at three characters. Trailing spaces are trimmed before the
     * ellipsis.
     */
    static String fit(String s, Font f, float max) {
        if (width(s, f) <= max) return s;
        while (s.length() > 3 && width(s + "…", f) > max) s = s.substring(0, s.length() - 1);
        return s.trim() + "…";
    }

    public static Sprite quest(String title, String desc, int progress, int goal, boolean complete) {
        Font t = bold(21f), d = regular(18.5f), p = bold(21f);
        // Progress is capped at goal, so 12 of 10 reads "10/10". With no goal there is neither
        // text nor bar.
        String prog = goal > 0 ? Math.min(progress, goal) + "/" + goal : "";
        // The width follows the longer of title and description plus 150 of margins, clamped to
        // 384..470. A longer description is then cut by fit.
        float w = Math.max(384, Math.min(470, 92 + Math.max(width(desc, d), width(title, t)) + 58));
        // A goal adds 30 units of height for the progress bar.
        float h = goal > 0 ? 106 : 76;
        BufferedImage img = start(w, h, 24);
        glass(round(0, 0, w, h, 15),
            complete ? 0x3A2C14 : 0x2A2044, complete ? 0x1E1608 : 0x18122E, 236,
            complete ? 0xFFC234 : 0x9150F0, complete ? 0xFF9F2A : 0x3B2D5E, complete ? 0xFFC234 : 0x8B3DFF,
            complete ? 170 : 120, 15);
        g.setPaint(new GradientPaint(0, 16, c(complete ? 0xFFD76A : 0xB57BFF, 255), 0, h - 16, c(complete ? 0xFF9F2A : 0x7B2FF0, 255)));
        g.fill(round(3, 16, 4.5f, h - 32, 2.2f));
        image("pick", 20, 17, 46);
        text(complete ? "Выполнено!" : title, 80, 33, t, complete ? 0xFFD76A : 0xC79BFF);
        text(fit(desc, d, w - 100), 80, 58, d, 0xF1EEFA);
        if (goal > 0) {
            // The track runs from x 20 to 14 units before the progress text at the right.
            float x0 = 20, track = w - 80 - width(prog, p) - 14, y = 78;
            // Empty track
            g.setColor(c(0x07040F, 190));
            g.fill(round(x0, y, track, 13, 6.5f));
            // Fill
            float frac = complete ? 1 : Math.max(0, Math.min(1, (float) progress / goal));
            if (frac > 0) {
                // At least 13 wide, so the rounded fill stays a whole pill at small progress.
                Shape fill = round(x0, y, Math.max(13, track * frac), 13, 6.5f);
                glow(fill, complete ? 0xFFC234 : 0xB45CFF, 120, 6);
                g.setPaint(new GradientPaint(x0, 0, c(complete ? 0xFFC234 : 0x8B3DFF, 255),
                    x0 + track * frac, 0, c(complete ? 0xFFE08A : 0xE58BFF, 255)));
                g.fill(fill);
                g.setColor(c(0xFFFFFF, 80));
                g.fill(round(x0 + 3, y + 2, Math.max(7, track * frac - 6), 3, 1.5f));
            }
            text(prog, x0 + track + 14, 92, p, 0xFFFFFF);
        }
        // Fade the right edge out.
        g.setComposite(AlphaComposite.DstIn);
        g.setPaint(new GradientPaint(w - 56, 0, c(0x000000, 255), w + 12, 0, c(0x000000, 40)));
        // Runs from -30 to h + 30 so the halo in the padding fades too.
        g.fill(new Rectangle2D.Float(w - 56, -30, 90, h + 60));
        g.setComposite(AlphaComposite.SrcOver);
        return done(img);
    }

    public static final int COMPASS_W = 662, COMPASS_H = 116;
    public static final int STEP = 75, MARKS_Y = 70;
    /**
     * 75 * 9 / 8 in integer arithmetic is 84, the size slot draws at.
     */
    public static final int SLOT = STEP * 9 / 8;
    public static final int PITCH = 86;
    public static final int BAR_W = 774, PIP = 28;

    /** Compass band across the top of the screen. With grid it keeps its full
     *  height; otherwise its lower edge curves up into a shallow drop. */
    public static Sprite compass(boolean grid) {
        BufferedImage img = start(COMPASS_W, COMPASS_H, 22);
        Path2D band = new Path2D.Float();
        band.moveTo(18, 0); band.lineTo(644, 0);
        band.curveTo(658, 0, 664, 10, 658, 22);
        // With grid, the sides go straight down to a rounded bottom at 114. Otherwise, the bottom
        // rises from the corners to 62 and sags to about 68 at the middle.
        if (grid) {
            band.lineTo(657, 86);
            band.quadTo(654, 114, 618, 114);
            band.lineTo(44, 114);
            band.quadTo(8, 114, 5, 86);
            band.lineTo(4, 22);
        } else {
            band.curveTo(650, 46, 640, 58, 618, 62);
            band.curveTo(462, 70, 200, 70, 44, 62);
            band.curveTo(22, 58, 12, 46, 4, 22);
        }
        band.curveTo(-2, 10, 4, 0, 18, 0);
        band.closePath();
        glass(band, 0x241C3A, 0x120E22, 232, 0x6D4FB0, 0x7A52C0, 0x8B3DFF, 130, 17);
        // Scale ticks, fading towards the ends; every third one is long.
        for (int x = 36, k = 0; x <= COMPASS_W - 36; x += 13, k++) {
            float ig = 1f - Math.abs(x - COMPASS_W / 2f) / (COMPASS_W / 2f);
            g.setColor(c(0xB9AEDD, (int) (40 + 150 * ig)));
            g.fill(new Rectangle2D.Float(x, 7, 1.4f, k % 3 == 0 ? 9 : 5));
        }
        return done(img);
    }

    // Side readout of the compass; the larger variant is an outlined number with
    // a baked-in halo.
    public static Sprite side(String value, boolean speed) {
        Font f = speed ? bold(30f) : bold(21f);
        BufferedImage img = start(width(value, f) + 8, 40, 20);
        if (speed) {
            // Glyph outlines with a halo.
            g.setFont(f);
            // The outline is placed with its baseline at (4, 30); the glow wraps the glyph shapes
            // and is cut out of their interiors.
            Shape o = f.createGlyphVector(g.getFontRenderContext(), value).getOutline(4, 30);
            glow(o, 0xB45CFF, 220, 11);
            g.setPaint(new GradientPaint(0, 8, c(0xFFFFFF, 255), 0, 32, c(0xE9CCFF, 255)));
            g.fill(o);
        } else {
            text(value, 4, 28, f, 0xA79FC4);
        }
        return done(img);
    }

    public static Sprite needle() {
        // A short stem at the top and a diamond tip centred at (12, 58) with its own halo.
        BufferedImage img = start(24, 66, 14);
        g.setColor(c(0xE9CCFF, 230));
        g.fill(new Rectangle2D.Float(11, 2, 2, 12));
        Path2D tip = new Path2D.Float();
        tip.moveTo(12, 52); tip.lineTo(18, 58); tip.lineTo(12, 64); tip.lineTo(6, 58); tip.closePath();
        glow(tip, 0xC96BFF, 230, 10);
        g.setColor(c(0xF6E5FF, 255));
        g.fill(tip);
        return done(img);
    }

    // Compass marker: icon (or a dot in the accent colour) and two lines of text,
    // with no background plate.
    public static Sprite mark(String icon, String name, String depth, int accent) {
        Font b = bold(17.5f), d = regular(16f);
        // 38 for the icon column, plus the wider text line, plus 4.
        float w = 38 + Math.max(width(name, b), width(depth, d)) + 4;
        BufferedImage img = start(w, 40, 10);
        // The first icon call tests presence; image then reads the same cached entry.
        if (icon(icon) != null) image(icon, 0, 4, 32);
        else {
            g.setColor(c(accent, 255));
            g.fillOval(9, 13, 14, 14);
        }
        text(name, 40, 18, b, accent);
        text(depth, 40, 36, d, 0xE6E2F2);
        return done(img);
    }

    /**
     * style 2 switches to a red panel; styles 2 and 1 change the border and glow; any other value
     * keeps the purple look.
     */
    public static Sprite wipe(String target, int style) {
        Font s = bold(18.5f), t = bold(20f);
        float w = 72 + Math.max(width("Вайп через", s), width(target, t)) + 20;
        BufferedImage img = start(w, 70, 24);
        glass(round(0, 0, w, 70, 17),
            style == 2 ? 0x3D1420 : 0x2A2046, style == 2 ? 0x1E0A12 : 0x171230, 238,
            style == 2 ? 0xFF4D6D : style == 1 ? 0xFF9F2A : 0x9A62F0,
            style == 2 ? 0xFF8A3D : 0x6A46B8,
            style == 2 ? 0xFF3550 : style == 1 ? 0xFF9F2A : 0x8B3DFF, 140, 15);
        image("glass", 18, 13, 40);
        text("Вайп через", 72, 31, s, 0xF1EEFA);
        // The target is centred under the heading by half the width difference, so a wider target
        // starts left of 72.
        text(target, 72 + (width("Вайп через", s) - width(target, t)) / 2, 55, t,
            style == 2 ? 0xFF6A7E : style == 1 ? 0xFFB454 : 0xFFFFFF);
        return done(img);
    }

    public static Sprite fight(int seconds, boolean ends) {
        Font s = bold(30f), t = regular(19f);
        String word = "РЕЖИМ БОЯ ", time = seconds + "с", excuse = "выход = смерть и потеря вещей";
        // At least 472; otherwise 118 for the icon column, plus the wider of the heading-and-time
        // line and the notice, plus 40.
        float w = Math.max(472, 118 + Math.max(width(word, s) + width(time, s), width(excuse, t)) + 40);
        BufferedImage img = start(w, 82, 32);
        Path2D shape = new Path2D.Float();
        // Slanted sides narrow the outline towards the bottom, with rounded corners.
        shape.moveTo(18, 0); shape.lineTo(w - 14, 0); shape.quadTo(w + 2, 0, w - 2, 16);
        shape.lineTo(w - 17, 70); shape.quadTo(w - 21, 82, w - 34, 82);
        shape.lineTo(34, 82); shape.quadTo(22, 82, 18, 70);
        shape.lineTo(2, 15); shape.quadTo(-2, 0, 18, 0); shape.closePath();
        glass(shape, 0x6A1522, 0x2E0A12, 240, 0xFF5563, 0xE0304A,
            0xFF2D45, ends ? 255 : 165, ends ? 24 : 18);
        image("swords", 30, 9, 66);
        // Both lines are centred between 118 and w - 24; the time continues right after the
        // heading.
        float x = text(word, 118 + (w - 118 - 24 - (width(word, s) + width(time, s))) / 2f, 40, s, 0xFFFFFF);
        text(time, x, 40, s, ends ? 0xFF8A8A : 0xFF4D55);
        text(excuse, 118 + (w - 118 - 24 - width(excuse, t)) / 2f, 67, t, 0xFFC3C8);
        return done(img);
    }

    public static Sprite status(String mode, int modeRgb, String who, String fail, int failRgb,
                                boolean guest, boolean safe) {
        Font mf = bold(20f), ff = bold(18f);
        float tail = who == null ? 0 : width("  ·  " + who, mf);
        // At least 250, or 376 with a fail line; otherwise 78 for the icon, plus the wider line,
        // plus 28.
        float w = Math.max(fail == null ? 250 : 376, 78 + Math.max(width(mode, mf) + tail,
            fail == null ? 0 : width(fail, ff)) + 28);
        float h = fail == null ? 52 : 65;
        BufferedImage img = start(w, h, 22);
        // safe picks green; otherwise guest picks reddish border and glow; otherwise purple.
        glass(round(0, 0, w, h, 16), safe ? 0x16382A : 0x262038, safe ? 0x0B1F17 : 0x141124, 236,
            safe ? 0x45D98A : guest ? 0x8A4A66 : 0x5A4A86,
            safe ? 0x2FC4A0 : guest ? 0x5A4A78 : 0x6D52A8,
            safe ? 0x3DFF9E : guest ? 0xFF4D6D : 0x8B3DFF, safe ? 110 : 70, 13);
        image(safe ? "check" : "shield", 19, (h - 42) / 2, 42);
        // Drawn tick when the check icon is missing.
        if (safe && icon("check") == null) {
            g.setColor(c(0x45F57A, 255));
            g.setStroke(new BasicStroke(6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            Path2D tick = new Path2D.Float();
            // The tick's points are offset from h / 2 to sit in the icon's centred box.
            tick.moveTo(28, h / 2 + 1); tick.lineTo(37, h / 2 + 10); tick.lineTo(52, h / 2 - 9);
            g.draw(tick);
        }
        // A single line sits centred; with fail, the mode moves to the top row and fail goes to
        // 52.
        float y = fail == null ? h / 2 + 7 : 28;
        float x = text(mode, 78, y, mf, modeRgb);
        // The inner call draws the separator and returns its end x, which positions the name.
        if (who != null) text(who, text("  ·  ", x, y, mf, 0xC9C0E6), y, mf, 0xFFFFFF);
        if (fail != null) text(fail, 78, 52, ff, failRgb);
        return done(img);
    }

    /** Drawn text for the numeric popups. */
    public static Sprite change(String text, boolean gain) {
        Font f = bold(22f);
        BufferedImage img = start(width(text, f) + 6, 30, 8);
        // A fresh context with the same antialias and fractional-metrics flags as MEASURE, so the
        // outline matches the measured width.
        java.awt.font.GlyphVector gv = f.createGlyphVector(new FontRenderContext(null, true, true), text);
        Shape o = gv.getOutline(3, 23);
        // A tight black halo serves as the glyphs' outline.
        glow(o, 0x000000, 160, 4);
        g.setColor(c(gain ? 0x45F57A : 0xFF4D6D, 255));
        g.fill(o);
        return done(img);
    }

    /** Hotbar slot with its number baked in. */
    public static Sprite slot(String number, boolean selected, boolean locked) {
        BufferedImage img = start(SLOT, SLOT, 22);
        // The glow alpha is 0 for a plain slot, which makes glass skip the coloured halo. locked
        // takes precedence over selected for border and glow colours.
        glass(round(0, 0, SLOT, SLOT, 13), selected ? 0x3C2A66 : 0x2A2640,
            selected ? 0x231640 : 0x171426, selected ? 240 : 214,
            locked ? 0xFFA02E : selected ? 0xD9A8FF : 0x57507C,
            locked ? 0xFF7A1A : selected ? 0xA45CFF : 0x3E3960,
            locked ? 0xFF9F2A : 0xA24BFF, locked ? 220 : selected ? 255 : 0,
            selected || locked ? 17 : 8);
        g.setColor(c(0x000000, 70));
        g.fill(round(8, 8, 68, 68, 9));
        if (selected) {
            g.setColor(c(0xEAD2FF, 255));
            g.setStroke(new BasicStroke(3f));
            // A ring 1.5 units inside the edge marks the selection.
            g.draw(round(1.5f, 1.5f, 81, 81, 12));
        }
        if (number != null) text(number, 8, 20, bold(15f), selected ? 0xFFFFFF : 0x9D96BE);
        return done(img);
    }

    /** Standalone outlined count, no box. */
    public static Sprite count(String text, float size) {
        Font f = bold(size);
        float w = width(text, f);
        BufferedImage img = start(w + 6, size + 8, 8);
        java.awt.font.GlyphVector gv = f.createGlyphVector(new FontRenderContext(null, true, true), text);
        // A baseline at size + 1 leaves room for the stroke inside the size + 8 canvas.
        Shape o = gv.getOutline(3, size + 1);
        g.setColor(c(0x000000, 200));
        // The stroke is drawn before the fill, so only the outer half of the 4.5-wide black line
        // remains as an outline.
        g.setStroke(new BasicStroke(4.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(o);
        g.setColor(c(0xFFFFFF, 255));
        g.fill(o);
        return done(img);
    }

    public static Sprite durability(int percent) {
        int w = 60;
        BufferedImage img = start(w, 7, 4);
        g.setColor(c(0x05030C, 230));
        g.fill(round(0, 0, w, 7, 3.5f));
        int color = percent > 55 ? 0x45F57A : percent > 25 ? 0xFFD23F : 0xFF4D55;
        g.setColor(c(color, 255));
        // The fill spans 58 inner units scaled by percent, at least 5 so its rounded ends show;
        // for example, 50 gives 29.
        g.fill(round(1, 1, Math.max(5, (w - 2) * percent / 100f), 5, 2.5f));
        return done(img);
    }

    /** Radial cooldown shade for a hotbar slot, sweeping from twelve o'clock;
     *  24 is a full turn. */
    public static Sprite cooldown(int step) {
        BufferedImage img = start(SLOT, SLOT, 0);
        g.clip(round(2, 2, 80, 80, 12));
        g.setColor(c(0x05030C, 170));
        // A 168-wide circle centred on (42, 42) covers the whole clipped square. The pie starts at
        // 90 degrees and extends 15 degrees per step, counterclockwise on screen, so step 6 covers
        // a quarter.
        g.fill(new Arc2D.Float(-42, -42, 168, 168, 90, 360f * step / 24, Arc2D.PIE));
        return done(img);
    }

    /** Capacity meter with its glow baked in; full leans gold. */
    public static Sprite meter(int percent, boolean full) {
        BufferedImage img = start(BAR_W, 16, 14);
        glass(round(0, 0, BAR_W, 16, 8), 0x1D1832, 0x0F0C1E, 230, 0x7A62C8, 0x7A62C8, 0x8B3DFF, 90, 9);
        if (percent > 0) {
            // The fill spans the inner 768 units by percent, with a minimum of 10; for example, 50
            // gives 384.
            Shape fill = round(3, 3, Math.max(10, (BAR_W - 6) * percent / 100f), 10, 5);
            glow(fill, full ? 0xFFB52E : 0xB45CFF, 150, 7);
            g.setPaint(new GradientPaint(0, 0, c(full ? 0xFF8A1F : 0x8B3DFF, 255),
                BAR_W, 0, c(full ? 0xFFE08A : 0xE9A8FF, 255)));
            g.fill(fill);
            g.setColor(c(0xFFFFFF, 90));
            // The highlight is inset 4 units from each end of the fill, and is at least 4 wide.
            g.fill(round(7, 4.5f, Math.max(4, (BAR_W - 6) * percent / 100f - 8), 2.5f, 1.2f));
        }
        return done(img);
    }

    /** Level number on a hexagonal badge. */
    public static Sprite level(int lvl) {
        Font f = bold(24f);
        // At least 58 wide, or the number's width plus 28 if larger, so short numbers share one
        // badge size.
        float w = Math.max(44 + 14, width(Integer.toString(lvl), f) + 28);
        BufferedImage img = start(w, 44, 18);
        Path2D hex = new Path2D.Float();
        // Flat top and bottom, pointed at the left and right at mid-height 22.
        hex.moveTo(14, 2); hex.lineTo(w - 14, 2);
        hex.lineTo(w, 22); hex.lineTo(w - 14, 42);
        hex.lineTo(14, 42); hex.lineTo(0, 22);
        hex.closePath();
        glass(hex, 0x4A2E86, 0x25164A, 250, 0xC9A2FF, 0x9A62F0, 0xA24BFF, 200, 13);
        text(Integer.toString(lvl), (w - width(Integer.toString(lvl), f)) / 2, 31, f, 0xFFFFFF);
        return done(img);
    }

    /** Status pip: a dimmed silhouette of the icon, with the icon itself drawn
     *  over it whole when state is above 1, and its left half when state is 1. */
    public static Sprite pip(String icon, int state) {
        BufferedImage img = start(PIP, PIP, 6);
        BufferedImage core = icon(icon);
        if (core != null) {
            // Silhouette from the icon's own alpha at three quarters strength.
            BufferedImage ink = new BufferedImage(core.getWidth(), core.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
            // Each ink pixel keeps three quarters of the icon's alpha with a fixed dark colour, so
            // 255 becomes 191; >>> keeps the alpha unsigned.
            for (int y = 0; y < core.getHeight(); y++)
                for (int x = 0; x < core.getWidth(); x++)
                    ink.setRGB(x, y, ((core.getRGB(x, y) >>> 24) * 3 / 4) << 24 | 0x1E1830);
            // Stretches the icon to the PIP square regardless of its aspect ratio.
            AffineTransform s = AffineTransform
                .getScaleInstance(PIP / (double) core.getWidth(), PIP / (double) core.getHeight());
            g.drawImage(ink, s, null);
            if (state > 0) {
                // State 1 clips to the left half; the clip is left in place because done ends the
                // context.
                if (state == 1) g.clip(new Rectangle2D.Float(0, 0, PIP / 2f, PIP));
                g.drawImage(core, s, null);
            }
        }
        return done(img);
    }

    public static Sprite bubble() {
        BufferedImage img = start(22, 22, 6);
        Ellipse2D.Float e = new Ellipse2D.Float(2, 2, 18, 18);
        glow(e, 0x49C8FF, 150, 5);
        g.setPaint(new GradientPaint(0, 2, c(0xBDEBFF, 255), 0, 20, c(0x2E8BE0, 255)));
        g.fill(e);
        g.setColor(c(0xFFFFFF, 220));
        g.fill(new Ellipse2D.Float(6, 5, 6, 5));
        return done(img);
    }

    public static Sprite label(String value) {
        Font f = bold(22f);
        float w = width(value, f) + 36;
        BufferedImage img = start(w, 38, 12);
        glass(round(0, 0, w, 38, 19), 0x272038, 0x151126, 222, 0x5A4A86, 0x6D52A8, 0x8B3DFF, 50, 8);
        text(value, 18, 27, f, 0xFFFFFF);
        return done(img);
    }

    /** Round effect badge with a progress arc; 48 is a full turn. */
    public static Sprite effect(int step, boolean harmful) {
        BufferedImage img = start(86, 86, 18);
        // A circular glass badge; harmful only changes the glow, ring and arc colours.
        glass(new Ellipse2D.Float(0, 0, 86, 86), 0x2A2046, 0x151030, 236, 0x57507C, 0x57507C,
            harmful ? 0xFF3550 : 0x7A6BFF, 150, 13);
        g.setStroke(new BasicStroke(6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(c(harmful ? 0x4A1A28 : 0x2E2752, 255));
        g.draw(new Ellipse2D.Float(7, 7, 72, 72));
        g.setPaint(new GradientPaint(0, 0, c(harmful ? 0xFF7A86 : 0xC79BFF, 255), 86, 86,
            c(harmful ? 0xE0243F : 0x6F8CFF, 255)));
        // The arc starts at twelve o'clock and grows 7.5 degrees per step, so step 24 is half a
        // turn.
        g.draw(new Arc2D.Float(7, 7, 72, 72, 90, 360f * step / 48, Arc2D.OPEN));
        return done(img);
    }

    public static Sprite effectText(String name, String detail) {
        Font f = bold(22f), d = regular(21f);
        float w = Math.max(150, Math.max(width(name, f), width(detail, d)) + 40);
        BufferedImage img = start(w, 62, 0);
        // The backing fades from alpha 215 to clear across the width; the shape runs 20 past w so
        // its right corners fall outside the canvas.
        g.setPaint(new GradientPaint(0, 0, c(0x1A1430, 215), w, 0, c(0x1A1430, 0)));
        g.fill(round(0, 0, w + 20, 62, 12));
        text(name, 14, 26, f, 0xFFFFFF);
        text(detail, 14, 52, d, 0xE6E2F2);
        return done(img);
    }

    public static Sprite picture(String name, float size) {
        // Square canvas with 4 padding; the icon is fitted by width and centred vertically.
        BufferedImage img = start(size, size, 4);
        image(name, 0, 0, size);
        return done(img);
    }

    /** Blits a sprite at layout position, snapped to whole pixels. */
    public static void put(Graphics2D ctx, Sprite s, float x ,float y, float alpha) {
        // Fades the whole sprite by alpha, then resets ctx to plain SrcOver, replacing whatever
        // composite it had.
        ctx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        // Subtracting pad puts the body's corner, not the margin's, at the rounded position.
        ctx.drawImage(s.img, Math.round(x) - s.pad, Math.round(y) - s.pad, null);
        ctx.setComposite(AlphaComposite.SrcOver);
    }
}
