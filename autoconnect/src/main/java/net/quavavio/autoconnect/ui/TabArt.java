/*
 * Paints every sprite of the player-list (Tab) screen into images: window frames, chips, filter
 * and search controls, cards, menu items, ranking rows and tooltips, in a solid style and a glass
 * ("Hud") style. Every sprite method follows the same order: HudArt.start creates and sizes the
 * image, the helpers paint through the shared Graphics2D HudArt.g, and HudArt.done wraps the image
 * into a Sprite, so painting calls only work between those two. Text goes through w and write,
 * which route on the static switch MC_FONT either to the vector fonts in HudArt or to BitmapFont, which
 * builds a bitmap font from Minecraft's default font resources once and caches tinted copies of
 * its pages. Icons are painted by sign, which draws a set of vector shapes itself and passes any
 * other name on to EscIcons. Colour maths such as mix and the frame, box and glass bodies come
 * from EscArt and HudArt.
 */
package net.quavavio.autoconnect.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/** Paints the sprites of the player-list (Tab) screen. */
public final class TabArt {
    /**
     * Holds only static painting helpers and sprite factories, so no instance is ever made.
     */
    private TabArt() {
    }

    // Team tints and shared palette colours.
    static final int[] TINT = {0xFF5A6E, 0xFFC63D, 0xB9B2D8};
    private static final int[] DEEP = {0x4A0C22, 0x453205, 0x1D1734};
    static final int GOLD = 0xFFC63D, GREEN = 0x35E86A, RED = 0xFF5A6E, MUTED = 0xA69CCC, TEXT = 0xF1EEFA;

    /**
     * Sets a solid colour with alpha a on the shared graphics and fills; the colour stays set on
     * HudArt.g for the next call.
     */
    private static void fill(Shape s, int rgb, int a) {
        HudArt.g.setColor(HudArt.c(rgb, a));
        HudArt.g.fill(s);
    }

    /**
     * Strokes with round caps and joins so short lines and closed outlines get soft ends; the
     * stroke width w and colour stay set on HudArt.g after the call.
     */
    private static void line(Shape s, int rgb, int a, float w) {
        HudArt.g.setColor(HudArt.c(rgb, a));
        HudArt.g.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        HudArt.g.draw(s);
    }

    /**
     * Fills the shape with a vertical gradient from hi at its top edge to lo at its bottom edge,
     * both with alpha a. The end point is kept at least one pixel below the start so a shape with
     * zero height still gets two separate gradient points.
     */
    private static void down(Shape s, int hi, int lo, int a) {
        Rectangle2D bb = s.getBounds2D();
        HudArt.g.setPaint(new GradientPaint(0, (float) bb.getMinY(), HudArt.c(hi, a),
                0, (float) Math.max(bb.getMinY() + 1, bb.getMaxY()), HudArt.c(lo, a)));
        HudArt.g.fill(s);
    }

    private static Shape box(float x, float y, float w, float h, float r, int hi, int lo, int a, int lineC, int lineA) {
        Shape s = HudArt.round(x, y, w, h, r);
        down(s, hi, lo, a);
        line(s, lineC, lineA, 1.6f);
        return s;
    }

    /** Draws text with Minecraft's bitmap font instead of the vector fonts. */
    public static boolean MC_FONT = false;

    /** Width of the text in the current font mode. */
    public static float w(String s, Font f) {
        // A font counts as bold when its name contains "bold" in any case or its style is bold,
        // because fonts from HudArt.bold may carry the weight in the name alone; BitmapFont needs this
        // flag to add its extra bold column.
        boolean bold = f.getFontName().toLowerCase(java.util.Locale.ROOT).contains("bold") || f.isBold();
        return MC_FONT ? BitmapFont.width(s, f.getSize2D(), bold) : HudArt.width(s, f);
    }

    /**
     * Same routing as w, so a width measured with w matches what write paints for the same string
     * and font. Callers use the return value as the pen position after the text, for example to
     * place a value right after its key.
     */
    private static float write(String s, float x, float baseline, Font f, int rgb) {
        boolean bold = f.getFontName().toLowerCase(java.util.Locale.ROOT).contains("bold") || f.isBold();
        return MC_FONT ? BitmapFont.draw(s, x, baseline, f.getSize2D(), bold, rgb) : HudArt.text(s, x, baseline, f, rgb);
    }

    /**
     * Cuts characters from the end until the text plus an ellipsis fits maxW; text that already
     * fits is returned as it is. The loop stops at one character, so a very narrow maxW still
     * returns one character plus the ellipsis even if that is wider than maxW.
     */
    public static String fit(String s, Font f, float maxW) {
        if (w(s, f) <= maxW) return s;
        String t = s;
        while (t.length() > 1 && w(t + "\u2026", f) > maxW) t = t.substring(0, t.length() - 1);
        return t + "\u2026";
    }

    /** Renders text with the bitmap glyphs of Minecraft's default font, tinted per colour,
     *  with a drop shadow. */
    static final class BitmapFont {
        /**
         * Created on the first call to get and then reused for the life of the class; if loading
         * failed it keeps an empty glyph map and is never rebuilt.
         */
        private static BitmapFont INSTANCE;
        /** provider page images (page = one font providers[] entry). */
        private final java.util.List<java.awt.image.BufferedImage> pages = new java.util.ArrayList<>();
        /** codepoint -> {page, sx, sy, cw, ch, logicalW, scale, ascent}. */
        private final java.util.Map<Integer, float[]> glyphs = new java.util.HashMap<>();
        /**
         * Tinted copies of whole pages, keyed by page index in the high 32 bits and the 24-bit
         * colour in the low bits, so each page and colour pair is recoloured only once while the
         * cache holds it.
         */
        private final java.util.Map<Long, java.awt.image.BufferedImage> tinted = new java.util.HashMap<>();

        /** Looks up a resource via this class, then via the thread context loader. */
        private static java.io.InputStream open(String path) {
            // The class-relative lookup needs the leading slash to stay absolute; the context
            // class loader takes names without one, so the slash is cut off for the second
            // attempt.
            java.io.InputStream in = TabArt.class.getResourceAsStream(path);
            if (in == null) in = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(path.substring(1));
            return in;
        }

        /**
         * Finds the default font description, loads the page image of every bitmap provider and
         * records one entry per code point with its page, cell origin, cell size, advance in
         * source pixels, scale and ascent. The glyph array holds, in order: page, cell x, cell y,
         * cell width (image width over columns), cell height (image height over rows), advance
         * found from the alpha mask, provider height divided by cell height, and ascent.
         */
        private BitmapFont() {
            try {
                com.google.gson.JsonObject def = null;
                java.util.List<java.net.URL> urls = new java.util.ArrayList<>();
                // Both loaders are asked because the class's own loader and the thread's context
                // loader may see different resource sets; the same file can appear twice in urls,
                // which is harmless since the first match ends the search.
                for (ClassLoader l : new ClassLoader[]{TabArt.class.getClassLoader(),
                        Thread.currentThread().getContextClassLoader()}) {
                    if (l == null) continue;
                    java.util.Enumeration<java.net.URL> e = l.getResources("assets/minecraft/font/default.json");
                    while (e.hasMoreElements()) urls.add(e.nextElement());
                }
                for (java.net.URL u : urls) {
                    try (java.io.InputStream in = u.openStream()) {
                        com.google.gson.JsonObject j = new com.google.gson.JsonParser()
                                .parse(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                        // Several default.json files may be on the path; the one whose serialized
                        // JSON mentions the ASCII page is taken, and the break keeps the first
                        // such file.
                        if (j.toString().contains("minecraft:font/ascii.png")) {
                            def = j;
                            break;
                        }
                    }
                }
                // Without a matching description the glyph map stays empty, and width and draw
                // then measure and paint with the vector fonts.
                if (def == null) return;
                for (com.google.gson.JsonElement pe : def.getAsJsonArray("providers")) {
                    com.google.gson.JsonObject p = pe.getAsJsonObject();
                    // Only bitmap providers carry a page image and a character grid; entries of
                    // any other type are skipped.
                    if (!"bitmap".equals(p.get("type").getAsString())) continue;
                    String file = p.get("file").getAsString();
                    // A file reference is "namespace:path", with the namespace defaulting to
                    // minecraft; "minecraft:font/ascii.png" becomes namespace minecraft and path
                    // font/ascii.png, which is loaded as
                    // /assets/minecraft/textures/font/ascii.png.
                    String ns = file.contains(":") ? file.substring(0, file.indexOf(':')) : "minecraft";
                    String rel = file.contains(":") ? file.substring(file.indexOf(':') + 1) : file;
                    java.awt.image.BufferedImage img;
                    try (java.io.InputStream in = open("/assets/" + ns + "/textures/" + rel)) {
                        img = in == null ? null : javax.imageio.ImageIO.read(in);
                    }
                    // A page image that cannot be found or read drops only that provider; the page
                    // index is taken afterwards so pages holds no gaps.
                    if (img == null) continue;
                    com.google.gson.JsonArray chars = p.getAsJsonArray("chars");
                    // The grid is as wide as the first row's code point count and as tall as the
                    // number of rows, so a 128x128 image with 16 code points per row and 16 rows
                    // gives 8x8 cells in cellW and cellH. Counting code points rather than chars keeps
                    // rows with supplementary characters aligned.
                    int firstLen = chars.get(0).getAsString().codePointCount(0, chars.get(0).getAsString().length());
                    int cellW = img.getWidth() / firstLen, cellH = img.getHeight() / chars.size();
                    // The provider height defaults to 8 font pixels; it later scales cells that
                    // are taller or shorter than that.
                    float pHeight = p.has("height") ? p.get("height").getAsFloat() : 8f;
                    float pAscent = p.get("ascent").getAsFloat();
                    int page = pages.size();
                    pages.add(img);
                    for (int row = 0; row < chars.size(); row++) {
                        String line = chars.get(row).getAsString();
                        int col = 0;
                        for (int i = 0; i < line.length(); ) {
                            int cp = line.codePointAt(i);
                            i += Character.charCount(cp);
                            // Code point 0 and the space are not stored, and a code point already
                            // taken by an earlier provider keeps its first entry. col still
                            // advances for every cell, so later cells keep their grid positions.
                            if (cp != 0 && cp != ' ' && !glyphs.containsKey(cp)) {
                                // The advance comes from the mask: the last opaque column.
                                int adv = 0;
                                // Scans columns from the right edge of the cell leftward; the
                                // outer condition stops at the first column that holds any pixel
                                // with non-zero alpha, and the inner break only leaves the row
                                // loop. A cell 8 pixels wide whose rightmost ink is in column 4
                                // gives an advance of 5.
                                for (int cx = cellW - 1; cx >= 0 && adv == 0; cx--)
                                    for (int cy = 0; cy < cellH; cy++)
                                        if ((img.getRGB(col * cellW + cx, row * cellH + cy) >>> 24) > 0) {
                                            adv = cx + 1;
                                            break;
                                        }
                                // Cells with no opaque pixel get no entry, so such code points
                                // fall back to the vector font when measured or drawn. The scale
                                // is provider height over cell height: height 8 on 8-pixel cells
                                // gives 1, on 16-pixel cells 0.5.
                                if (adv > 0) glyphs.put(cp, new float[]{page, col * cellW, row * cellH,
                                        cellW, cellH, adv, pHeight / cellH, pAscent});
                            }
                            col++;
                        }
                    }
                }
            } catch (Exception ignored) {
                // No font: measuring and drawing fall back to the vector fonts.
            }
        }

        /**
         * Lazy creation on first use, so the font resources are read only when MC_FONT text is
         * first measured or drawn.
         */
        static BitmapFont get() {
            if (INSTANCE == null) INSTANCE = new BitmapFont();
            return INSTANCE;
        }

        /**
         * Builds an ARGB copy of the whole page in which every pixel with alpha keeps that alpha
         * and takes the given colour, and fully transparent pixels stay empty. Alpha bits in rgb
         * are masked out of both the key and the colour.
         */
        private java.awt.image.BufferedImage tint(int page, int rgb) {
            long key = ((long) page << 32) | (rgb & 0xFFFFFFL);
            java.awt.image.BufferedImage t = tinted.get(key);
            if (t == null) {
                java.awt.image.BufferedImage src = pages.get(page);
                t = new java.awt.image.BufferedImage(src.getWidth(), src.getHeight(),
                        java.awt.image.BufferedImage.TYPE_INT_ARGB);
                for (int y = 0; y < src.getHeight(); y++)
                    for (int x = 0; x < src.getWidth(); x++) {
                        int a = src.getRGB(x, y) >>> 24;
                        if (a > 0) t.setRGB(x, y, (a << 24) | (rgb & 0xFFFFFF));
                    }
                // When the cache grows past 96 entries it is emptied entirely before the new page
                // is stored, which bounds memory at the cost of recolouring pages again.
                if (tinted.size() > 96) tinted.clear();
                tinted.put(key, t);
            }
            return t;
        }

        /** Size of one font pixel for the given font size. */
        static float unit(float px) {
            // One font pixel is 0.72/7 of the font size: size 14 gives 1.44 output pixels per font
            // pixel, size 23 about 2.37.
            return px * 0.72f / 7f;
        }

        /**
         * The vector font used when the bitmap font is unavailable or lacks a glyph, chosen by the
         * same bold flag.
         */
        private static Font spare(float px, boolean bold) {
            return bold ? HudArt.bold(px) : HudArt.regular(px);
        }

        /**
         * Sums per-code-point advances with the same formula draw uses, so measured and drawn
         * widths agree. A glyph with advance 5 and scale 1 at size 14 adds (5 + 1) x 1.44 = 8.64,
         * plus 1.44 more when bold; a space adds 4 font pixels (5 when bold).
         */
        static float width(String s, float px, boolean bold) {
            BitmapFont p = get();
            // An empty glyph map means loading failed or found nothing, so the whole string is
            // measured with the vector font.
            if (p.glyphs.isEmpty()) return HudArt.width(s, spare(px, bold));
            float u = unit(px), w = 0;
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                i += Character.charCount(cp);
                float[] g = p.glyphs.get(cp);
                if (g != null) w += (g[5] * g[6] + 1f + (bold ? 1 : 0)) * u;
                else if (cp == ' ') w += (4 + (bold ? 1 : 0)) * u;
                else w += HudArt.width(new String(Character.toChars(cp)), spare(px, bold));
            }
            return w;
        }

        /**
         * Paints the string twice: pass 0 draws every glyph in the shadow colour offset one font
         * pixel right and down, pass 1 draws it in the real colour on top. Returns the x where the
         * text ends.
         */
        static float draw(String s, float x, float baseline, float px, boolean bold, int rgb) {
            BitmapFont p = get();
            // Same fallback as width: with no bitmap glyphs the whole string is drawn with the
            // vector font and its returned end position is passed on.
            if (p.glyphs.isEmpty()) return HudArt.text(s, x, baseline, spare(px, bold), rgb);
            float u = unit(px);
            java.awt.Graphics2D g = HudArt.g;
            // Nearest-neighbour scaling keeps the scaled font pixels as hard squares; the hint
            // stays set on HudArt.g after this call.
            g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION,
                    java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            // Masking the two low bits of each channel before shifting keeps bits from spilling
            // into the next channel, so each channel becomes a quarter of its value: 0xFFFFFF
            // gives 0x3F3F3F.
            int shadowRgb = (rgb & 0xFCFCFC) >> 2;
            float xend = x;
            for (int pass = 0; pass < 2; pass++) {
                float cx = x;
                float off = pass == 0 ? u : 0;
                for (int i = 0; i < s.length(); ) {
                    int cp = s.codePointAt(i);
                    i += Character.charCount(cp);
                    float[] gl = p.glyphs.get(cp);
                    if (gl != null) {
                        java.awt.image.BufferedImage gi = p.tint((int) gl[0], pass == 0 ? shadowRgb : rgb);
                        float k = gl[6] * u;
                        // The top of the glyph cell is placed ascent plus one font pixels above
                        // the baseline, in output pixels.
                        float by = baseline - (gl[7] + 1) * u;
                        // Bold runs the inner loop twice, the second copy shifted one font pixel
                        // right, which thickens strokes; the advance grows by one font pixel to
                        // match.
                        for (int bpass = 0; bpass <= (bold ? 1 : 0); bpass++) {
                            // Each glyph translates and scales the shared graphics, so the
                            // transform is saved and restored per copy to keep later glyphs and
                            // later sprite painting unaffected.
                            java.awt.geom.AffineTransform at = g.getTransform();
                            g.translate(cx + off + bpass * u, by + off);
                            g.scale(k, k);
                            int sx = (int) gl[1], sy = (int) gl[2];
                            // Only the advance-wide part of the cell is copied, so empty columns
                            // to the right of the glyph are not drawn over neighbours.
                            g.drawImage(gi, 0, 0, (int) gl[5], (int) gl[4], sx, sy,
                                    sx + (int) gl[5], sy + (int) gl[4], null);
                            g.setTransform(at);
                        }
                        // The advance is the glyph's ink width in font pixels times its scale plus
                        // one pixel of spacing, the same formula width uses.
                        cx += (gl[5] * gl[6] + 1f + (bold ? 1 : 0)) * u;
                    } else if (cp == ' ') {
                        cx += (4 + (bold ? 1 : 0)) * u;
                    } else {
                        // Glyph missing from the bitmap font: fall back to the vector font.
                        String ch = new String(Character.toChars(cp));
                        // Glyphs missing from the bitmap font are painted only in the second pass,
                        // so they get no shadow, but their width is added in both passes so both
                        // passes end at the same x.
                        if (pass == 1) HudArt.text(ch, cx, baseline, spare(px, bold), rgb);
                        cx += HudArt.width(ch, spare(px, bold));
                    }
                }
                // Both passes advance identically, so the value kept from the last pass is the end
                // of the text.
                xend = cx;
            }
            return xend;
        }
    }

    // people = a group of three persons.
    private static void person(float x, float y, float s, int rgb) {
        // A head as an ellipse centred at the top and a wider rounded body below it, both scaled
        // by s from the corner (x, y).
        fill(new Ellipse2D.Float(x + s * .30f, y, s * .40f, s * .42f), rgb, 255);
        fill(HudArt.round(x + s * .12f, y + s * .50f, s * .76f, s * .42f, s * .20f), rgb, 255);
    }

    /**
     * Two smaller persons at 0.72 of the size sit left and right and slightly lower; the larger
     * one at 0.92 is drawn last so it overlaps both in front.
     */
    private static void people(float x, float y, float s, int rgb) {
        person(x - s * .24f, y + s * .14f, s * .72f, rgb);
        person(x + s * .52f, y + s * .14f, s * .72f, rgb);
        person(x + s * .06f, y, s * .92f, rgb);
    }

    // Vector icons; names not handled here are drawn by EscIcons.
    static void sign(String name, float x, float y, float s, int rgb) {
        // Icons are chosen by exact, case-sensitive name. The swords and hourglass branches draw
        // images through HudArt.image and do not use rgb; the swords image is enlarged by 16% and
        // shifted up-left by 8% so it stays centred.
        if (name.equals("swords")) {
            HudArt.image("swords", x - s * .08f, y - s * .08f, s * 1.16f);
        } else if (name.equals("hourglass")) {
            HudArt.image("glass", x, y, s);
        } else if (name.equals("person")) {
            person(x, y, s, rgb);
        } else if (name.equals("people")) {
            people(x, y, s, rgb);
        } else if (name.equals("search")) {
            // The lens is inset by two pixels and the handle runs from its lower right to the box
            // corner, with stroke widths tied to s so the icon scales evenly.
            line(new Ellipse2D.Float(x + 2, y + 2, s * .64f, s * .64f), rgb, 255, s * .12f);
            line(new Line2D.Float(x + s * .66f, y + s * .66f, x + s - 1, y + s - 1), rgb, 255, s * .14f);
        } else if (name.equals("globe")) {
            line(new Ellipse2D.Float(x, y, s, s), rgb, 255, 2.4f);
            line(new Ellipse2D.Float(x + s * .28f, y, s * .44f, s), rgb, 255, 2f);
            line(new Line2D.Float(x, y + s / 2, x + s, y + s / 2), rgb, 255, 2f);
        } else if (name.equals("link")) {
            // The two rounded links are drawn horizontally and the graphics is turned 45 degrees
            // anticlockwise around the icon centre; the saved transform is restored so later
            // painting is not rotated.
            java.awt.geom.AffineTransform at = HudArt.g.getTransform();
            HudArt.g.rotate(-Math.PI / 4, x + s / 2, y + s / 2);
            line(HudArt.round(x - s * .05f, y + s * .32f, s * .60f, s * .36f, s * .18f), rgb, 255, 3);
            line(HudArt.round(x + s * .45f, y + s * .32f, s * .60f, s * .36f, s * .18f), rgb, 255, 3);
            HudArt.g.setTransform(at);
        } else if (name.equals("mic")) {
            fill(HudArt.round(x + s * .34f, y, s * .32f, s * .60f, s * .16f), rgb, 255);
            // The open arc from 180 degrees sweeping 180 degrees forms the lower half of a circle,
            // the holder cradling the capsule above it.
            line(new Arc2D.Float(x + s * .20f, y + s * .18f, s * .60f, s * .60f, 180, 180, Arc2D.OPEN),
                    rgb, 255, 2.6f);
            line(new Line2D.Float(x + s / 2, y + s * .80f, x + s / 2, y + s), rgb, 255, 2.6f);
        } else if (name.equals("chat")) {
            fill(HudArt.round(x, y + s * .08f, s, s * .68f, s * .20f), rgb, 255);
            Path2D tail = new Path2D.Float();
            tail.moveTo(x + s * .20f, y + s * .70f);
            tail.lineTo(x + s * .20f, y + s);
            tail.lineTo(x + s * .48f, y + s * .72f);
            tail.closePath();
            fill(tail, rgb, 255);
            // Three dots across the bubble in a fixed dark colour, so they stay visible whatever
            // rgb tints the bubble.
            for (int i = 0; i < 3; i++) {
                fill(new Ellipse2D.Float(x + s * (.22f + .22f * i), y + s * .36f, s * .12f, s * .12f), 0x1B0E48, 255);
            }
        } else if (name.equals("addfriend")) {
            // The plus sign is always drawn in a fixed green, independent of rgb.
            person(x - s * .08f, y, s * .90f, rgb);
            fill(HudArt.round(x + s * .66f, y + s * .62f, s * .42f, s * .12f, 2), 0x6CFF9E, 255);
            fill(HudArt.round(x + s * .81f, y + s * .47f, s * .12f, s * .42f, 2), 0x6CFF9E, 255);
        } else if (name.equals("send")) {
            Path2D p = new Path2D.Float();
            p.moveTo(x, y + s * .44f);
            p.lineTo(x + s, y);
            p.lineTo(x + s * .62f, y + s);
            p.lineTo(x + s * .44f, y + s * .60f);
            p.closePath();
            fill(p, rgb, 255);
        } else if (name.equals("copy")) {
            line(HudArt.round(x + s * .28f, y, s * .66f, s * .72f, 3), rgb, 255, 2.6f);
            line(HudArt.round(x + s * .04f, y + s * .26f, s * .66f, s * .72f, 3), rgb, 255, 2.6f);
        } else if (name.equals("flag")) {
            // The flag is always red: RED is used for both pole and cloth and rgb is ignored.
            line(new Line2D.Float(x + s * .16f, y, x + s * .16f, y + s), RED, 255, 3);
            Path2D f = new Path2D.Float();
            f.moveTo(x + s * .20f, y + s * .04f);
            f.curveTo(x + s * .50f, y - s * .06f, x + s * .70f, y + s * .18f, x + s, y + s * .08f);
            f.lineTo(x + s, y + s * .60f);
            f.curveTo(x + s * .70f, y + s * .72f, x + s * .50f, y + s * .46f, x + s * .20f, y + s * .58f);
            f.closePath();
            fill(f, RED, 255);
        } else if (name.equals("signal")) {
            // Bar i is s x 0.25 x (i + 1) tall and all bars share the bottom edge y + s, so four
            // bars rise to the full icon height at i = 3.
            for (int i = 0; i < 4; i++) {
                fill(HudArt.round(x + i * s * .27f, y + s - s * .25f * (i + 1),
                        s * .18f, s * .25f * (i + 1), 2), rgb, 255);
            }
        } else {
            // Every other name is handed on without the tint, so those icons use whatever colours
            // EscIcons paints.
            EscIcons.draw(name, x, y, s);
        }
    }

    // Text with a stacked drop shadow and a vertical gradient body.
    private static void raised(String s, float x, float y, Font f, int hi, int lo, int shadow, int depth) {
        // With the bitmap font each layer is a full BitmapFont.draw, which adds its own one-pixel shadow;
        // only hi colours the top text and lo is not used.
        if (MC_FONT) {
            // Bitmap font: shadow copies one pixel apart, then the solid text on top.
            for (int i = depth; i >= 1; i--) BitmapFont.draw(s, x, y + i, f.getSize2D(), bold(f), shadow);
            BitmapFont.draw(s, x, y, f.getSize2D(), bold(f), hi);
            return;
        }
        // With vector fonts the text becomes one outline; shadow copies are filled from the
        // deepest offset up to one pixel, so nearer copies cover farther ones, and the gradient
        // body is painted last on top.
        Shape o = f.createGlyphVector(HudArt.g.getFontRenderContext(), s).getOutline(x, y);
        for (int i = depth; i >= 1; i--) {
            fill(AffineTransform.getTranslateInstance(0, i).createTransformedShape(o), shadow, 255);
        }
        down(o, hi, lo, 255);
    }

    /**
     * Same bold test as w and write, used by raised to pass the flag to BitmapFont.
     */
    static boolean bold(Font f) {
        return f.getFontName().toLowerCase(java.util.Locale.ROOT).contains("bold") || f.isBold();
    }

    /** The whole Tab window: frame, header with the logo and footer with the hints. */
    public static HudArt.Sprite window() { return window("Tab"); }

    /** The footer shows the given hotkey name in a badge. */
    public static HudArt.Sprite window(String keyName) {
        // A fixed 1884x1063 layout: outer frame, a dim body fill, a header band at y 14 and a
        // footer band at y 992, then logo, tagline and footer hints at fixed coordinates.
        float w = 1884, h = 1063;
        BufferedImage img = HudArt.start(w, h, 40);
        EscArt.frame(w, h, false);
        fill(HudArt.round(8, 8, w - 16, h - 16, 10), 0x0A0422, 105);
        EscArt.box(16, 14, w - 32, 94, 20, 0x38208E, 0x180C4C, 0x7A4CE0);
        EscArt.box(16, 992, w - 32, 55, 16, 0x2C1874, 0x150A44, 0x6A40C8);
        Font logoF = HudArt.bold(54);
        // The first logo word is measured so the second starts exactly where it ends, in either
        // font mode.
        float iw = w("IMPACT", logoF);
        raised("IMPACT", 144, 62, logoF, 0xFFFFFF, 0xB9A4F8, 0x35148C, 6);
        // The glow is painted under the second word before its raised text so the halo sits behind
        // the letters.
        HudArt.glow(logoF.createGlyphVector(HudArt.g.getFontRenderContext(), "GRIEF")
                .getOutline(144 + iw, 62), 0xB45CFF, 230, 14);
        raised("GRIEF", 144 + iw, 62, logoF, 0xF0B0FF, 0x7E22F0, 0x22045E, 6);
        write("\u0412\u043b\u0430\u0441\u0442\u044c \u0432\u043e \u0442\u044c\u043c\u0435, \u0432\u043b\u0430\u0441\u0442\u044c \u0432 \u0442\u0435\u0431\u0435",
                146, 94, HudArt.regular(23), 0xD0C4F4);
        // Globe icon and the text beside it start the footer, followed by a divider and the link
        // icon with its label.
        sign("globe", 42, 1006, 28, 0xC878FF);
        write("mc.server.example", 92, 1028, HudArt.bold(23), 0xFFFFFF);
        EscArt.hollow(300, 1002, 4, 36, 2, 0x5A2AC0);
        sign("link", 346, 1005, 28, 0xC878FF);
        write("/links", 394, 1028, HudArt.bold(23), 0xD9A0FF);
        // Hotkey badge; an empty or missing name shows "Tab".
        String badge = keyName == null || keyName.isEmpty() ? "Tab" : keyName;
        Font bf = HudArt.bold(20);
        // The badge text is cut to 120 pixels and the badge is at least 66 wide: a 30-pixel name
        // gives 66, a 100-pixel name gives 124. Its right edge is fixed at x 1246, so longer names
        // grow leftward and the hint after it never moves.
        badge = fit(badge, bf, 120);
        float ww = Math.max(66, w(badge, bf) + 24);
        EscArt.box(1246 - ww, 999, ww, 38, 9, 0x7A62C8, 0x3A2878, 0xC0B0F0);
        // The text is centred inside the badge: badge centre at 1246 - ww/2, minus half the text
        // width.
        write(badge, 1246 - ww / 2 - w(badge, bf) / 2, 1025, bf, 0xFFFFFF);
        write("\u043d\u0430\u0436\u043c\u0438 \u0435\u0449\u0451 \u0440\u0430\u0437, \u0447\u0442\u043e\u0431\u044b \u0437\u0430\u043a\u0440\u044b\u0442\u044c",
                1264, 1027, HudArt.regular(21), 0xD0C4F4);
        EscArt.hollow(1622, 1002, 4, 36, 2, 0x5A2AC0);
        write("\u043a\u043e\u043b\u0451\u0441\u0438\u043a\u043e \u2014 \u043b\u0438\u0441\u0442\u0430\u0442\u044c",
                1644, 1027, HudArt.regular(20), 0xC0B4E4);
        return HudArt.done(img);
    }

    /** Chip with an icon, an optional caption and a value. */
    public static HudArt.Sprite chip(int w, String avatar, String kicker, String name) {
        // The short form picks a green icon for "signal", blue for anything else, and always white
        // for the value.
        return chip(w, avatar, kicker, name, avatar.equals("signal") ? 0x35E86A : 0x4FA8FF, 0xFFFFFF);
    }

    /** Fight badge: crossed swords and a label. */
    public static HudArt.Sprite fight(String label) {
        // Width is the 64-pixel icon area, the label and a 26-pixel right margin, so the badge
        // grows with the label.
        Font f = HudArt.bold(24);
        float w = 64 + w(label, f) + 26;
        BufferedImage img = HudArt.start(w, 48, 16);
        EscArt.box(0, 0, w, 44, 14, 0xC8284C, 0x5A0820, 0xFF7A8C);
        sign("swords", 18, 8, 28, 0xFFFFFF);
        write(label, 60, 31, f, 0xFFFFFF);
        return HudArt.done(img);
    }

    /** Translucent highlight rectangle. */
    public static HudArt.Sprite mark(float w, float h) {
        // A translucent violet rounded rectangle of the requested size.
        BufferedImage img = HudArt.start(w, h, 2);
        fill(HudArt.round(0, 0, w, h, 5), 0xB45CFF, 120);
        return HudArt.done(img);
    }

    /** Chip with an icon, an optional caption and a value; a null caption gives one line. */
    public static HudArt.Sprite chip(int w, String avatar, String kicker, String name, int iconTint, int nameTone) {
        // The value is cut to w - 100 so it ends before the right edge, since text starts at x 92.
        // Without a caption the value sits on one centred line; with one, the caption goes above
        // and the value uses a larger font below.
        BufferedImage img = HudArt.start(w, 76, 18);
        EscArt.box(0, 0, w, 72, 16, 0x4A2CB0, 0x1C0E58, 0x8A62F0);
        EscArt.hollow(18, 10, 58, 52, 14, 0x3A2496);
        sign(avatar, 27, 16, 40, iconTint);
        if (kicker == null) {
            write(fit(name, HudArt.bold(24), w - 100), 92, 45, HudArt.bold(24), nameTone);
        } else {
            write(kicker, 92, 29, HudArt.regular(18), 0xD9D0F5);
            write(fit(name, HudArt.bold(28), w - 100), 92, 59, HudArt.bold(28), nameTone);
        }
        return HudArt.done(img);
    }

    /** Filter button: icon (or a green dot) + key + value, centred; active = vivid body. */
    public static HudArt.Sprite filter(int w, String glyph, String key, String value, boolean on) {
        // The active state replaces the dark box with EscArt.vivid; both use the same 52-pixel
        // body.
        BufferedImage img = HudArt.start(w, 56, 24);
        if (on) EscArt.vivid(0, 0, w, 52, 16, true);
        else EscArt.box(0, 0, w, 52, 16, 0x34208A, 0x180C48, 0x5C3CC0);
        Font keyFont = HudArt.bold(23), valueFont = HudArt.regular(23);
        // The content is an icon slot of 34 pixels, the key, an 8-pixel gap and the value; it is
        // centred by splitting the spare width, so a 300-wide button with 200 pixels of content
        // starts it at x 50.
        float total = 34 + w(key, keyFont) + 8 + w(value, valueFont);
        float x0 = (w - total) / 2;
        // "dot" is not an icon name: it paints a glowing green dot in the icon slot instead of
        // calling sign.
        if (glyph.equals("dot")) {
            Ellipse2D dot = new Ellipse2D.Float(x0 + 3, 17, 18, 18);
            HudArt.glow(dot, 0x35E86A, 220, 8);
            down(dot, 0xA8FFC8, 0x14A848, 255);
        } else {
            sign(glyph, x0, 15, 23, 0xF0E4FF);
        }
        float x = x0 + 34;
        // The value starts 8 pixels after the key's end as returned by write, so the gap is the
        // same in both font modes.
        x = write(key, x, 34, keyFont, 0xFFFFFF);
        write(value, x + 8, 34, valueFont, on ? 0xF0D0FF : 0xC0B4E4);
        return HudArt.done(img);
    }

    /** Search box with a placeholder or the query followed by a cursor. */
    public static HudArt.Sprite search(String query) {
        // The outline brightens when a query is present. An empty query shows the placeholder in a
        // muted colour; otherwise the query is cut to 540 pixels and a bar is appended as a
        // cursor.
        BufferedImage img = HudArt.start(634, 56, 12);
        EscArt.hollow(0, 0, 634, 54, 16, query.isEmpty() ? 0x4A34A0 : 0xA45CFF);
        sign("search", 20, 15, 24, 0xC9BCEA);
        if (query.isEmpty()) {
            write("\u041f\u043e\u0438\u0441\u043a \u0438\u0433\u0440\u043e\u043a\u0430", 66, 35, HudArt.regular(23), 0x9A90C4);
        } else {
            String shown = fit(query, HudArt.regular(23), 540);
            write(shown + "|", 66, 35, HudArt.regular(23), 0xFFFFFF);
        }
        return HudArt.done(img);
    }

    /** Sort dropdown: label and chevron. */
    public static HudArt.Sprite sort(String value) {
        // The label and the value are one string, so a long value is not shortened and can run
        // under the chevron at x 354-374.
        BufferedImage img = HudArt.start(395, 56, 18);
        EscArt.box(0, 0, 395, 52, 16, 0x34208A, 0x180C48, 0x5C3CC0);
        Font f = HudArt.regular(23);
        write("\u0421\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u043a\u0430: " + value, 30, 34, f, 0xFFFFFF);
        Path2D c = new Path2D.Float();
        c.moveTo(354, 22); c.lineTo(364, 32); c.lineTo(374, 22);
        line(c, 0xE9D4FF, 255, 3.4f);
        return HudArt.done(img);
    }

    /**
     * tone picks the palette: 0 and 1 take their glow, inner light and stroke from TINT, while 2
     * uses fixed violet colours; the body gradient is chosen per tone as well. The faint white
     * line near the bottom is inset 20 pixels on each side.
     */
    public static HudArt.Sprite section(int w, int h, int tone) {
        BufferedImage img = HudArt.start(w, h, 16);
        Shape s = HudArt.round(0, 0, w, h, 18);
        HudArt.glow(s, tone == 2 ? 0x6A4CD0 : TINT[tone], 90, 12);
        down(s, tone == 0 ? 0x5A0E2C : tone == 1 ? 0x5C4206 : 0x241A4A, tone == 0 ? 0x22061A : tone == 1 ? 0x1E1404 : 0x0E0924, 235);
        EscArt.inner(s, 0x000000, 190, 16, 0, 8);
        EscArt.inner(s, tone == 2 ? 0x8A6CF0 : TINT[tone], 120, 12, 0, -4);
        line(s, tone == 2 ? 0x7A62C0 : TINT[tone], 210, 2);
        line(new Line2D.Float(20, h - 1.5f, w - 20, h - 1.5f), 0xFFFFFF, 60, 1.4f);
        return HudArt.done(img);
    }

    /** Section heading badge: tone 0 = person, 1 = crown, 2 = people. */
    public static HudArt.Sprite heading(int tone, String title) {
        // The badge is 76 pixels of icon area plus the title and 28 pixels of margin; the image is
        // 20 wider so the box can sit 10 pixels in from each side. tone also picks the icon:
        // person, crown or people.
        Font f = HudArt.bold(25);
        float w = 76 + w(title, f) + 28;
        BufferedImage img = HudArt.start(w + 20, 52, 18);
        EscArt.box(10, 6, w, 40, 14, tone == 0 ? 0xA8284C : tone == 1 ? 0x9A7010 : 0x4A3A8A,
                tone == 0 ? 0x4A0C22 : tone == 1 ? 0x45300A : 0x1E1648, tone == 2 ? 0x9A86D8 : TINT[tone]);
        sign(tone == 0 ? "person" : tone == 1 ? "crown" : "people", 26, 11, 29, 0xFFFFFF);
        write(title, 70, 35, f, 0xFFFFFF);
        return HudArt.done(img);
    }

    /** Card body; selected = vivid, otherwise tinted by tone. */
    public static HudArt.Sprite card(int w, int h, int tone, boolean selected) {
        // The body is 5 pixels shorter than the image, leaving room below it. An unselected card
        // takes its top, bottom and stroke colours from tone, with any tone other than 0 or 1
        // getting the violet set.
        BufferedImage img = HudArt.start(w, h, 22);
        if (selected) {
            EscArt.vivid(0, 0, w, h - 5, 12, true);
        } else {
            EscArt.box(0, 0, w, h - 5, 12, tone == 0 ? 0x74203E : tone == 1 ? 0x70520E : 0x30225E,
                    tone == 0 ? 0x34081C : tone == 1 ? 0x2E1E04 : 0x150E34,
                    tone == 0 ? 0xC04868 : tone == 1 ? 0xC89A30 : 0x5A46B0);
        }
        return HudArt.done(img);
    }

    /** Shadowed base under a player model; tones 0 and 1 glow in their tint. */
    public static HudArt.Sprite pedestal(int size, int tone) {
        // Only tones 0 and 1 get a coloured glow behind the base; the base itself is always a soft
        // black glow and a translucent black fill offset to the lower right.
        BufferedImage img = HudArt.start(size, size, 16);
        Shape s = HudArt.round(1, size * .2f, size * .8f, size * .8f, 5);
        if (tone < 2) {
            HudArt.glow(s, TINT[tone], 230, 11);
        }
        Shape base = HudArt.round(size * .12f, size * .3f, size * .92f, size * .82f, 8);
        HudArt.glow(base, 0x000000, 230, 9);
        fill(base, 0x000000, 90);
        return HudArt.done(img);
    }

    /** Green online dot. */
    public static HudArt.Sprite dot() {
        // A 16-pixel dot: glow, a light-to-dark green gradient and a dark outline.
        BufferedImage img = HudArt.start(16, 16, 8);
        Ellipse2D d = new Ellipse2D.Float(0, 0, 16, 16);
        HudArt.glow(d, 0x35E86A, 220, 6);
        down(d, 0xB8FFD0, 0x10A040, 255);
        line(d, 0x06240F, 255, 1.8f);
        return HudArt.done(img);
    }

    /** A single text run; maxW > 0 shortens it to that width. */
    public static HudArt.Sprite words(String text, int size, boolean isBold, int rgb, int maxW) {
        // A maxW of zero or less disables shortening. The image is the text width plus 4 wide and
        // size + 10 tall, with the baseline at size + 1 so descenders fit.
        Font f = isBold ? HudArt.bold(size) : HudArt.regular(size);
        String shown = maxW > 0 ? fit(text, f, maxW) : text;
        BufferedImage img = HudArt.start(w(shown, f) + 4, size + 10, 8);
        write(shown, 1, size + 1, f, rgb);
        return HudArt.done(img);
    }

    /** Signal bars (lit count = bars) and the ping label. */
    public static HudArt.Sprite ping(int bars, String label) {
        // The colour follows the bar count: 4 or more green, 3 gold, anything lower red. Bars are
        // 6 pixels apart and bar i is 5 x (i + 1) tall, all ending at y 25, so bar 0 spans 20-25
        // and bar 3 spans 5-25.
        Font f = HudArt.bold(16);
        BufferedImage img = HudArt.start(34 + w(label, f) + 4, 30, 10);
        int tone = bars >= 4 ? 0x35E86A : bars == 3 ? 0xFFC63D : 0xFF4D55;
        for (int i = 0; i < 4; i++) {
            Shape s = HudArt.round(i * 6, 25 - 5 * (i + 1), 4.6f, 5 * (i + 1), 2);
            // Lit bars get a glow and a gradient from a lightened tone down to the tone; the
            // remaining bars are translucent black, so bars = 2 lights the two shortest.
            if (i < bars) {
                HudArt.glow(s, tone, 140, 4);
                down(s, EscArt.mix(tone, 0xFFFFFF, .55f), tone, 255);
            } else {
                fill(s, 0x000000, 130);
            }
        }
        // The label uses the tone mixed 25% toward white, so it matches the bar colour but reads
        // lighter.
        write(label, 32, 23, f, EscArt.mix(tone, 0xFFFFFF, .25f));
        return HudArt.done(img);
    }

    /** Side panel header: 0 = kills today, 1 = bars, 2 = people. */
    public static HudArt.Sprite side(int h, int kind, String value) {
        // kind 2 gets a green box; the other kinds share the framed dark body. kind 0 shows a
        // skull, the value and a fixed caption under it; kind 1 and 2 show their icon with the
        // value alone, in violet or green.
        BufferedImage img = HudArt.start(395, h, 30);
        if (kind == 2) {
            EscArt.box(0, 0, 395, h - 4, 16, 0x14604A, 0x06261E, 0x35D88A);
        } else {
            EscArt.frame(395, h, false);
            fill(HudArt.round(8, 8, 379, h - 16, 9), 0x0A0422, 95);
        }
        if (kind == 0) {
            sign("skull", 22, 20, 46, RED);
            raised(value, 84, 42, HudArt.bold(24), 0xFF9AA8, 0xFF3C58, 0x4A0414, 3);
            write("\u0423\u0431\u0438\u0439\u0441\u0442\u0432\u0430 \u0437\u0430 \u0441\u0435\u0433\u043e\u0434\u043d\u044f",
                    84, 68, HudArt.regular(18), 0xD0C4F4);
        } else {
            sign(kind == 1 ? "bars" : "people", 24, 14, 32, kind == 1 ? 0xD98CFF : 0x6CFFA8);
            raised(value, 82, 39, HudArt.bold(24), kind == 1 ? 0xF0C0FF : 0xB8FFD0, kind == 1 ? 0xA83CF0 : 0x28D070,
                    kind == 1 ? 0x2E0660 : 0x053A1C, 3);
        }
        return HudArt.done(img);
    }

    /** Ranking row with a place medal; places 1-3 glow. */
    public static HudArt.Sprite place(int place, boolean own) {
        // The own row gets the vivid body, others an outline; both start at x 48, leaving room for
        // the medal disc on the left.
        BufferedImage img = HudArt.start(380, 58, 20);
        if (own) {
            EscArt.vivid(48, 2, 328, 52, 12, false);
        } else {
            EscArt.hollow(48, 4, 328, 50, 12, 0x3A2488);
        }
        String pl = Integer.toString(place);
        Ellipse2D disc = new Ellipse2D.Float(7, 11, 36, 36);
        // Places 1, 2 and 3 get gold, silver and bronze-like colours; every other place, including
        // zero or negatives, gets the plain violet disc and no glow.
        int medal = place == 1 ? 0xFFC63D : place == 2 ? 0xD0D4E8 : place == 3 ? 0xFF8A3D : 0x4A38A0;
        EscArt.shadow(disc, 4, 170, 6);
        if (place >= 1 && place <= 3) {
            HudArt.glow(disc, medal, 170, 8);
        }
        // The radial gradient is centred above and left of the disc centre (25, 29), going from
        // the medal mixed 80% toward white, through the medal at 55%, to the medal darkened by 55%
        // at the edge.
        HudArt.g.setPaint(new RadialGradientPaint(new Point2D.Float(19, 21), 30,
                new float[]{0, .55f, 1},
                new Color[]{HudArt.c(EscArt.mix(medal, 0xFFFFFF, .8f), 255), HudArt.c(medal, 255),
                        HudArt.c(EscArt.mix(medal, 0x000000, .55f), 255)}));
        HudArt.g.fill(disc);
        line(disc, EscArt.mix(medal, 0x000000, .45f), 255, 1.6f);
        Font df = HudArt.bold(21);
        // The number is centred on the disc's x 25 and is dark on the three medals and white on
        // the plain disc.
        write(pl, 25 - w(pl, df) / 2, 36, df, place >= 1 && place <= 3 ? 0x2A1400 : 0xFFFFFF);
        return HudArt.done(img);
    }

    /** Stat row: optional icon, key on the left, value on the right; big = highlighted. */
    public static HudArt.Sprite stat(String glyph, String key, String value, boolean big) {
        // The key starts at x 18, or at 66 when an icon is drawn. The value is right-aligned so it
        // ends at x 348; big raises its size from 23 to 27 and tints it violet.
        BufferedImage img = HudArt.start(365, 40, 12);
        EscArt.hollow(0, 1, 365, 37, 10, big ? 0x8A52E0 : 0x3A2488);
        float x = 18;
        if (glyph != null) {
            sign(glyph, 16, 6, 28, RED);
            x = 66;
        }
        write(key, x, 27, HudArt.regular(21), 0xE6E0FF);
        Font vf = HudArt.bold(big ? 27 : 23);
        write(value, 348 - w(value, vf), big ? 29 : 28, vf, big ? 0xE9A8FF : 0xFFFFFF);
        return HudArt.done(img);
    }

    /** Context menu body with the divider under its title. */
    public static HudArt.Sprite menu(int h) {
        // Shadow, frame and dark body, with a thin divider at y 93 under the title area.
        BufferedImage img = HudArt.start(420, h, 46);
        EscArt.shadow(HudArt.round(0, 0, 420, h, 18), 18, 255, 30);
        EscArt.frame(420, h, false);
        fill(HudArt.round(8, 8, 404, h - 16, 10), 0x14083C, 235);
        EscArt.hollow(16, 93, 388, 4, 2, 0x6A40C8);
        return HudArt.done(img);
    }

    /**
     * The short form passes no note, so the item is enabled.
     */
    public static HudArt.Sprite item(String glyph, String label, boolean lit) {
        return item(glyph, label, lit, null);
    }

    /** Menu item: "flag" is drawn in red; a non-null note disables the item and is shown on the right. */
    public static HudArt.Sprite item(String glyph, String label, boolean lit, String note) {
        BufferedImage img = HudArt.start(396, 42, 18);
        boolean red = glyph.equals("flag");
        // A note always disables the item, whatever lit was passed.
        if (note != null) lit = false;
        // A lit item gets the vivid body, a lit "flag" item a red box instead; unlit items have no
        // body. The label turns bold only when lit.
        if (lit && !red) {
            EscArt.vivid(4, 1, 388, 37, 10, false);
        } else if (lit) {
            EscArt.box(4, 1, 388, 37, 10, 0x8A2440, 0x40081C, RED);
        }
        sign(glyph, 20, 8, 25, note != null ? 0x6E6690 : lit ? 0xFFFFFF : 0xC8A0FF);
        float lw = write(label, 66, 27, lit ? HudArt.bold(22) : HudArt.regular(22),
                note != null ? 0x8A82A8 : red ? 0xFF7A8C : 0xFFFFFF);
        // An empty note disables the item without drawing text. The note is right-aligned to x 382
        // and cut to the space left after the label's end lw, but never below 40 pixels.
        if (note != null && !note.isEmpty()) {
            Font noteFont = HudArt.regular(17);
            String shown = fit(note, noteFont, Math.max(40, 380 - lw - 10));
            write(shown, 382 - w(shown, noteFont), 26, noteFont, 0x8A82A8);
        }
        return HudArt.done(img);
    }

    /** Full-screen frame without header or footer. */
    public static HudArt.Sprite frame() {
        // Same frame and dim body as window, at 1880x1064 and without header or footer.
        BufferedImage img = HudArt.start(1880, 1064, 40);
        EscArt.frame(1880, 1064, false);
        fill(HudArt.round(8, 8, 1864, 1048, 10), 0x0A0422, 110);
        return HudArt.done(img);
    }

    /** The "IMPACT GRIEF" logo text. */
    public static HudArt.Sprite logo() {
        Font f = HudArt.bold(46);
        // The second word starts at the first word's measured width, and the image is both widths
        // plus 8 wide.
        float iw = w("IMPACT", f);
        BufferedImage img = HudArt.start(iw + w("GRIEF", f) + 8, 60, 16);
        raised("IMPACT", 0, 48, f, 0xFFFFFF, 0xB9A4F8, 0x35148C, 5);
        raised("GRIEF", iw, 48, f, 0xF0B0FF, 0x7E22F0, 0x22045E, 5);
        return HudArt.done(img);
    }

    /** Chip sized to its text: icon, optional caption and value. */
    public static HudArt.Sprite chipN(String glyph, String kicker, String name, int iconTint, int nameTone) {
        // The width follows the wider of caption and value plus 64 pixels of icon area and an
        // 18-pixel margin; text is never cut.
        Font kickerFont = HudArt.regular(14), nameFont = HudArt.bold(22);
        float w = 64 + Math.max(kicker == null ? 0 : w(kicker, kickerFont), w(name, nameFont)) + 18;
        BufferedImage img = HudArt.start(w, 64, 18);
        EscArt.box(0, 0, w, 60, 10, 0x4A2CB0, 0x1C0E58, 0x8A62F0);
        EscArt.hollow(10, 8, 44, 44, 9, 0x3A2496);
        sign(glyph, 16, 14, 32, iconTint);
        if (kicker == null) {
            write(name, 64, 40, nameFont, nameTone);
        } else {
            write(kicker, 64, 26, kickerFont, 0xC9BCEA);
            write(name, 64, 50, nameFont, nameTone);
        }
        return HudArt.done(img);
    }

    /** The width chipN and chipHud give for these two fields. */
    public static float chipWidth(String kicker, String name) {
        // Uses the same fonts and formula as chipN and chipHud; a change in either sprite's width
        // rule must be made here too, or the reserved width will not match the sprite.
        return 64 + Math.max(kicker == null ? 0 : w(kicker, HudArt.regular(14)),
                w(name, HudArt.bold(22))) + 18;
    }

    /** Panel: shadowed dark body, accent light inside and an accent stroke. */
    public static HudArt.Sprite panel(int w, int h, int accent, int strokeAlpha) {
        // The stroke is inset 0.8 pixels so its 1.6-pixel line stays fully inside the image;
        // strokeAlpha controls only that line.
        BufferedImage img = HudArt.start(w, h, 24);
        Shape s = HudArt.round(0, 0, w, h, 10);
        EscArt.shadow(s, 10, 210, 16);
        down(s, 0x22124E, 0x0E0726, 240);
        EscArt.inner(s, 0xFFFFFF, 30, 8, 0, 3);
        EscArt.inner(s, accent, 70, 10, 0, -4);
        line(HudArt.round(.8f, .8f, w - 1.6f, h - 1.6f, 10), accent, strokeAlpha, 1.6f);
        return HudArt.done(img);
    }

    /** Player plate: own = vivid body, lit = glowing, otherwise dark. */
    public static HudArt.Sprite plate(int w, int h, boolean own, boolean lit) {
        // The glow is drawn only for lit plates and under the body. own wins over lit for the
        // body, so an own lit plate gets both the glow and the vivid body.
        BufferedImage img = HudArt.start(w, h, 18);
        if (lit) HudArt.glow(HudArt.round(0, 0, w, h, 6), 0x9A45F5, 200, 9);
        if (own) EscArt.vivid(0, 0, w, h - 4, 6, true);
        else EscArt.box(0, 0, w, h - 4, 6,
                lit ? 0x4A2898 : 0x34226E, lit ? 0x24104E : 0x181038,
                lit ? 0xB478FF : 0x5A46B0);
        return HudArt.done(img);
    }

    /**
     * Relative luminance of an sRGB colour: each channel is linearised with the 0.03928 threshold
     * and the 2.4 exponent, then weighted 0.2126, 0.7152 and 0.0722.
     */
    private static double lum(int rgb) {
        double c[] = {((rgb >> 16) & 255) / 255.0, ((rgb >> 8) & 255) / 255.0, (rgb & 255) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /** Darkens the colour until white text on it has a contrast of at least 4.6:1. */
    static int forWhite(int rgb) {
        int c = rgb;
        // White has luminance 1, so the contrast is 1.05 / (lum + 0.05). Each step mixes 12%
        // toward black, for at most 20 steps, so a very light colour may still end below 4.6.
        // Black already gives 21 and is returned unchanged; white gives 1 and is darkened.
        for (int i = 0; i < 20 && 1.05 / (lum(c) + 0.05) < 4.6; i++) c = EscArt.mix(c, 0x000000, .12f);
        return c;
    }

    /**
     * Same font and 14-pixel padding as tag, so callers can lay out tags before painting them.
     */
    public static float tagWidth(String name) {
        return w(name, HudArt.bold(12.5f)) + 14;
    }

    /** A name on a rounded badge in the team colour, darkened so white text stays readable. */
    public static HudArt.Sprite tag(String name, int team) {
        // A 20-pixel-high badge: the glow keeps the raw team colour while the body uses the
        // darkened surface, so the badge still shows its team hue around readable white text.
        Font f = HudArt.bold(12.5f);
        float w = w(name, f) + 14, h = 20;
        BufferedImage img = HudArt.start(w, h, 8);
        int surface = forWhite(team);
        Shape s = HudArt.round(0, 0, w, h, 7);
        HudArt.glow(s, team, 80, 5);
        down(s, EscArt.mix(surface, 0xFFFFFF, .18f), EscArt.mix(surface, 0x000000, .15f), 255);
        // A white gloss from 60 alpha at the top fading to nothing at 45% of the height, painted
        // over the body.
        HudArt.g.setPaint(new GradientPaint(0, 0, HudArt.c(0xFFFFFF, 60), 0, h * .45f, HudArt.c(0xFFFFFF, 0)));
        HudArt.g.fill(s);
        line(HudArt.round(.6f, .6f, w - 1.2f, h - 1.2f, 7), EscArt.mix(team, 0xFFFFFF, .45f), 220, 1.1f);
        write(name, 7, 14.5f, f, 0xFFFFFF);
        return HudArt.done(img);
    }

    /** Info row: icon, key on the left, value right-aligned. */
    public static HudArt.Sprite line3(String glyph, int team, String key, String value, int w) {
        // The icon is tinted with the team colour and the value is right-aligned 12 pixels in from
        // the right edge.
        BufferedImage img = HudArt.start(w, 36, 8);
        EscArt.hollow(0, 0, w, 36, 6, 0x3A2488);
        sign(glyph, 12, 10, 16, team);
        write(key, 40, 23.5f, HudArt.regular(15), TEXT);
        Font f = HudArt.bold(16);
        write(value, w - 12 - w(value, f), 24, f, 0xFFFFFF);
        return HudArt.done(img);
    }

    /** Top-list row: a medal for places 1-3, a plain digit from 4 on. */
    public static HudArt.Sprite topRow(int place, int w, boolean top) {
        // Places 1-3 get a medal disc with the number dark and centred on x 20, the disc centre;
        // every other place, zero and negatives included, gets a muted number at the same centre.
        BufferedImage img = HudArt.start(w, 40, 8);
        if (top) EscArt.vivid(0, 0, w, 38, 6, false);
        else EscArt.hollow(0, 0, w, 38, 6, 0x2E1E6A);
        String pl = Integer.toString(place);
        if (place >= 1 && place <= 3) {
            int badge = place == 1 ? 0xFFC63D : place == 2 ? 0xD0D4E8 : 0xFF8A3D;
            Ellipse2D b = new Ellipse2D.Float(8, 8, 24, 24);
            down(b, EscArt.mix(badge, 0xFFFFFF, .40f), EscArt.mix(badge, 0x000000, .25f), 255);
            Font nf = HudArt.bold(14);
            write(pl, 20 - w(pl, nf) / 2, 25, nf, 0x2A1400);
        } else {
            Font nf = HudArt.regular(15);
            write(pl, 20 - w(pl, nf) / 2, 25, nf, MUTED);
        }
        return HudArt.done(img);
    }

    /** Empty placeholder: an optional icon above a quiet label. */
    public static HudArt.Sprite empty(String glyph, String label, int w, int h) {
        // With an icon, the 32-pixel icon sits above the centre and the label below it; without
        // one, the label sits just under the vertical centre. The label is never cut, so a text
        // wider than w overflows both sides.
        BufferedImage img = HudArt.start(w, h, 2);
        Font f = HudArt.regular(14);
        float tw = w(label, f);
        if (glyph != null) {
            sign(glyph, w / 2f - 16, h / 2f - 30, 32, 0x6E6690);
            write(label, w / 2f - tw / 2, h / 2f + 22, f, MUTED);
        } else {
            write(label, w / 2f - tw / 2, h / 2f + 5, f, MUTED);
        }
        return HudArt.done(img);
    }

    /** Glass card in the HUD style. */
    static void hudCard(Shape s, int tone, int a, int light) {
        // Shared glass body for the Hud sprites with fixed base colours; tone, a and light are
        // passed through to HudArt.glass.
        HudArt.glass(s, 0x2A2044, 0x18122E, 236, tone, 0x3B2D5E, a, light, 13);
    }

    /** Team bar: vertical gradient from hi to lo. */
    static void stripe(float x, float y, float h, int hi, int lo) {
        // The bar is 4.5 pixels wide with a 2.2-pixel corner radius, and the gradient spans
        // exactly its height.
        HudArt.g.setPaint(new GradientPaint(0, y, HudArt.c(hi, 255), 0, y + h, HudArt.c(lo, 255)));
        HudArt.g.fill(HudArt.round(x, y, 4.5f, h, 2.2f));
    }

    /**
     * Full-height default of 1064 pixels.
     */
    public static HudArt.Sprite frameHud() { return frameHud(1064); }

    /** Full-width glass frame. */
    public static HudArt.Sprite frameHud(int h) {
        // The width is fixed at 1880 and only the height varies.
        float w = 1880;
        BufferedImage img = HudArt.start(w, h, 30);
        HudArt.glass(HudArt.round(0, 0, w, h, 22), 0x140E26, 0x0A0716, 110,
                0x9150F0, 0x3B2D5E, 0x8B3DFF, 80, 22);
        return HudArt.done(img);
    }

    /** Team panel: glass card and a team bar on the left. */
    public static HudArt.Sprite panelHud(int w, int h, int hi, int lo) {
        BufferedImage img = HudArt.start(w, h, 26);
        hudCard(HudArt.round(0, 0, w, h, 15), hi, hi, 70);
        // The team bar starts 16 pixels down and is at most 40 tall; a 50-pixel panel gets an
        // 18-pixel bar, and a panel shorter than 32 pixels gives a non-positive height.
        stripe(3, 16, Math.min(h - 32, 40), hi, lo);
        return HudArt.done(img);
    }

    /** Player plate in glass: own, lit or plain. */
    public static HudArt.Sprite plateHud(int w, int h, boolean own, boolean lit) {
        // Three fixed glass styles; own takes precedence over lit, and the plain style passes
        // zeros for the last three glass arguments.
        BufferedImage img = HudArt.start(w, h, 22);
        Shape s = HudArt.round(0, 0, w, h, 12);
        if (own) HudArt.glass(s, 0x3C2A68, 0x241A44, 236, 0xC79BFF, 0x7B2FF0, 0x8B3DFF, 150, 12);
        else if (lit) HudArt.glass(s, 0x34245A, 0x1E1638, 236, 0xB57BFF, 0x5A3AA0, 0x8B3DFF, 110, 10);
        else HudArt.glass(s, 0x2E2450, 0x1B1534, 236, 0x6A4CC8, 0x3B2D5E, 0, 0, 0);
        return HudArt.done(img);
    }

    /** Glass chip: icon, optional caption and value. */
    public static HudArt.Sprite chipHud(String glyph, String kicker, String name, int iconTint, int nameTone) {
        // The width comes from chipWidth so it equals chipN's; the body is 4 pixels shorter than
        // the image.
        Font kickerFont = HudArt.regular(14), nameFont = HudArt.bold(22);
        float w = chipWidth(kicker, name), h = 64;
        BufferedImage img = HudArt.start(w, h, 20);
        hudCard(HudArt.round(0, 0, w, h - 4, 16), 0x9150F0, 0x8B3DFF, 90);
        sign(glyph, 16, 14, 32, iconTint);
        if (kicker == null) {
            write(name, 64, 38, nameFont, nameTone);
        } else {
            write(kicker, 64, 24, kickerFont, 0xC9BCEA);
            write(name, 64, 48, nameFont, nameTone);
        }
        return HudArt.done(img);
    }

    /** Glass filter button: icon (or a green dot) + key + value, centred. */
    public static HudArt.Sprite filterHud(int w, String glyph, String key, String value, boolean active) {
        // An active button gets a bright glass body; an inactive one gets the shared hudCard with
        // zero accent arguments.
        BufferedImage img = HudArt.start(w, 52, 20);
        Shape s = HudArt.round(0, 0, w, 48, 14);
        if (active) HudArt.glass(s, 0x5A3AA8, 0x3A2272, 250, 0xE0C8FF, 0x9150F0, 0x8B3DFF, 150, 12);
        else hudCard(s, 0x6A4CC8, 0, 0);
        Font keyFont = HudArt.bold(18), valueFont = HudArt.regular(18);
        // Like filter but with an icon slot of 30 pixels and 18-pixel fonts; the content block is
        // centred with the same split of spare width.
        float total = 30 + w(key, keyFont) + 8 + w(value, valueFont);
        float x0 = (w - total) / 2;
        if (glyph.equals("dot")) {
            Ellipse2D dot = new Ellipse2D.Float(x0 + 3, 16, 16, 16);
            HudArt.glow(dot, 0x35E86A, 200, 7);
            down(dot, 0xA8FFC8, 0x14A848, 255);
        } else {
            sign(glyph, x0, 13, 22, 0xF0E4FF);
        }
        float x = x0 + 30;
        x = write(key, x, 30, keyFont, 0xFFFFFF);
        write(value, x + 8, 30, valueFont, active ? 0xF0D0FF : 0xC9BCEA);
        return HudArt.done(img);
    }

    /** Glass search box; lit shows the query with a cursor. */
    public static HudArt.Sprite searchHud(String query, boolean lit, int w) {
        // The placeholder shows only when the query is blank after trimming and the box is not
        // lit. Otherwise the query is cut to w - 90, and a cursor bar is appended only when lit.
        BufferedImage img = HudArt.start(w, 52, 20);
        HudArt.glass(HudArt.round(0, 0, w, 48, 14), 0x140E26, 0x0E0A1C, 236,
                lit ? 0xC79BFF : 0x5A4A86, 0x3B2D5E, lit ? 0x8B3DFF : 0, lit ? 120 : 0, 10);
        sign("search", 18, 13, 22, 0xC9BCEA);
        if (query.trim().isEmpty() && !lit) {
            write("\u041f\u043e\u0438\u0441\u043a \u0438\u0433\u0440\u043e\u043a\u0430", 56, 31, HudArt.regular(18), 0x9A90C4);
        } else {
            write(fit(query, HudArt.regular(18), w - 90) + (lit ? "|" : ""), 56, 31, HudArt.regular(18), 0xFFFFFF);
        }
        return HudArt.done(img);
    }

    /** Glass sort dropdown: label and chevron. */
    public static HudArt.Sprite sortHud(String value) {
        // Like sort in glass, 356 pixels wide; label and value are again one uncut string.
        BufferedImage img = HudArt.start(356, 52, 20);
        hudCard(HudArt.round(0, 0, 356, 48, 14), 0x6A4CC8, 0, 0);
        write("\u0421\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u043a\u0430: " + value, 20, 31, HudArt.regular(18), TEXT);
        Path2D c = new Path2D.Float();
        c.moveTo(320, 20); c.lineTo(328, 28); c.lineTo(336, 20);
        line(c, 0xE9D4FF, 255, 3);
        return HudArt.done(img);
    }

    /** Info row: optional icon, key on the left, value right-aligned. */
    public static HudArt.Sprite rowHud(String glyph, int iconTint, String key, String value, int w) {
        // The key starts at x 14 without an icon and at 40 with one; the value ends 12 pixels
        // before the right edge.
        BufferedImage img = HudArt.start(w, 36, 6);
        fill(HudArt.round(0, 0, w, 36, 9), 0x07040F, 120);
        if (glyph != null) sign(glyph, 12, 10, 16, iconTint);
        float vx = glyph == null ? 14 : 40;
        write(key, vx, 23.5f, HudArt.regular(15), TEXT);
        Font vf = HudArt.bold(16);
        write(value, w - 12 - w(value, vf), 24, vf, 0xFFFFFF);
        return HudArt.done(img);
    }

    /** Top-list row: a medal for places 1-3, a muted digit from 4 on. */
    public static HudArt.Sprite topHud(int place, int w, boolean own) {
        // The own row gets a glass body, others a translucent dark fill. Places 1-3 get a glowing
        // medal disc with the number centred on x 20; every other place gets a muted number there.
        BufferedImage img = HudArt.start(w, 40, 14);
        Shape s = HudArt.round(0, 0, w, 38, 10);
        if (own) HudArt.glass(s, 0x3C2A68, 0x241A44, 236, 0xC79BFF, 0x7B2FF0, 0x8B3DFF, 110, 9);
        else fill(s, 0x07040F, 110);
        String pltxt = Integer.toString(place);
        if (place >= 1 && place <= 3) {
            int medal = place == 1 ? 0xFFC63D : place == 2 ? 0xD0D4E8 : 0xFF8A3D;
            Ellipse2D disc = new Ellipse2D.Float(8, 7, 24, 24);
            HudArt.glow(disc, medal, 140, 6);
            down(disc, EscArt.mix(medal, 0xFFFFFF, .40f), EscArt.mix(medal, 0x000000, .25f), 255);
            Font df = HudArt.bold(14);
            write(pltxt, 20 - w(pltxt, df) / 2, 24, df, 0x2A1400);
        } else {
            Font nf = HudArt.regular(15);
            write(pltxt, 20 - w(pltxt, nf) / 2, 24, nf, MUTED);
        }
        return HudArt.done(img);
    }

    /** Glass menu body with the divider under its title. */
    public static HudArt.Sprite menuHud(int h) {
        // The dark gradient fill goes under the glass card so the translucent glass has an opaque
        // base; the divider at y 92 is a 1.4-pixel rectangle.
        BufferedImage img = HudArt.start(420, h, 30);
        Shape s = HudArt.round(0, 0, 420, h, 16);
        EscArt.shadow(s, 14, 230, 24);
        down(s, 0x1C1436, 0x110B22, 255);
        hudCard(s, 0xB57BFF, 0x8B3DFF, 140);
        fill(new Rectangle2D.Float(16, 92, 388, 1.4f), 0x6A4CC8, 160);
        return HudArt.done(img);
    }

    /** Glass menu item: "flag" is drawn in red; a non-null note disables the item and is shown on the right. */
    public static HudArt.Sprite itemHud(String glyph, String label, boolean neutral, String note) {
        // A note always disables the item and an empty note draws no text. A neutral "flag" item
        // gets red glass, any other neutral item violet glass.
        BufferedImage img = HudArt.start(396, 42, 14);
        boolean red = glyph.equals("flag");
        if (note != null) neutral = false;
        if (neutral) {
            HudArt.glass(HudArt.round(0, 1, 396, 38, 10),
                    red ? 0x5A1C30 : 0x4A2E8A, red ? 0x2E0A18 : 0x2A1A58, 245,
                    red ? 0xFF7A8C : 0xC79BFF, red ? 0x8A2440 : 0x7B2FF0, 0, 0, 0);
        }
        sign(glyph, 18, 9, 24, note != null ? 0x6E6690 : neutral ? 0xFFFFFF : 0xC79BFF);
        float lw = write(label, 60, 27, neutral ? HudArt.bold(19) : HudArt.regular(19),
                note != null ? 0x8A82A8 : red ? 0xFF7A8C : TEXT);
        if (note != null && !note.isEmpty()) {
            Font noteFont = HudArt.regular(15);
            // The note ends 12 pixels from the right edge and gets the space after the label's end
            // minus a 10-pixel gap, but never less than 40 pixels.
            String shown = fit(note, noteFont, Math.max(40, 396 - 12 - lw - 10));
            write(shown, 396 - 12 - w(shown, noteFont), 26, noteFont, 0x8A82A8);
        }
        return HudArt.done(img);
    }

    /** Tooltip: one line per "\n"; "key: value" lines show the key muted and the value bold. */
    public static HudArt.Sprite hintHud(String text) {
        // Trailing empty lines are dropped by String.split. The width is the widest line as it is
        // drawn plus 28, the height 14 + 22 per line + 6, so three lines give 86.
        String[] lines = text.split("\n");
        Font f = HudArt.regular(15);
        float w = 0;
        for (String ln : lines) {
            int c = ln.indexOf(": ");
            w = Math.max(w, c > 0 ? w(ln.substring(0, c + 1), f) + 5 + w(ln.substring(c + 2), HudArt.bold(15))
                    : w(ln, HudArt.bold(15)));
        }
        w += 28;
        float h = 14 + lines.length * 22 + 6;
        BufferedImage img = HudArt.start(w, h, 20);
        HudArt.glass(HudArt.round(0, 0, w, h, 12), 0x2A2044, 0x18122E, 250,
                0xC79BFF, 0x3B2D5E, 0x8B3DFF, 110, 10);
        for (int i = 0; i < lines.length; i++) {
            String ln = lines[i];
            int colon = ln.indexOf(": ");
            float x = 14;
            // A line whose ": " is after its first character shows the key with its colon in the
            // muted colour, then the rest after a 5-pixel gap in bold; "Ping: 40" gives "Ping:"
            // and "40". Other lines are drawn wholly in bold white.
            if (colon > 0) x = write(ln.substring(0, colon + 1), x, 28 + i * 22, f, 0xC9BCEA) + 5;
            write(colon > 0 ? ln.substring(colon + 2) : ln, x, 28 + i * 22,
                    HudArt.bold(15), 0xFFFFFF);
        }
        return HudArt.done(img);
    }

    /** The mod logo clipped into a rounded glass square. */
    public static HudArt.Sprite emblem() {
        // The logo is read from the resources on every call. It is drawn 64x64 at -2 so its edges
        // are cropped by the rounded clip 3 pixels inside the card, and the previous clip is
        // restored. A missing or unreadable image leaves just the glass card, and the outline is
        // drawn in either case.
        BufferedImage img = HudArt.start(60, 60, 18);
        hudCard(HudArt.round(0, 0, 60, 60, 14), 0xB57BFF, 0x8B3DFF, 120);
        try (java.io.InputStream in = TabArt.class.getResourceAsStream("/assets/quavavio_autoconnect/textures/gui/logo.png")) {
            if (in != null) {
                BufferedImage logo = javax.imageio.ImageIO.read(in);
                java.awt.Shape keep = HudArt.g.getClip();
                HudArt.g.clip(HudArt.round(3, 3, 54, 54, 11));
                HudArt.g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION,
                        java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                HudArt.g.drawImage(logo, -2, -2, 64, 64, null);
                HudArt.g.setClip(keep);
            }
        } catch (Exception ignored) {
        }
        line(HudArt.round(.8f, .8f, 58.4f, 58.4f, 14), 0xC79BFF, 230, 1.6f);
        return HudArt.done(img);
    }
}
