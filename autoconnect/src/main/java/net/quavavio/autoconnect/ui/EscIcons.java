/*
 * Draws the square icons for overlay entries into the shared Graphics2D held in HudArt.g. draw
 * first looks for a sprite mapped through ITEMS, which is read once from the client's resources
 * and cached. When no sprite is available, it renders the icon offscreen at device-pixel size,
 * either as a 16x16 palette glyph for names starting "px_" or as vector shapes on a 48-unit grid.
 * It then composites a blurred shadow and the icon back at device resolution. During offscreen
 * rendering HudArt.g points at the offscreen graphics so the shape primitives draw there, and it
 * is restored afterwards. Both caches are unsynchronized HashMaps filled on first use.
 */
package net.quavavio.autoconnect.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Draws the icons for overlay entries. Entries mapped to an item use that item's texture
 * (loaded through the client's resource manager), nearest-neighbour scaled; otherwise the icon
 * is drawn as vector or pixel art at the current scale, with gloss and a soft drop shadow.
 */
final class EscIcons {

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private EscIcons() {
    }

    /** Item entries: overlay icon name → vanilla item sprite. */
    private static final String[][] ITEMS = {
            {"chest", "emerald"},
            {"crown", "golden_helmet"},
            {"compass", "compass_00"},
            {"friends", "totem_of_undying"},
            {"stream", "ender_eye"},
            {"monitor", "painting"},
            {"gear", "repeater"},
            {"exit", "oak_door"},
            {"clock", "clock_00"},
            {"sword", "iron_sword"},
            {"skull", "bone"},
            {"coin", "gold_ingot"},
            {"pick", "diamond_pickaxe"},
            {"bars", "book"},
            {"scroll", "writable_book"},
            {"zombie", "iron_sword"},
            {"diamond", "diamond"},
            {"shield", "iron_chestplate"},
            {"blade", "iron_sword"},
            {"magic", "enchanted_book"},
            {"orb", "nether_star"},
            {"shirt", "leather_chestplate"},
            {"wings", "elytra"},
            {"info", "clock_00"},
            {"helmet", "empty_armor_slot_helmet"},
            {"chestplate", "empty_armor_slot_chestplate"},
            {"leggings", "empty_armor_slot_leggings"},
            {"boots", "empty_armor_slot_boots"},
    };
    /**
     * Keyed by sprite name, not icon name, so icons that share a sprite (sword, zombie and blade;
     * clock and info) share one image. Only successful loads are stored, so a failed read is
     * retried on every call.
     */
    private static final Map<String, BufferedImage> LOADED = new HashMap<>();

    /**
     * Resolves an icon name to a cached sprite, or null. The "px_" prefix is stripped first, so
     * pixel names also try a sprite. Every glyph in art has an ITEMS entry, so pixel art is drawn
     * only when the sprite load fails. The scan is linear and the first matching entry wins.
     */
    private static BufferedImage item(String name) {
        if (name.startsWith("px_")) {
            name = name.substring(3);
        }
        for (String[] e : ITEMS) {
            if (!e[0].equals(name)) {
                continue;
            }
            BufferedImage img = LOADED.get(e[1]);
            if (img != null) {
                return img;
            }
            // try-with-resources closes the stream on every path. Any Throwable, including a
            // missing resource, ends in null so draw falls back to its own art.
            try (InputStream in = class_310.method_1551().method_1478()
                    .method_14486(new class_2960("minecraft", "textures/item/" + e[1] + ".png"))
                    .method_14482()) {
                BufferedImage full = ImageIO.read(in);
                // ImageIO.read returns null when no installed reader understands the data.
                if (full == null) {
                    return null;
                }
                // Keeps only the top-left square: a 16x16 sprite stays whole, while a 16x64 strip
                // keeps its top 16x16 frame.
                BufferedImage mip0 = full.getSubimage(0, 0, Math.min(full.getWidth(), full.getHeight()),
                        Math.min(full.getWidth(), full.getHeight()));
                LOADED.put(e[1], mip0);
                return mip0;
            } catch (Throwable t) {
                return null;
            }
        }
        // The name has no ITEMS entry.
        return null;
    }

    /** @param px icon size in GUI pixels @param y top edge */
    static void draw(String name, float x, float y, float px) {
        // A sprite, when one loads, replaces both the drawn art and the shadow.
        BufferedImage it = item(name);
        if (it != null) {
            Graphics2D g = HudArt.g;
            // The hint is saved so the nearest-neighbour setting used for this blit does not leak
            // into later drawing. If no hint was set before, bilinear is put back instead.
            Object prev = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            // Maps the sprite onto a px-sized square at (x, y) in the caller's coordinates. For
            // example, a 16-pixel sprite at px 24 is scaled by 1.5 on each axis, and g's own
            // transform still applies on top.
            AffineTransform at = AffineTransform.getTranslateInstance(x, y);
            at.scale(px / it.getWidth(), px / it.getHeight());
            g.drawImage(it, at, null);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    prev != null ? prev : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            return;
        }
        // vector art, drawn at the icon's current mapped pixel size: the canvas and glyph
        // density follow the size live, so larger icons are drawn sharper
        Graphics2D g = HudArt.g;
        // The caller's transform is kept so the icon's device position and size can be derived,
        // and so it can be reinstated after the identity blit below.
        AffineTransform ot = g.getTransform();
        // Canvas size in device pixels, taken from the x scale only. For example, px 16 at scale 2
        // gives 32, and the result is never below 4.
        int canvas = Math.max(4, (int) Math.ceil(px * ot.getScaleX()));
        // With a 32-pixel canvas, 32/6 is 5, so the image is 42x42 and the icon occupies the inner
        // 32x32.
        int m = Math.max(3, canvas / 6); // room on every side for the shadow
        BufferedImage img = new BufferedImage(canvas + 2 * m, canvas + 2 * m, BufferedImage.TYPE_INT_ARGB);
        Graphics2D d = img.createGraphics();
        // Copies g's hints, such as antialiasing, so offscreen shapes render the way they would on
        // screen.
        d.setRenderingHints(g.getRenderingHints());
        d.translate(m, m);
        // Turns the 48-unit design grid into canvas pixels; with a 32-pixel canvas one unit is 2/3
        // pixel.
        d.scale(canvas / 48.0, canvas / 48.0);
        // The primitives always draw to HudArt.g, so it is pointed at the offscreen graphics here.
        // The finally block restores it even if painting throws, so later HUD drawing never
        // targets the disposed context.
        HudArt.g = d;
        try {
            if (name.startsWith("px_")) {
                BufferedImage p = pixel(name.substring(3));
                // Nearest-neighbour keeps the glyph cells hard-edged. Each of the 16 cells spans 3
                // design units, which is canvas/16 device pixels.
                d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                if (p != null) {
                    d.drawImage(p, 0, 0, 48, 48, null); // upscale factor == size-mapping scale
                }
            } else {
                paint(name);
                // gloss + shade across the whole drawn icon (kept inside the drawn pixels, SrcAtop)
                d.setComposite(AlphaComposite.SrcAtop);
                d.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 95), 0, 22, new Color(255, 255, 255, 0)));
                d.fillRect(-12, -12, 72, 34);
                d.setPaint(new GradientPaint(0, 24, new Color(10, 0, 40, 0), 0, 48, new Color(10, 0, 40, 110)));
                d.fillRect(-12, 24, 72, 36);
            }
        } finally {
            HudArt.g = g;
            d.dispose();
        }
        // soft drop shadow, offset below the icon
        BufferedImage shadow = shadow(img, Math.max(1, canvas / 14));
        // (x, y) is mapped into device space. Subtracting the margin makes the icon area, not the
        // shadow margin, land on that point.
        Point2D o = ot.transform(new Point2D.Float(x, y), null);
        int ix = (int) Math.round(o.getX()) - m;
        int iy = (int) Math.round(o.getY()) - m;
        // With the identity transform the device-resolution images are drawn 1:1 instead of being
        // scaled a second time. The saved transform is reinstated right after.
        g.setTransform(new AffineTransform());
        // The shadow is drawn first and lower by canvas/14 (at least 2 pixels), so the icon drawn
        // next covers its upper part.
        g.drawImage(shadow, ix, iy + Math.max(2, canvas / 14), null);
        g.drawImage(img, ix, iy, null);
        g.setTransform(ot);
    }

    /** 16x16 pixel-art glyphs: one palette letter per pixel, {@code .} empty. */
    private static final Map<String, BufferedImage> PIXELS = new HashMap<>();

    /**
     * Maps one palette letter to an opaque ARGB colour. '.' and any unlisted character give 0,
     * fully transparent, which the outline pass treats as empty.
     */
    private static int ink(char ch) {
        return switch (ch) {
            case 'w' -> 0xFFFFFFFF;
            case 's' -> 0xFFC8C8D8;
            case 'b' -> 0xFF3F7FE0;
            case 'l' -> 0xFFD9B8FF;
            case 'c' -> 0xFF9FD0FF;
            case 'v' -> 0xFF8B3DFF;
            case 'm' -> 0xFF4E1C9E;
            case 'g' -> 0xFFFFC234;
            case 'y' -> 0xFFFFF2A8;
            case 'B' -> 0xFF7A4A24;
            case 'p' -> 0xFFFF6AD5;
            case 'd' -> 0xFF8A86A0;
            case 'D' -> 0xFF5E5A78;
            default -> 0;
        };
    }

    /**
     * Returns a glyph's rows, top to bottom, one palette letter per pixel. pixel centres them
     * vertically, so there must be at most 16 rows; characters past column 16 are ignored.
     */
    private static String[] art(String name) {
        return switch (name) {
            case "helmet" -> new String[]{
                    "................",
                    "................",
                    "................",
                    "....dddddddd....",
                    "...dDDDDDDDDd...",
                    "..dDDDDDDDDDDd..",
                    "..dDD......DDd..",
                    "..dD........Dd..",
                    "..dD........Dd.."};
            case "chestplate" -> new String[]{
                    "................",
                    "..ddd......ddd..",
                    "..dDDd....dDDd..",
                    "..dDDDddddDDDd..",
                    "...dDDDDDDDDd...",
                    "....dDDDDDDd....",
                    "....dDDDDDDd....",
                    "....dDDDDDDd....",
                    "....dDDDDDDd....",
                    "....dDDDDDDd....",
                    "....dddddddd...."};
            case "leggings" -> new String[]{
                    "................",
                    "....dddddddd....",
                    "....dDDDDDDd....",
                    "....dDDddDDd....",
                    "....dDd..dDd....",
                    "....dDd..dDd....",
                    "....dDd..dDd....",
                    "....dDd..dDd....",
                    "....dDd..dDd....",
                    "....ddd..ddd...."};
            case "boots" -> new String[]{
                    "................",
                    "................",
                    "................",
                    "................",
                    "....ddd..ddd....",
                    "....dDd..dDd....",
                    "....dDd..dDd....",
                    "..dddDd..dDddd..",
                    "..dDDDd..dDDDd..",
                    "..ddddd..ddddd.."};
            case "shirt" -> new String[]{
                    "................",
                    "................",
                    "...ww......ww...",
                    "..wwww.ss.wwww..",
                    ".wwwwwwwwwwwwww.",
                    ".www.wwwwwww.ww.",
                    ".....wwwwwws....",
                    ".....wwwwwws....",
                    ".....wwwwwws....",
                    ".....wwwwwws....",
                    ".....ssssssss..."};
            case "wings" -> new String[]{
                    "................",
                    "................",
                    ".l............l.",
                    ".ll..........ll.",
                    ".lwl........lwl.",
                    ".lwll......llwl.",
                    "..lwll....llwl..",
                    "..llwll..llwll..",
                    "...llll..llll...",
                    "....lll..lll....",
                    ".....ll..ll....."};
            case "shield" -> new String[]{
                    "................",
                    "..cccccccccccc..",
                    "..cbbbbbbbbbbc..",
                    "..cbwcbbbbbbbc..",
                    "..cbcbbbbbbbbc..",
                    "..cbbbbbbbbbbc..",
                    "..cbbbbbbbbbbc..",
                    "..cbbbbbbbbbbc..",
                    "...cbbbbbbbbc...",
                    "...cbbbbbbbbc...",
                    "....cbbbbbbc....",
                    ".....cbbbbc.....",
                    "......cccc......"};
            case "blade" -> new String[]{
                    "................",
                    ".............ww.",
                    "............wsw.",
                    "...........wsw..",
                    "..........wsw...",
                    ".........wsw....",
                    "........wsw.....",
                    "...g...wsw......",
                    "...gg.wsw.......",
                    "....gwsw........",
                    ".....gg.........",
                    "....BBgg........",
                    "...BB..g........",
                    "..BB............",
                    ".BB............."};
            case "magic" -> new String[]{
                    ".............y..",
                    "...vvvvvvvvvv...",
                    ".y.vllllllllvw..",
                    "...vlvvvvvvlvw..",
                    "...vlvlllvvlvw..",
                    "...vlvvvvvvlvw..",
                    "...vlvllvvvlvw..",
                    "...vlvvvvvvlvw..",
                    "...vllllllllvw..",
                    "...vvvvvvvvvvw..",
                    "....wwwwwwwwww..",
                    "............y...",
                    "..y............."};
            case "orb" -> new String[]{
                    "................",
                    "......llll......",
                    ".....lwwlvv.....",
                    "....lwlvvvvv....",
                    "...lwlvvvvvvm...",
                    "...lvvvvvvvvm...",
                    "...vvvvvvvvmm...",
                    "....vvvvvvmm....",
                    ".....vvvvmm.....",
                    "......vmmm......",
                    ".......mm......."};
            // No glyph for this name; pixel caches the null result.
            default -> null;
        };
    }

    /**
     * Builds a glyph image once per name and caches it. containsKey is used rather than a null
     * check on get, so names without art are cached as null and never looked up again.
     */
    static BufferedImage pixel(String name) {
        if (PIXELS.containsKey(name)) {
            return PIXELS.get(name);
        }
        BufferedImage img = null;
        String[] art = art(name);
        if (art != null) {
            img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            // Centres the rows vertically. A 9-row glyph gives (16-9)/2 = 3, filling rows 3 to 11.
            // Columns are not centred: each row starts at column 0, and a short row leaves its
            // right side transparent.
            int top = (16 - art.length) / 2;
            for (int r = 0; r < art.length; r++) {
                for (int c = 0; c < 16 && c < art[r].length(); c++) {
                    img.setRGB(c, r + top, ink(art[r].charAt(c)));
                }
            }
            // 1px dark outline around the glyph
            int outline = 0xFF140928;
            // Outline positions are collected first and painted afterwards. If they were painted
            // during the scan, freshly painted pixels would count as opaque, and the outline would
            // keep growing across the background.
            List<int[]> edge = new ArrayList<>();
            for (int r = 0; r < 16; r++) {
                for (int c = 0; c < 16; c++) {
                    // Only transparent pixels with an opaque 4-neighbour get the outline. Pixels
                    // that touch the glyph only diagonally stay empty, so outer corners are cut.
                    if (img.getRGB(c, r) >>> 24 == 0) {
                        for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                            int nc = c + d[0], nr = r + d[1];
                            if (nc >= 0 && nr >= 0 && nc < 16 && nr < 16 && img.getRGB(nc, nr) >>> 24 != 0) {
                                edge.add(new int[]{c, r});
                                break;
                            }
                        }
                    }
                }
            }
            for (int[] e : edge) {
                img.setRGB(e[0], e[1], outline);
            }
        }
        // Stored even when null, which is what makes the containsKey check above hit for names
        // without art.
        PIXELS.put(name, img);
        return img;
    }

    /** Dark silhouette, two box-blur passes, 170/255 opacity. */
    private static BufferedImage shadow(BufferedImage src, int spread) {
        // Turns the icon's coverage into a soft dark silhouette the same size as the source. Two
        // blur passes with radius spread feather its edge.
        int w = src.getWidth(), h = src.getHeight();
        // getRGB returns row-major default-ARGB ints, so index y*w + x is pixel (x, y).
        int[] a = src.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < a.length; i++) {
            // Only the alpha (0..255) is kept, so the blur averages coverage rather than colour.
            a[i] = a[i] >>> 24; // alpha mask
        }
        int[] tmp = new int[a.length];
        // Each pass blurs rows from a into tmp, then columns from tmp back into a, so the result
        // is in a after every pass. Two box passes give each axis a triangular kernel 4r+1 wide.
        for (int pass = 0; pass < 2; pass++) {
            blur(a, tmp, w, h, spread, 1, w);
            // Swapping the sizes and strides turns the same routine into a column blur. Each of
            // the w lines is a column of length h that starts at index x and steps by w.
            blur(tmp, a, h, w, spread, w, 1);
        }
        for (int i = 0; i < a.length; i++) {
            // Scales coverage to at most 170: full coverage 255 becomes 170 and 128 becomes 85,
            // with integer division rounding down. A fixed dark RGB is then OR-ed into the low
            // bits.
            a[i] = ((a[i] * 170 / 255) << 24) | 0x04001A;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, a, 0, w);
        return out;
    }

    /**
     * Line y starts at index y*rowStride, and its element x sits stride further per step. The
     * running sum starts as the window centred on element 0. After element x is written, x+r+1 is
     * added and x-r dropped, so each element costs constant time. With r 2 and a line of 255,0,0,0
     * the output is 51,51,51,0. src and dst must be different arrays, because src is still read
     * after dst entries are written.
     */
    private static void blur(int[] src, int[] dst, int w, int h, int r, int stride, int rowStride) {
        // separable box blur: horizontal (stride 1 along row) with swapped roles for vertical;
        // samples outside the line count as zero
        for (int y = 0; y < h; y++) {
            int o = y * rowStride;
            int sum = 0;
            for (int k = -r; k <= r; k++) {
                sum += k >= 0 && k < w ? src[o + k * stride] : 0;
            }
            for (int x = 0; x < w; x++) {
                dst[o + x * stride] = sum / (2 * r + 1);
                int add = x + r + 1;
                int rem = x - r;
                if (add < w) {
                    sum += src[o + add * stride];
                }
                if (rem >= 0) {
                    sum -= src[o + rem * stride];
                }
            }
        }
    }

    // --- primitives ---

    private static void fill(Shape s, int top, int bot, int rim) {
        // The gradient runs from the shape's top to its bottom. The Math.max keeps the end point
        // at least one unit below the start, so a zero-height shape never gets two coincident
        // gradient points.
        Rectangle2D b = s.getBounds2D();
        HudArt.g.setPaint(new GradientPaint(0, (float) b.getMinY(), HudArt.c(top, 255),
                0, (float) Math.max(b.getMinY() + 1, b.getMaxY()), HudArt.c(bot, 255)));
        HudArt.g.fill(s);
        // A negative rim, -1 as used below, means no outline. The 2-unit stroke is centred on the
        // edge, so one unit of it lies outside the shape.
        if (rim >= 0) {
            HudArt.g.setColor(HudArt.c(rim, 255));
            HudArt.g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            HudArt.g.draw(s);
        }
    }

    private static void flat(Shape s, int rgb) {
        // Colours are given as 0xRRGGBB; the alpha is always passed as 255.
        HudArt.g.setColor(HudArt.c(rgb, 255));
        HudArt.g.fill(s);
    }

    private static void line(Shape s, int rgb, float w) {
        HudArt.g.setColor(HudArt.c(rgb, 255));
        // Round caps and joins give open strokes and polyline corners rounded ends.
        HudArt.g.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        HudArt.g.draw(s);
    }

    private static Shape rr(float x, float y, float w, float h, float r) {
        // RoundRectangle2D takes the corner arc's diameter, so r is the corner radius. For
        // example, r 4.5 on a 9-unit-high bar makes fully round ends.
        return new RoundRectangle2D.Float(x, y, w, h, r * 2, r * 2);
    }

    private static Shape oval(float x, float y, float w, float h) {
        return new Ellipse2D.Float(x, y, w, h);
    }

    /**
     * Takes flat x,y pairs and needs an even count of at least two. The path is closed, so a
     * two-point poly passed to line traces out and back and draws a single segment.
     */
    private static Path2D poly(float... p) {
        Path2D pa = new Path2D.Float();
        pa.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            pa.lineTo(p[i], p[i + 1]);
        }
        pa.closePath();
        return pa;
    }

    /**
     * Shapes are drawn on the 48-unit grid and later ones paint over earlier ones. An unknown name
     * draws nothing, so the gloss (SrcAtop) and the shadow add nothing either.
     */
    private static void paint(String name) {
        switch (name) {
            case "chest" -> {
                // The lid is drawn first; the body overlaps its lower edge, and the bands and
                // clasp go on top of both.
                fill(rr(5, 9, 38, 15, 7), 0xFFB45A, 0xD2762A, 0x6A3410);
                fill(rr(5, 21, 38, 20, 4), 0xD9822F, 0x9A4E16, 0x6A3410);
                flat(new Rectangle2D.Float(5, 21, 38, 3), 0xFFD76A); // belt band
                flat(new Rectangle2D.Float(11, 10, 4, 31), 0xFFD76A);
                flat(new Rectangle2D.Float(33, 10, 4, 31), 0xFFD76A);
                fill(rr(20, 20, 8, 11, 2), 0xFFE89A, 0xE0A020, 0x6A3410); // clasp
            }
            case "crown" -> {
                // The crown body and its band come first; the gem dots, including a larger centre
                // gem, go on top.
                fill(poly(5, 15, 15, 24, 24, 8, 33, 24, 43, 15, 39, 38, 9, 38), 0xFFE36A, 0xF0A018, 0x8A5208);
                fill(rr(9, 36, 30, 6, 2), 0xFFD04A, 0xD98A10, 0x8A5208);
                flat(oval(2, 11, 7, 7), 0xFFF0A8);  // gems
                flat(oval(20.5f, 4, 7, 7), 0xFFF0A8);
                flat(oval(39, 11, 7, 7), 0xFFF0A8);
                flat(oval(20, 26, 8, 8), 0xFF5A7A);
            }
            case "compass" -> {
                fill(oval(4, 4, 40, 40), 0xD07BFF, 0x7B2BD0, 0x3C1270);
                flat(oval(11, 11, 26, 26), 0xF3EAFF);
                flat(poly(34, 14, 27, 27, 21, 21), 0xFF4D6D);
                flat(poly(14, 34, 21, 21, 27, 27), 0x5A4A86);
                flat(oval(21.5f, 21.5f, 5, 5), 0x3C1270);
            }
            case "friends" -> {
                // The rear figure is drawn first without a rim; the front figure, with a rim,
                // overlaps it.
                fill(oval(26, 7, 14, 14), 0x7ADCFF, 0x2E8BE0, -1);
                fill(rr(23, 23, 21, 17, 9), 0x59C4FF, 0x1F6FD0, -1);
                fill(oval(9, 9, 17, 17), 0xA8ECFF, 0x39A8F0, 0x14548A);
                fill(rr(4, 27, 27, 17, 10), 0x8ADFFF, 0x2A86E0, 0x14548A);
            }
            case "stream" -> {
                flat(oval(19, 19, 10, 10), 0xF08CFF);
                // The arcs span -45 to 45 degrees (right side) and 135 to 225 (left side), at two
                // radii around the centre dot.
                line(new Arc2D.Float(12, 12, 24, 24, -45, 90, Arc2D.OPEN), 0xE060FF, 4.2f);
                line(new Arc2D.Float(12, 12, 24, 24, 135, 90, Arc2D.OPEN), 0xE060FF, 4.2f);
                line(new Arc2D.Float(3, 3, 42, 42, -45, 90, Arc2D.OPEN), 0xB440E8, 4.2f);
                line(new Arc2D.Float(3, 3, 42, 42, 135, 90, Arc2D.OPEN), 0xB440E8, 4.2f);
            }
            case "monitor" -> {
                fill(rr(4, 7, 40, 28, 5), 0xB79BFF, 0x7A55D8, 0x3A2486);
                fill(rr(9, 12, 30, 18, 2), 0x6A2CF0, 0x2E1280, -1);
                flat(poly(13, 14, 24, 14, 13, 24), 0x9A6BFF);
                fill(rr(20, 34, 8, 7, 1), 0x9A7BE8, 0x7A55D8, -1);
                fill(rr(12, 39, 24, 5, 2), 0xB79BFF, 0x8A68E0, 0x3A2486);
            }
            case "gear" -> {
                // Eight teeth, rotated in 45-degree steps about the centre (24, 24), are merged
                // with the hub into one Area before the axle hole is cut out.
                Area cog = new Area(oval(10, 10, 28, 28));
                for (int i = 0; i < 8; i++) {
                    AffineTransform t = AffineTransform.getRotateInstance(i * Math.PI / 4, 24, 24);
                    cog.add(new Area(t.createTransformedShape(rr(19.5f, 3, 9, 11, 3))));
                }
                cog.subtract(new Area(oval(17, 17, 14, 14))); // axle hole
                fill(cog, 0xE4D8FF, 0x9A80D8, 0x4A3490);
            }
            case "exit" -> {
                line(rr(7, 6, 25, 36, 4), 0xFF5470, 5f);
                flat(new Rectangle2D.Float(26, 17, 10, 14), 0x120A30);
                flat(poly(18, 20, 31, 20, 31, 13, 45, 24, 31, 35, 31, 28, 18, 28), 0xFF7A90);
            }
            case "clock" -> {
                flat(oval(4, 4, 40, 40), 0xF4F1FF);
                flat(oval(9, 9, 30, 30), 0x1C1248);
                line(poly(24, 14, 24, 24, 32, 28), 0xF4F1FF, 4f);
            }
            case "sword" -> {
                fill(poly(42, 6, 40, 16, 20, 36, 13, 29, 33, 9), 0xF4F6FF, 0x9AA6D0, 0x3A426A);
                line(poly(36, 12, 18, 30), 0xFFFFFF, 2f);
                line(poly(10, 25, 24, 39), 0xE0542E, 6f);
                line(poly(14, 34, 7, 41), 0x8A4A22, 7f);
                flat(oval(3, 39, 8, 8), 0xE0A020);
            }
            case "skull" -> {
                Area s = new Area(oval(6, 4, 36, 33));
                s.add(new Area(rr(13, 26, 22, 17, 4)));
                fill(s, 0xF8F4FF, 0xB9AEDD, 0x4A3A7A);
                flat(oval(12, 18, 10, 11), 0x2A1A55);
                flat(oval(26, 18, 10, 11), 0x2A1A55);
                flat(poly(24, 28, 27, 33, 21, 33), 0x2A1A55);
                line(poly(20, 38, 20, 42), 0x4A3A7A, 2f);
                line(poly(28, 38, 28, 42), 0x4A3A7A, 2f);
            }
            case "coin" -> {
                fill(oval(4, 4, 40, 40), 0xFFEA7A, 0xF0A010, 0x9A5A04);
                line(oval(11, 11, 26, 26), 0xC77E08, 3f);
                fill(rr(20, 15, 8, 18, 4), 0xFFF2A8, 0xFFC832, -1);
            }
            case "pick" -> {
                line(poly(11, 41, 31, 19), 0x8A5A32, 6f);
                Path2D head = new Path2D.Float();
                head.moveTo(11, 8);
                // Two cubic curves between the same end points form a crescent-shaped head over
                // the handle.
                head.curveTo(26, 2, 44, 14, 43, 37);
                head.curveTo(37, 24, 27, 15, 11, 14);
                head.closePath();
                fill(head, 0xA8F4FF, 0x2EA8E0, 0x145A8A);
            }
            case "bars" -> {
                fill(rr(6, 23, 9, 20, 3), 0xD07BFF, 0x8B2CF0, -1);
                fill(rr(20, 8, 9, 35, 3), 0xE9A8FF, 0x9A3DFF, -1);
                fill(rr(34, 17, 9, 26, 3), 0xD07BFF, 0x8B2CF0, -1);
            }
            case "scroll" -> {
                fill(rr(11, 8, 28, 32, 2), 0xFFE6B0, 0xE0A860, 0x8A5A22);
                fill(rr(6, 4, 38, 9, 4.5f), 0xFFC870, 0xC07A30, 0x8A5A22);
                fill(rr(6, 35, 38, 9, 4.5f), 0xFFC870, 0xC07A30, 0x8A5A22);
                line(poly(17, 20, 33, 20), 0xA06A30, 3f);
                line(poly(17, 28, 29, 28), 0xA06A30, 3f);
            }
            case "zombie" -> {
                fill(rr(6, 6, 36, 36, 8), 0x8AD070, 0x3E8040, 0x1E4A22);
                flat(rr(11, 19, 10, 7, 2), 0x10240F);
                flat(rr(27, 19, 10, 7, 2), 0x10240F);
                flat(rr(17, 31, 14, 5, 2), 0x1E4A22);
            }
            case "diamond" -> {
                fill(poly(14, 7, 34, 7, 44, 19, 24, 43, 4, 19), 0xC8FBFF, 0x28B8E8, 0x0E6A9A);
                flat(poly(14, 8, 24, 19, 6, 19), 0xE8FDFF);
                line(poly(5, 19, 43, 19), 0x7AE0F8, 2f);
            }
            case "shield" -> {
                Path2D sh = new Path2D.Float();
                sh.moveTo(24, 3);
                sh.lineTo(43, 10);
                sh.curveTo(43, 28, 36, 39, 24, 45);
                sh.curveTo(12, 39, 5, 28, 5, 10);
                sh.closePath();
                fill(sh, 0x8ACBFF, 0x1F5FC8, 0xE4F2FF);
                flat(poly(24, 9, 37, 14, 35, 24, 24, 24), 0x5AA8F8);
            }
            // Reuses the sword's vector art.
            case "blade" -> paint("sword");
            case "magic" -> {
                // Each triple is {centre x, centre y, tip distance}. Quadratic curves with their
                // control point at the centre pull the edges inward, giving a four-pointed star
                // with tips r away.
                for (float[] st : new float[][]{{24, 22, 17}, {10, 36, 8}, {39, 38, 7}}) {
                    float cx = st[0], cy = st[1], r = st[2];
                    Path2D star = new Path2D.Float();
                    star.moveTo(cx, cy - r);
                    star.quadTo(cx, cy, cx + r, cy);
                    star.quadTo(cx, cy, cx, cy + r);
                    star.quadTo(cx, cy, cx - r, cy);
                    star.quadTo(cx, cy, cx, cy - r);
                    fill(star, 0xF0C8FF, 0x9A3DFF, -1);
                }
            }
            case "orb" -> {
                fill(oval(3, 3, 42, 42), 0xC79BFF, 0x6A2CD0, 0xE9D8FF);
                flat(oval(15, 15, 18, 18), 0xFFFFFF);
            }
            case "shirt" -> {
                fill(poly(15, 6, 20, 10, 28, 10, 33, 6, 45, 15, 39, 24, 35, 21, 35, 43, 13, 43, 13, 21, 9, 24, 3, 15), 0xFFFFFF, 0xD2C4F4, 0x5A3AA8);
            }
            case "wings" -> {
                // The second pass mirrors the same wing with x mapped to 48 - x, so both wings are
                // symmetric about the centre line.
                for (int side = 0; side < 2; side++) {
                    Path2D wing = new Path2D.Float();
                    wing.moveTo(22, 14);
                    wing.curveTo(15, 12, 8, 8, 3, 6);
                    wing.curveTo(3, 18, 6, 22, 9, 24);
                    wing.curveTo(7, 25, 7, 26, 7, 27);
                    wing.curveTo(10, 31, 12, 31, 14, 31);
                    wing.curveTo(13, 33, 13, 34, 13, 35);
                    wing.curveTo(17, 40, 20, 41, 22, 42);
                    wing.closePath();
                    AffineTransform t = side == 0 ? new AffineTransform()
                            : new AffineTransform(-1, 0, 0, 1, 48, 0);
                    fill(t.createTransformedShape(wing), 0xFFFFFF, 0xB79BF4, 0x5A3AA8);
                }
            }
            case "info" -> {
                fill(rr(2, 2, 44, 44, 9), 0xA45CFF, 0x4A14B0, 0xD9B8FF);
                line(oval(9, 9, 30, 30), 0xE9D8FF, 3f);
                flat(oval(21.5f, 14, 5, 5), 0xFFFFFF);
                flat(rr(21.5f, 21, 5, 13, 2), 0xFFFFFF);
            }
            case "helmet" -> {
                // The 0-180 degree PIE is the top half of an ellipse centred at (24, 27). Adding
                // the band squares off the lower half, and subtracting the inner rectangle opens
                // the face.
                Area helm = new Area(new Arc2D.Float(6, 7, 36, 40, 0, 180, Arc2D.PIE));
                helm.add(new Area(rr(6, 24, 36, 15, 2)));
                helm.subtract(new Area(rr(15, 26, 18, 14, 2))); // face opening
                fill(helm, 0x8E86B8, 0x55508A, 0x2A2456);
            }
            case "chestplate" -> {
                fill(poly(6, 12, 16, 6, 19, 12, 29, 12, 32, 6, 42, 12, 44, 23, 36, 25, 36, 43, 12, 43, 12, 25, 4, 23), 0x8E86B8, 0x55508A, 0x2A2456);
            }
            case "leggings" -> {
                fill(poly(12, 6, 36, 6, 38, 44, 27, 44, 24, 20, 21, 44, 10, 44), 0x8E86B8, 0x55508A, 0x2A2456);
            }
            case "boots" -> {
                fill(poly(8, 12, 20, 12, 20, 40, 4, 40, 4, 32, 8, 29), 0x8E86B8, 0x55508A, 0x2A2456);
                fill(poly(28, 12, 40, 12, 40, 29, 44, 32, 44, 40, 28, 40), 0x8E86B8, 0x55508A, 0x2A2456);
            }
            // Unknown names leave the canvas empty.
            default -> {
            }
        }
    }
}
