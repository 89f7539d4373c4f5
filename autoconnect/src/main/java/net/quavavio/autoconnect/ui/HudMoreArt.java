/*
 * Draws each piece of HUD art as a standalone sprite. Every public method measures its text first
 * to size the image, then calls start, paints through the shared graphics context g, and returns
 * done(a). Because g, along with its colour, paint, stroke and font, is shared and changed by
 * every helper, each drawing step sets the paint or stroke it needs rather than relying on what an
 * earlier step left behind. The private helpers fill, line, down and shadowed wrap the common
 * operations. The helpers cause, wrap, cap, thin and chip serve kill, toast, hint, keys and
 * tabHead.
 */
package net.quavavio.autoconnect.ui;

import static net.quavavio.autoconnect.ui.HudArt.back;
import static net.quavavio.autoconnect.ui.HudArt.bold;
import static net.quavavio.autoconnect.ui.HudArt.c;
import static net.quavavio.autoconnect.ui.HudArt.done;
import static net.quavavio.autoconnect.ui.HudArt.g;
import static net.quavavio.autoconnect.ui.HudArt.regular;
import static net.quavavio.autoconnect.ui.HudArt.start;
import static net.quavavio.autoconnect.ui.HudArt.width;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.quavavio.autoconnect.ui.HudArt.Sprite;

/** The rest of the HUD art set: kill lines, toasts, the key column, pills, banners, the receipt, in-world markers,
 *  events, the tab list pieces, hints, rows, panels and frames. */
public final class HudMoreArt {

    /**
     * Holds only static drawing methods, so instances are never created.
     */
    private HudMoreArt() {}

    /**
     * Sets a translucent colour built by c and fills the shape, leaving that colour on g for any
     * later draw.
     */
    private static void fill(Shape s, int rgb, int a) { g.setColor(c(rgb, a)); g.fill(s); }

    private static void line(Shape s, int rgb, int a, float w) {
        // Replaces the shared stroke, so any draw that follows without its own setStroke inherits
        // this width and the round caps and joins.
        g.setColor(c(rgb, a));
        g.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(s);
    }

    /** Vertical glass gradient across a shape's own bounds. */
    private static void down(Shape s, int top, int bot, int a) {
        // The gradient runs from the shape's top edge to its bottom edge, so the same two colours
        // cover any shape whatever its height or position.
        Rectangle2D b = s.getBounds2D();
        // The end point is kept at least one unit below the start, so a flat shape still gets a
        // gradient of nonzero length. For example, min and max y both at 10 becomes 10 to 11.
        g.setPaint(new GradientPaint(0, (float) b.getMinY(), c(top, a),
            0, (float) Math.max(b.getMinY() + 1, b.getMaxY()), c(bot, a)));
        g.fill(s);
    }

    /**
     * Delegates to HudArt.text. Callers use the returned float as the x where the next piece of
     * text continues.
     */
    private static float shadowed(String text, float x, float y, Font f, int rgb) { return HudArt.text(text, x, y, f, rgb); }

    // ---- kill feed ----

    private static void cause(String icon, float x, float y) {
        // Every cause badge fills a 28-unit square whose top-left corner is at x, y. Sword is
        // drawn with the blade icon.
        if ("sword".equals(icon)) { EscIcons.draw("blade", x, y, 28); return; }
        if ("bow".equals(icon)) {
            Path2D stave = new Path2D.Float();          // a stave bending around a taut string
            stave.moveTo(x + 7, y + 2); stave.curveTo(x + 27, y + 5, x + 27, y + 23, x + 7, y + 26);
            line(stave, 0xE8E0FF, 255, 3f);
            line(new Line2D.Float(x + 7, y + 2, x + 7, y + 26), 0xB9AEDD, 255, 1.4f);
            line(new Line2D.Float(x + 3, y + 14, x + 27, y + 14), 0xFFFFFF, 255, 2.2f); // arrow at full draw
            return;
        }
        if ("boom".equals(icon) || "lava".equals(icon)) { // boom or burn: a gold star or a flame
            boolean boom = "boom".equals(icon);
            Path2D pt = new Path2D.Float();
            // The star has 16 vertices spaced PI/8 (22.5 degrees) apart around the centre (x+14,
            // y+14), alternating radius 14 and 6.5. Vertex 0 lands at (x+28, y+14), and vertex 1
            // sits 6.5 out at 22.5 degrees.
            if (boom) for (int i = 0; i < 16; i++) {
                double ang = Math.PI * i / 8.0;
                float r = (i % 2 == 0) ? 14f : 6.5f;
                float px = (float) (x + 14 + Math.cos(ang) * r), py = (float) (y + 14 + Math.sin(ang) * r);
                if (i == 0) pt.moveTo(px, py); else pt.lineTo(px, py);
            }
            else { pt.moveTo(x + 14, y + 1);                  // a two-tongued flame
                pt.curveTo(x + 21, y + 11, x + 25, y + 14, x + 24, y + 19);
                pt.curveTo(x + 23, y + 29, x + 5, y + 29, x + 4, y + 19);
                pt.curveTo(x + 3, y + 14, x + 8, y + 11, x + 14, y + 1); }
            pt.closePath();
            // The star and the flame share the same gold-to-orange vertical fill.
            down(pt, 0xFFE27A, 0xF0551A, 255);
            return;
        }
        // Any icon value not matched above, including null, falls through to this.
        EscIcons.draw("skull", x, y, 28);                // any other cause: a skull
    }

    /** A finished kill-feed line: killer, weapon badge, victim. Kinds: skull/sword/bow/boom/lava. */
    public static Sprite kill(String selfKiller, String selfVictim, String icon, String killer, int self) {
        Font fb = bold(21f);
        // The two names swap roles depending on selfKiller. If it is non-null, the line reads
        // selfKiller then selfVictim. Otherwise it reads selfVictim then killer.
        String k = selfKiller != null ? selfKiller : selfVictim;
        String v = selfKiller != null ? selfVictim : killer;
        // The width sums a 58 left margin, the first name, 12, the 28 badge, 12, the second name
        // and an 18 right margin. Names 100 and 80 wide give 308.
        float w = 58 + width(k, fb) + 12 + 28 + 12 + width(v, fb) + 18;
        BufferedImage a = start(w, 46, 12);
        // A self value of 1 tints gold and 2 tints red. Any other value tints deep violet.
        int tint = self == 1 ? 0x6A4A08 : self == 2 ? 0x6A0C18 : 0x120A30;
        // Alpha rises from 0 at the left edge to 175, or 220 when self is nonzero, by x equal to
        // min(w, 120).
        g.setPaint(new GradientPaint(0, 0, c(tint, 0), Math.min(w, 120), 0, c(tint, self == 0 ? 175 : 220)));
        g.fill(HudArt.round(0, 0, w, 46, 11));          // the plate fades in across the left edge
        // A thin accent bar hugs the right edge only for the self variants.
        if (self != 0) line(HudArt.round(w - 3.5f, 6, 3, 34, 2), self == 1 ? 0xFFC94A : 0xFF5A6E, 255, 2f);
        float x = shadowed(k, 58, 31, fb, self == 1 ? 0xFFD96A : self == 2 && selfKiller == null ? 0xFF7A8A : 0xC9A8FF);
        // The badge starts 12 past the end of the first name, and the second name starts 52 past
        // it (12 + 28 + 12), matching the width sum above.
        cause(icon, x + 12, 9);
        shadowed(v, x + 52, 31, fb, self == 2 ? 0xFF7A8A : selfKiller != null ? 0xFF8A8A : 0xE0D8F8);
        return done(a);
    }

    // ---- branded toast ----

    private static List<String> wrap(String text, Font f, float wrap) {
        // Greedy word wrap. A word wider than the limit still goes on its own line and is never
        // cut. Empty text yields an empty list, because the lone empty word never makes cur
        // non-empty.
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) {
            // A line is closed only when it already holds a word and adding the next one would
            // pass the limit.
            if (cur.length() > 0 && width(cur + " " + word, f) > wrap) { lines.add(cur.toString()); cur.setLength(0); }
            if (cur.length() > 0) cur.append(' ');
            cur.append(word);
        }
        if (cur.length() > 0) lines.add(cur.toString());
        return lines;
    }

    /** A brand toast: icon tile, bold title, word-wrapped body lines. */
    public static Sprite toast(String title, List<String> body, int accent, String icon, boolean gold) {
        Font tf = bold(21f), bf = regular(19f);
        List<String> lines = new ArrayList<>();
        for (String line : body) {
            // Null and blank body lines are skipped, so they take no height.
            if (line == null || line.trim().isEmpty()) continue;
            // The § character together with the character after it is stripped before measuring,
            // so formatting codes neither count toward width nor get drawn.
            lines.addAll(wrap(line.replaceAll("§.", ""), bf, 300));
            // The check runs after a whole body line is added, so the total can pass 9. For
            // example, 8 lines followed by a line that wraps to 3 gives 11.
            if (lines.size() >= 9) break;
        }
        int tw = 400;
        // The title wraps at 300, 100 less than the card, leaving room for the icon tile. A null
        // title gives no title lines.
        List<String> tlines = wrap(title == null ? "" : title.replaceAll("§.", ""), tf, tw - 100);
        // The height is 22 plus 27 per title line plus 25 per body line plus 14, never below 86.
        // One title line and two body lines give 113.
        int h = Math.max(86, 22 + tlines.size() * 27 + lines.size() * 25 + 14);
        BufferedImage a = start(tw, h, 26);
        var panel = HudArt.round(0, 0, tw, h, 15);
        // The gold variant overrides accent with a fixed gold for the glow, rim and title.
        HudArt.glow(panel, gold ? 0xFFB52E : accent, gold ? 200 : 110, gold ? 22 : 14);
        // Opacity follows HudArt.back plus 0.15, capped at full. With back at 0.5 the alpha is
        // round(232 × 0.65) = 151.
        down(panel, gold ? 0x4A300A : 0x2A1860, gold ? 0x1C1004 : 0x0D0728, Math.round(232 * Math.min(1f, back + 0.15f)));
        line(HudArt.round(1, 1, tw - 2, h - 2, 14), gold ? 0xFFD96A : accent, 235, 2f);
        line(new Line2D.Float(16, 2.5f, tw - 16, 2.5f), 0xFFFFFF, 55, 1.4f);   // the rim light along the top
        int box = 56;                                                          // icon tile
        // The 56-unit tile is centred vertically, and the 40-unit icon sits 8 in from the tile's
        // left edge (14 + 8 = 22).
        var tile = HudArt.round(14, (h - box) / 2f, box, box, 14);
        down(tile, 0x000000, 0x1A0C40, 150); line(tile, accent, 150, 1.6f);
        EscIcons.draw(icon, 22, (h - 40) / 2f, 40);
        // Centres the text block in the card, then adds 20 to reach the first baseline. With h 113
        // and a block of 27 + 50, y starts at 38.
        float y = (h - (tlines.size() * 27 + lines.size() * 25)) / 2f + 20;
        for (String t : tlines) { shadowed(t, 84, y, tf, gold ? 0xFFD94A : accent); y += 27; }
        for (String l : lines) { shadowed(l, 84, y - 1, bf, 0xF0ECFF); y += 25; }
        return done(a);
    }

    // ---- keypress column ----

    private static float cap(String c, float x, float y, Font f) { return cap(c, x, y, Math.max(34, width(c, f) + 18), f); }

    /**
     * Draws a dark copy 3 lower first, so the key looks raised from its tray, then the gradient
     * cap, then an inset highlight. It returns the cap's right edge. Only the overload that
     * measures the text, called from hint, reaches here, with a minimum width of 34.
     */
    private static float cap(String c, float x, float y, float w, Font f) {
        fill(HudArt.round(x, y + 3, w, 32, 8), 0x07031A, 235);                 // the keycap's press to the tray
        down(HudArt.round(x, y, w, 32, 8), 0x6A5A9A, 0x332862, 245);           // a violet keycap
        line(HudArt.round(x + 1, y + 1, w - 2, 30, 7), 0xD9C8FF, 120, 1.2f);
        // The glyph is centred by its measured width, with the baseline 22 below the cap top.
        shadowed(c, x + (w - width(c, f)) / 2f, y + 22, f, 0xFFFFFF);
        return x + w;
    }

    private static void thin(String text, float x, float y, Font f, int a) {
        // The font must be set before the glyph vector is built and before drawString, since both
        // read g's current font.
        g.setFont(f); // wispy: a hairline of halo and a faint drop shadow, not the bold stroke
        // The glyph outline is stroked 2.8 wide in a dark colour at alpha 70 to form a soft halo
        // behind the letters.
        line(f.createGlyphVector(g.getFontRenderContext(), text).getOutline(x, y + 0.6f), 0x10081F, 70, 2.8f);
        // The offset shadow uses two thirds of the text alpha. For a of 235 that is 156.
        g.setColor(c(0, a * 2 / 3)); g.drawString(text, x + 0.9f, y + 1.3f);
        g.setColor(c(0xF4F3FA, a)); g.drawString(text, x, y);
    }

    /** The keys column: one soft glass key cap per row with its value beside it. Each cap widens to fit its
     *  binding. */
    public static Sprite keys(String[][] rows) {
        // Each row holds the key label in r[0] and the value in r[1]. The label column takes the
        // widest label plus 16, never below 34, so every cap in the column has the same width.
        Font f = regular(16f), tf = regular(18f);
        float labelW = 34, valueW = 0;
        for (String[] r : rows) { labelW = Math.max(labelW, width(r[0], f) + 16); valueW = Math.max(valueW, width(r[1], tf)); }
        float gap = 11, w = labelW + gap + valueW + 8;
        BufferedImage a = start(w, rows.length * 36, 8);
        float y = 2;
        for (String[] r : rows) {
            var cap = HudArt.round(0, y, labelW, 29, 7);
            // The shadow is painted first and 2 lower, so the cap covers all of it except the
            // bottom sliver.
            fill(HudArt.round(0, y + 2, labelW, 29, 7), 0x000000, 45);          // a faint drop shadow, away from the glyph
            down(cap, 0x8A8EB0, 0x4A4E70, 120);                                 // the pane's own cool tint
            line(HudArt.round(0.6f, y + 0.6f, labelW - 1.2f, 27.8f, 6.6f), 0xFFFFFF, 105, 1.1f);
            // centre the glyph by its measured width
            thin(r[0], (labelW - width(r[0], f)) / 2f, y + 20, f, 235);
            // Values start one gap (11) right of the caps. Rows sit 36 apart while caps are 29
            // tall.
            thin(r[1], labelW + gap, y + 21, tf, 235);
            y += 36;
        }
        return done(a);
    }

    // ---- status pill ----

    /** Status pill: glass, a bold coloured name, an optional white detail, and an optional secondary note. */
    public static Sprite pill(String name, int nameCol, String detail, String scope) {
        Font nf = bold(18f), df = regular(17f);
        // Each optional part adds 18 for the dot separator and its two 6-unit gaps, plus its own
        // text width. A 22 margin sits on each side.
        float w = 22 + width(name, nf);
        if (detail != null) w += 18 + width(detail, nf);
        if (scope != null) w += 18 + width(scope, df);
        w += 22;
        BufferedImage a = start(w, 32, 14);
        HudArt.glass(HudArt.round(0, 0, w, 32, 13), 0x2A2046, 0x171230, 225,
            nameCol, 0x5A4A86, nameCol, 70, 9);
        float x = 22;
        x = shadowed(name, x, 22, nf, nameCol);
        // The inner call draws the separator 6 past the name and returns its end. The detail then
        // starts 6 further on, and x advances to the detail's end.
        if (detail != null) x = shadowed(detail, shadowed("·", x + 6, 22, nf, 0xC9C0E6) + 6, 22, nf, 0xFFFFFF);
        // The scope reuses the same separator pattern after whatever came last, but is measured
        // and drawn in the lighter regular font and in red.
        if (scope != null) shadowed(scope, shadowed("·", x + 6, 22, nf, 0xC9C0E6) + 6, 22, df, 0xFF7A8A);
        return done(a);
    }

    // ---- banner ----

    /** Glass banner: a large title in the accent colour, then smaller bold lines, all centred. */
    public static Sprite banner(List<String> lines, int col) {
        Font tf = bold(34f), subF = bold(20f);
        float w = 460;
        // The width is at least 460, and otherwise the widest line plus 70, giving 35 on each
        // side. The first line is measured in the title font.
        for (int i = 0; i < lines.size(); i++) w = Math.max(w, width(lines.get(i), i == 0 ? tf : subF) + 70);
        float h = 66 + (lines.size() - 1) * 28 + 10;
        BufferedImage a = start(w, h, 30);
        HudArt.glass(HudArt.round(0, 0, w, h, 18), 0x2A1034, 0x12061C,
            Math.round(225 / Math.max(0.4f, back)), col, col, col, 190, 22);
        for (int i = 0; i < lines.size(); i++) {
            Font fnt = i == 0 ? tf : subF;
            // The title baseline is 46, and line i at or above 1 sits at 52 + 28i (80, then 108).
            // The title uses col, the second line white, and the rest gold.
            shadowed(lines.get(i), (w - width(lines.get(i), fnt)) / 2, i == 0 ? 46 : 52 + i * 28, fnt,
                i == 0 ? col : i == 1 ? 0xFFFFFF : 0xFFD96A);
        }
        return done(a);
    }

    // ---- combat receipt ----

    /** The hit receipt: a glass card with a headline, the target line, a hairline, and aligned stat rows. */
    public static Sprite receipt(String hp, String target, List<String[]> rows) {
        Font tFont = bold(27f), hFont = bold(18f), rFont = regular(17f), sFont = bold(17f);
        // The width is at least 320. The headline and target need 24 on each side, and each stat
        // row needs 24 + 20 + 24 around its two parts.
        float w = Math.max(320, Math.max(width(hp, tFont), width(target, hFont)) + 48);
        for (String[] r : rows) w = Math.max(w, width(r[0], rFont) + width(r[1], sFont) + 68);
        // Rows start at baseline 103 and step by 27. Three rows give a height of 90 + 81 + 8 =
        // 179.
        float h = 90 + rows.size() * 27 + 8;
        BufferedImage a = start(w, h, 26);
        HudArt.glass(HudArt.round(0, 0, w, h, 16), 0x2A2046, 0x120E26, 236,
            0x9A62F0, 0x6A46B8, 0x8B3DFF, 120, 15);
        // A headline starting with a minus sign is drawn red, and anything else is drawn green.
        shadowed(hp, (w - width(hp, tFont)) / 2, 38, tFont, hp.startsWith("-") ? 0xFF8A8A : 0x7CFF9E);
        shadowed(target, (w - width(target, hFont)) / 2, 66, hFont, 0xC9A8FF);
        fill(HudArt.round(20, 78, w - 40, 1.6f, 1), 0x7B4CD8, 170);
        float y = 103;
        for (String[] r : rows) {
            shadowed(r[0], 24, y, rFont, 0xD9D4F0);
            // Stat values are right-aligned 24 in from the card edge.
            shadowed(r[1], w - 24 - width(r[1], sFont), y, sFont, 0xFFFFFF);
            y += 27;
        }
        return done(a);
    }

    // ---- in-world glass shapes ----

    /** The in-world event sign: a glass diamond fading from white to the event colour, or a skull for the
     *  death kind. */
    public static Sprite sign(String kind, int col) {
        BufferedImage a = start(22, 22, 8);
        // The skull kind returns straight after the icon, so it gets no glow or outline.
        if ("skull".equals(kind)) { EscIcons.draw("skull", 0, 0, 22); return done(a); }
        Path2D d = new Path2D.Float();
        // A diamond with its points at the middle of each edge of the 22-unit square, inset 1.
        d.moveTo(11, 1); d.lineTo(21, 11); d.lineTo(11, 21); d.lineTo(1, 11); d.closePath();
        // Glow, fill and then outline, in that order, so the dark edge sits on top of the
        // gradient.
        HudArt.glow(d, col, 220, 7);
        down(d, 0xFFFFFF, col, 255);
        line(d, 0x1A0C40, 220, 1.6f);
        return done(a);
    }

    /** A glass arrow head for the compass, pointing up. */
    public static Sprite arrow(int col) {
        BufferedImage a = start(46, 46, 12);
        Path2D p = new Path2D.Float();
        // The tip is at (23, 2) and the notch at (23, 31), between the two rear points at y 40.
        p.moveTo(23, 2); p.lineTo(40, 40); p.lineTo(23, 31); p.lineTo(6, 40); p.closePath();
        HudArt.glow(p, col, 240, 10);
        down(p, 0xFFFFFF, col, 255);
        line(p, 0x1A0C40, 230, 2);
        return done(a);
    }

    // ---- compass header, markers, events ----

    /** The compass header: a glass card with a bead, the target's name and place, its distance and region, and
     *  an optional progress bar. */
    public static Sprite target(String name, String place, String dist, String region,
                                int dot, int drag) {
        Font nf = bold(20f), pf = regular(16f);
        Font dfb = bold(30f), rfb = bold(16f);
        // The width is at least 400. The left column (name or place) starts at 84, and the right
        // column (distance or region) is right-aligned 18 from the edge with 26 between the
        // columns.
        float w = Math.max(400, 84 + Math.max(width(name, nf), width(place, pf)) + 26
            + Math.max(width(dist, dfb), width(region, rfb)) + 18);
        BufferedImage a = start(w, 72, 22);
        HudArt.glass(HudArt.round(0, 0, w, 72, 16), 0x2A1C52, 0x140E2E, 232, dot, 0x5A3AA8, dot, 100, 13);
        Ellipse2D circle = new Ellipse2D.Float(11, 8, 56, 56);   // the compass bead
        fill(circle, 0x07031A, 170);
        line(circle, dot, 200, 2);
        // With an empty place the name drops to baseline 43, centring it in the 72-tall card.
        shadowed(name, 82, place.isEmpty() ? 43 : 32, nf, dot);
        if (!place.isEmpty()) shadowed(place, 82, 55, pf, 0xE6E0F8);
        shadowed(dist, w - 18 - width(dist, dfb), 37, dfb, 0xFFFFFF);
        shadowed(region, w - 18 - width(region, rfb), 59, rfb, 0xFFD96A);
        // drag is read as a percentage of the track. A value of 50 fills half of the track's w -
        // 102 width. At 0 or below, neither the track nor the fill is drawn.
        if (drag > 0) {                                 // a progress bar along the bottom
            fill(HudArt.round(82, 64, w - 102, 3, 1.5f), 0x000000, 130);
            fill(HudArt.round(82, 64, (w - 102) * drag / 100f, 3, 1.5f), dot, 255);
        }
        return done(a);
    }

    /** A ground marker: a glowing glass diamond with its text beneath. */
    public static Sprite beacon(String text, int dot) {
        Font f = bold(18f);
        // The image is at least 48 wide. The 28-wide, 32-tall diamond is centred on w/2, and the
        // text is centred beneath it at baseline 55.
        float w = Math.max(48, width(text, f) + 10);
        BufferedImage a = start(w, 60, 14);
        Path2D d = new Path2D.Float();
        d.moveTo(w / 2, 2); d.lineTo(w / 2 + 14, 18); d.lineTo(w / 2, 34); d.lineTo(w / 2 - 14, 18); d.closePath();
        HudArt.glow(d, dot, 230, 10);
        down(d, 0xFFFFFF, dot, 255);
        line(d, 0x1A0C40, 230, 2);
        shadowed(text, (w - width(text, f)) / 2, 55, f, 0xFFFFFF);
        return done(a);
    }

    /** An active-event banner: diamond bead, gloss label, the detail line under it, and a progress bar. */
    public static Sprite event(String label, String sub, String detail, int col, int fill) {
        Font labelF = bold(21f), subF = regular(18f), factF = bold(18f);
        int barX = 70;
        // The text column starts at 70 and holds the longer of the label with its sub (plus a 14
        // gap) and the detail, plus 22. The width is never below 420. sub and detail must be
        // non-null, since isEmpty is called on them.
        float w = Math.max(420, barX + Math.max(width(label, labelF) + (sub.isEmpty() ? 0 : 14 + width(sub, subF)),
                detail.isEmpty() ? 0 : width(detail, factF)) + 22);
        // The card is 46 tall, or 68 when a detail line needs room.
        float h = detail.isEmpty() ? 46 : 68;
        BufferedImage a = start(w, h, 22);
        HudArt.glass(HudArt.round(0, 0, w, h, 14), 0x2A2046, 0x171230, 232, col, 0x6A46B8, col, 110, 13);
        Path2D d = new Path2D.Float();
        // A 34-unit diamond centred at (36, h/2), so it stays centred at either height.
        d.moveTo(36, h / 2f - 17); d.lineTo(53, h / 2f); d.lineTo(36, h / 2f + 17); d.lineTo(19, h / 2f); d.closePath();
        HudArt.glow(d, col, 180, 9);
        down(d, 0xFFFFFF, col, 255);
        line(d, 0x1A0C40, 200, 1.6f);
        float x = shadowed(label, 70, detail.isEmpty() ? 28 : 29, labelF, col);
        if (!sub.isEmpty()) shadowed(sub, x + 14, detail.isEmpty() ? 28 : 29, subF, 0xF1EEFA);
        if (!detail.isEmpty()) shadowed(detail, barX, 54, factF, 0xFFD96A);
        // The dark track is always drawn, 8 above the bottom edge. The coloured part is added only
        // when fill is above 0, scaled as a percentage of w - 90.
        fill(HudArt.round(barX, h - 8, w - 90, 3, 1.5f), 0x000000, 130);
        if (fill > 0) fill(HudArt.round(barX, h - 8, (w - 90) * fill / 100f, 3, 1.5f), col, 255);
        return done(a);
    }

    /** The tab list's glass panel, {@code w} by {@code h}, with a divider under the header. */
    public static Sprite tabPanel(float w, float h) {
        BufferedImage a = start(w, h, 26);
        HudArt.glass(HudArt.round(0, 0, w, h, 20), 0x211650, 0x0C0724,
            Math.min(255, Math.round(150.0f / Math.max(0.1f, back) + 50)), 0xA86CFF, 0x6A46B8, 0x8B3DFF, 130, 18);
        // This divider at y 108 sits under the area the header chips occupy.
        fill(HudArt.round(20, 108, w - 40, 2, 1), 0x7B4CD8, 130);
        return done(a);
    }

    // ---- tabs ----

    /** A header chip: a dark rounded plate with a violet outline and the text in its colour. */
    private static float chip(String text, float x, Font f, int rgb) {
        // The chip is text width plus 14 padding on each side, at the fixed y 62. It returns the x
        // for the next chip, 10 past its right edge.
        float w = width(text, f) + 28;
        var pill = HudArt.round(x, 62, w, 34, 10);
        fill(pill, 0x0A0424, 150);
        line(pill, 0x6D4FB0, 220, 1.4f);                        // the violet outline
        shadowed(text, x + 14, 85, f, rgb);
        return x + w + 10;
    }

    /** The tab list header: the brand mark above two chips, the head and the active tab. */
    public static Sprite tabHead(String head, String tab) {
        Font f = bold(18f);
        // The chip row is both texts plus 56 (two chips' padding) plus the 10 gap between them.
        // The image takes the wider of that row and the brand mark, plus 20.
        float w = Math.max(width(head, f) + width(tab, f) + 56 + 10, Brand.width(31)) + 20;
        BufferedImage a = start(w, 100, 18);
        Brand.draw(w / 2, 40, 31);
        // Centres the chip row using the same width sum as above.
        float x = (w - (width(head, f) + width(tab, f) + 56 + 10)) / 2;
        x = chip(head, x, f, 0x7CFF9E);
        chip(tab, x, f, 0xF6F2FF);
        return done(a);
    }

    /** A list row: a dark fill, brighter and outlined when selected. */
    public static Sprite tabRow(float w, float h, boolean selected) {
        BufferedImage a = start(w, h, 4);
        var p = HudArt.round(0, 0, w, h, 8);
        // A selected row gets a brighter violet fill at alpha 150 and an outline. An unselected
        // row gets a near-black fill at alpha 115 with no outline.
        fill(p, selected ? 0x6A2CD0 : 0x08031E, selected ? 150 : 115);
        if (selected) line(p, 0xD9A8FF, 230, 1.4f);
        return done(a);
    }

    /** Signal bars (four rising bars, lit by strength) beside the ping text. */
    public static Sprite tabPing(int bars, String text) {
        Font nf = regular(15f);
        BufferedImage a = start(width(text, nf) + 30, 22, 4);
        // A bars value of 4 or more lights green, and 3 lights yellow. Anything lower lights red,
        // and at 0 or below no bar is lit.
        int lit = bars >= 4 ? 0x45F57A : bars == 3 ? 0xFFD23F : 0xFF4D6D;
        for (int i = 0; i < 4; i++)
            fill(HudArt.round(i * 6, 17 - 4 * (i + 1) + 2, 4, 4 * (i + 1), 1.5f),
                i < bars ? lit : 0x6A648A, i < bars ? 255 : 120);
        shadowed(text, 28, 17, nf, 0xD9D4F0); // the ping text, slightly dimmed
        return done(a);
    }

    /** A plain line of text over no plate. */
    public static Sprite tabLine(String text) {
        Font f = regular(17f);
        BufferedImage a = start(width(text, f) + 6, 24, 6);
        shadowed(text, 3, 18, f, 0xC9BCEA); // a soft grey, not white
        return done(a);
    }

    /** Hint: an optional keycap, then the action text in bold. */
    public static Sprite hint(String key, String action, int col) {
        Font kf = bold(17f), af = bold(19f);
        // With no key the action starts at the left. Otherwise it starts past the cap's width
        // (same rule as cap, at least 34) plus a 10 gap.
        float capW = key == null ? 0 : Math.max(34, width(key, kf) + 18) + 10;
        BufferedImage a = start(capW + width(action, af) + 8, 38, 10);
        // The cap sits at (2, 1), and the action baseline is 24.
        if (key != null) cap(key, 2, 1, kf);
        shadowed(action, capW + 4, 24, af, col);
        return done(a);
    }

    /** A button/toggle: a glass pill, a bold white label, and an optional coloured suffix at the right. */
    public static Sprite row(float w, String label, String suffix, int suffixCol, boolean ready) {
        BufferedImage a = start(w, 36, 8);
        var pill = HudArt.round(0, 0, w, 36, 10);
        // A ready row uses a brighter gradient and rim than an idle one.
        down(pill, ready ? 0x4A2AA8 : 0x2A1864, ready ? 0x2C1470 : 0x170C40, 240);
        line(pill, ready ? 0xC89CFF : 0x4C2CB8, 255, 1.4f);
        Font lab = bold(19f), subF = bold(20f);
        shadowed(label, 13, 25, lab, 0xFFFFFF);
        // The suffix is right-aligned 13 from the edge. The label has no width limit, so a long
        // label can run under the suffix.
        if (suffix != null) shadowed(suffix, w - 13 - width(suffix, subF), 25, subF,
            suffixCol == 1 ? 0x7CFF9E : suffixCol == 2 ? 0xFF7A8A : 0xE9C4FF); // green on, red off, pale otherwise
        return done(a);
    }

    /**
     * Glow, gradient tank and rim inset 1, then the title centred at baseline 36 and the subtitle
     * at baseline 58. Both strings are measured, so neither may be null.
     */
    public static Sprite panel(float w, float h, String title, String sub) {
        BufferedImage a = start(w, h, 26);
        var pane = HudArt.round(0, 0, w, h, 16);
        HudArt.glow(pane, 0x7B2BF5, 150, 20);
        down(pane, 0x1E1054, 0x0A0524, 236);            // a deep liquid tank
        line(HudArt.round(1, 1, w - 2, h - 2, 15), 0xA86CFF, 255, 2.2f); // a bright rim
        Font tf = bold(28f), sf = regular(18f);
        shadowed(title, (w - width(title, tf)) / 2, 36, tf, 0xFFFFFF);
        shadowed(sub, (w - width(sub, sf)) / 2, 58, sf, 0xB9AEDD);
        return done(a);
    }

    /** A region frame: a dashed border with a tab above naming the box. */
    public static Sprite frame(float w, float h, String label, boolean fill) {
        final float tab = 20;
        BufferedImage a = start(w, h, 30);
        var box = HudArt.round(0, 0, w, h, 8);
        // The fill flag switches to a brighter fill at alpha 60 and white dashes, instead of a
        // faint fill at alpha 28 with lilac dashes.
        fill(box, fill ? 0xB45CFF : 0x7B2BF5, fill ? 60 : 28);
        g.setColor(c(fill ? 0xFFFFFF : 0xC89CFF, 220));
        // Dashes 7 long with 5 gaps and butt caps, so the dash pattern stays crisp around the
        // rounded corners.
        g.setStroke(new BasicStroke(1.8f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 7, 5 }, 0));
        g.draw(box);
        Font f = bold(14f);
        // The name tag is drawn in negative y, from -20 up to 0, above the box's top edge. It is
        // as wide as the label plus 14.
        var tag = HudArt.round(0, -tab, width(label, f) + 14, tab, 6);
        fill(tag, 0x3A1E90, 240);
        // The label sits 7 in and at baseline -6, inside the 20-tall tag.
        shadowed(label, 7, -6, f, 0xFFFFFF);
        return done(a);
    }
}
