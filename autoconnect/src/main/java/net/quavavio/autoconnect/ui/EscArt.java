/*
 * Builds the escape-menu and tab-overlay artwork as sprites: each public method calls start with a
 * size, paints layered vector shapes, text and icons, and returns done(img). All drawing goes
 * through the graphics context g and the colour, glow, glass, text and font helpers imported
 * statically from HudArt, so the package-private helpers here hold no state of their own. Every
 * helper that changes g's transform, clip or composite saves it first and restores it before
 * returning, which lets them nest freely (corner calls shadow, frame calls corner). Most layouts
 * are fixed pixel coordinates; text widths from width drive centring, padding and font shrinking.
 */
package net.quavavio.autoconnect.ui;

import static net.quavavio.autoconnect.ui.HudArt.*;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

public final class EscArt {
    /**
     * Only static members, so no instance is ever needed.
     */
    private EscArt() {}

    /** Ромб с центром [cx, cy]. */
    static Path2D rhomb(float cx, float cy, float r) {
        // Vertices run top, right, bottom, left; for r = 12 at (0,0) that gives (0,-12), (12,0),
        // (0,12), (-12,0).
        return tri(cx, cy - r, cx + r, cy, cx, cy + r, cx - r, cy);
    }

    /**
     * Takes alternating x,y values, so the array needs an even length of at least two; an odd
     * length throws when p[i + 1] is read, and the path is always closed back to the first point.
     */
    static Path2D tri(float... p) {
        Path2D q = new Path2D.Float();
        q.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            q.lineTo(p[i], p[i + 1]);
        }
        q.closePath();
        return q;
    }

    static void fill(Shape s, int rgb, int a) {
        // Sets a flat colour, replacing any gradient paint left on g by an earlier step.
        g.setColor(c(rgb, a));
        g.fill(s);
    }

    static void stroke(Shape s, int rgb, int a, float width) {
        g.setColor(c(rgb, a));
        // A new stroke is set on every call, so the width never leaks from a previous draw.
        g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(s);
    }

    /** Заливка формы вертикальным градиентом от цвета y1 (верх) к цвету y2 (низ). */
    static void down(Shape s, int y1, int y2, int a) {
        Rectangle2D b = s.getBounds2D();
        g.setPaint(new GradientPaint(0, (float) b.getMinY(), c(y1, a),
                0, (float) Math.max(b.getMinY() + 1, b.getMaxY()), c(y2, a)));
        g.fill(s);
    }

    /** Мягкая падающая тень под формой со сдвигом по Y. */
    static void shadow(Shape s, float dy, int a, float spread) {
        // The translate must be undone, because callers keep drawing at the untranslated position
        // afterwards.
        AffineTransform keep = g.getTransform();
        g.translate(0, dy);
        // Мягкие слои глоу + полупрозрачное ядро.
        glow(s, 0x0002000C, a, spread);
        // The core uses half the glow alpha; for a = 150 it is filled at 75.
        fill(s, 0x0002000C, a / 2);
        g.setTransform(keep);
    }

    /** Внутреннее свечение: инсет-обводки с уменьшающейся альфой. */
    static void inner(Shape s, int rgb, int a, float width, float ox, float oy) {
        // g.clip intersects with any clip already set, so the old clip is saved and put back at
        // the end.
        Shape keep = g.getClip();
        g.clip(s);
        AffineTransform k = g.getTransform();
        // The clip was taken before this translate, so it stays on the shape while the strokes
        // shift by (ox, oy), which makes the glow thicker on one side.
        g.translate(ox, oy);
        float w = width;
        // Strokes run from the widest down to width 1; each is twice w wide and half falls outside
        // the clip, so the visible band is w deep. With width 4 and a 70, the alphas are 1, 6, 13
        // and 22, so the band is densest at the edge where all strokes overlap. A width below 1
        // draws nothing.
        while (w >= 1F) {
            float t = 1F - (w / (width + 1F));
            stroke(s, rgb, Math.round(a * t * t * 0.5F), w * 2F);
            w -= 1F;
        }
        g.setTransform(k);
        g.setClip(keep);
    }

    /** Драгоценный камень-ромб с бликом. */
    static void gem(float cx, float cy, float r, int rgb) {
        // The glow spread never drops below 4: r = 5 gives 4, while r = 10.5 gives 7.35.
        glow(rhomb(cx, cy, r), rgb, 170, Math.max(4F, r * 0.7F));
        int light = mix(rgb, 0xFFFFFF, 0.62F);
        int mid = mix(rgb, 0xFFFFFF, 0.22F);
        int dark = mix(rgb, 0x000000, 0.42F);
        // Each of the four triangles is one quarter of the rhomb split at its centre, shaded from
        // lightest at top-left to darkest at bottom-right to fake facets.
        fill(tri(cx - r, cy, cx, cy - r, cx, cy), light, 255);
        fill(tri(cx, cy - r, cx + r, cy, cx, cy), mid, 255);
        fill(tri(cx - r, cy, cx, cy, cx, cy + r), rgb, 255);
        fill(tri(cx, cy, cx + r, cy, cx, cy + r), dark, 255);
        // A small rhomb up and left of centre is drawn last so the highlight sits over the facets.
        fill(rhomb(cx - r * 0.18F, cy - r * 0.30F, r * 0.17F), 0xFFFFFF, 235);
    }

    /**
     * Interpolates each 8-bit channel linearly and truncates; the top byte of both inputs is
     * ignored. For example, mix(0x000000, 0xFFFFFF, 0.62) gives 158 per channel, 0x9E9E9E. Callers
     * pass t between 0 and 1, which keeps every channel within 0..255.
     */
    static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 255) + (((b >> 16) & 255) - ((a >> 16) & 255)) * t);
        int gg = (int) (((a >> 8) & 255) + (((b >> 8) & 255) - ((a >> 8) & 255)) * t);
        int bb = (int) ((a & 255) + ((b & 255) - (a & 255)) * t);
        return (r << 16) | (gg << 8) | bb;
    }

    /** Угловой орнамент: звезда с ромбом и камнем в центре. */
    static void corner(float cx, float cy, float scale) {
        // Translate, scale, translate back makes the scale pivot on (cx, cy), so the ornament
        // grows around its own centre instead of drifting toward the origin.
        AffineTransform keep = g.getTransform();
        g.translate(cx, cy);
        g.scale(scale, scale);
        g.translate(-cx, -cy);
        // Четырёхлучевая звезда.
        Path2D flower = tri(cx, cy - 20, cx + 7, cy - 7, cx + 20, cy, cx + 7, cy + 7,
                cx, cy + 20, cx - 7, cy + 7, cx - 20, cy, cx - 7, cy - 7);
        // The outer points sit 20 units from the centre and the inner notches at (±7, ±7), all
        // before scaling.
        shadow(flower, 3F, 150, 6F);
        down(flower, 0xB86BFF, 0x42109A, 255);
        stroke(flower, 0x24065C, 230, 1.6F);
        stroke(rhomb(cx, cy, 12F), 0xE4B8FF, 200, 1.4F);
        gem(cx, cy, 10.5F, 0xF29A1E);
        g.setTransform(keep);
    }

    /** Стеклянная рама панели; accent — тёплый вариант. */
    static void frame(float w, float h, boolean accent) {
        // The warm and cool branches differ only in the colours and glow values passed to glass,
        // with a corner radius of 16.
        glass(round(0, 0, w, h, 16), accent ? 0x3A2C14 : 0x1E1538,
                accent ? 0x1E1608 : 0x0E0A1C, 0x80,
                accent ? 0xFFC234 : 0x9150F0, accent ? 0xFF9F2A : 0x3B2D5E,
                accent ? 0xFFB52E : 0x8B3DFF, accent ? 90 : 40, 10F);
    }

    static void frameOld(float w, float h, boolean accent) {
        Shape outer = round(0, 0, w, h, 13);
        // Layers build outward to inward: drop shadow, glow, outer gradient rim, then a second rim
        // inset by 3 pixels.
        shadow(outer, 9F, 190, 22F);
        glow(outer, accent ? 0xFFB52E : 0x7B2BF5, accent ? 170 : 140, 16F);
        down(outer, accent ? 0xFFE08A : 0xB070FF, accent ? 0x7A4606 : 0x2C0A7A, 255);
        down(round(3, 3, w - 6, h - 6, 11), accent ? 0xB87810 : 0x5B1CD0, accent ? 0xE8A820 : 0x8B3CF8, 255);
        // Ядро вырезается до прозрачности.
        Shape core = round(6, 6, w - 12, h - 12, 9);
        Composite k = g.getComposite();
        // Clear erases everything already painted inside the core, including rim, glow and shadow,
        // so the panel fill that follows carries only its own translucency. This has to come after
        // the rims and before the panel fill.
        g.setComposite(AlphaComposite.Clear);
        g.fill(core);
        g.setComposite(k);
        stroke(core, accent ? 0x140B02 : 0x07031C, 210, 2F);

        Shape panel = round(7, 7, w - 14, h - 14, 8);
        // The gradient radius is 0.85 of the longer side, centred near the top, so the panel
        // darkens toward its lower edges.
        float radius = Math.max(w, h) * 0.85F;
        g.setPaint(new RadialGradientPaint(new Point2D.Float(w / 2F, h * 0.12F), radius,
                new float[] {0F, 0.45F, 1F},
                accent
                        ? new Color[] {c(0x6A440F, 178), c(0x33200A, 182), c(0x180E04, 196)}
                        : new Color[] {c(0x3A1F9A, 160), c(0x180B52, 172), c(0x090424, 192)}));
        g.fill(panel);
        inner(panel, accent ? 0xFFB52E : 0x8B3DFF, 150, 18F, 0, 0);
        // Black inset shifted 6 pixels down, which deepens the top edge inside the panel.
        inner(panel, 0, 150, 12F, 0, 6F);
        // Лёгкий блик сверху.
        Shape keep = g.getClip();
        g.clip(panel);
        g.setPaint(new GradientPaint(0, 0, c(0xFFFFFF, 20),
                w * 0.55F, h * 0.40F, c(0xFFFFFF, 0)));
        // The highlight triangle covers the top-left corner, up to 0.72 of the width across and
        // 0.72 of the shorter side down.
        g.fill(tri(0, 0, w * 0.72F, 0, 0, Math.min(h, w) * 0.72F));
        g.setClip(keep);

        stroke(round(1.5F, 1.2F, w - 3, h - 3, 12), accent ? 0xFFF4C0 : 0xE0BCFF, 120, 1.2F);
        // Corner scale grows with height but is capped at 1: h = 64 gives about 0.60, while any h
        // of 231 or more gives 1.
        float s = Math.min(1F, 0.45F + h / 420F);
        // Corners sit 7 pixels in from each edge, on the panel inset, and are drawn last so they
        // overlap the rim.
        corner(7, 7, s);
        corner(w - 7, 7, s);
        corner(7, h - 7, s);
        corner(w - 7, h - 7, s);
    }

    /** Стеклянная плашка-кнопка; цвета из аргументов не используются. */
    static void box(float x, float y, float w, float h, float r,
                    int top, int bottom, int stroke) {
        // The shape is a rounded rectangle at (x, y) with radius r; only position and size vary
        // between calls.
        glass(round(x, y, w, h, r), 0x3A2C60, 0x1B1334, 0x60,
                0x8A6BD0, 0x4A3878, 0x8B3DFF, 0, 0F);
    }

    static void boxOld(float x, float y, float w, float h, float r,
                    int top, int bottom, int stroke) {
        Shape s = round(x, y, w, h, r);
        shadow(s, 5F, 150, 7F);
        // Нижняя кромка — чуть темнее, создаёт объём кнопки.
        fill(round(x, y + 3.5F, w, h, r), mix(bottom, 0x000000, 0.55F), 255);
        down(s, mix(top, 0xFFFFFF, 0.10F), bottom, 250);
        // A light inset pushed down and a dark inset pushed up shade the top and bottom edges
        // differently.
        inner(s, 0xFFFFFF, 70, 4F, 0, 2.5F);
        inner(s, 0x000000, 110, 6F, 0, -4F);
        // Верхний блик.
        Shape keep = g.getClip();
        g.clip(s);
        g.setPaint(new GradientPaint(0, y, c(0xFFFFFF, 30),
                0, y + h * 0.5F, c(0xFFFFFF, 0)));
        // The highlight covers the upper half of the bounds and is clipped to the rounded shape.
        g.fill(new Rectangle2D.Float(x, y, w, h * 0.5F));
        g.setClip(keep);
        // Drawn after the clip is restored, so the outer half of the outline stays visible.
        stroke(s, stroke, 255, 1.8F);
    }

    /** Тёмная стеклянная ячейка с цветной обводкой. */
    static void hollow(float x, float y, float w, float h, float r, int stroke) {
        glass(round(x, y, w, h, r), 0x120C24, 0x0A0716, 0x6E, stroke,
                0x3B2D5E, 0x8B3DFF, 0, 0F);
    }

    static void hollowOld(float x, float y, float w, float h, float r, int stroke) {
        Shape outer = round(x, y, w, h, r);
        // A faint outline shifted 2 pixels down is drawn first, leaving a rim that peeks out under
        // the cell.
        stroke(round(x, y + 2, w, h, r), 0xA880FF, 70, 1.6F);
        down(outer, 0x06021A, 0x1A0D52, 252);
        // Тёмный глубокий центр.
        inner(outer, 0x000000, 200, 12F, 0, 6F);
        inner(outer, 0x7B3CF0, 90, 8F, 0, -3F);
        stroke(outer, stroke, 255, 1.8F);
    }

    /** Яркая фиолетовая лента-кнопка. */
    static void vivid(float x, float y, float w, float h, float r, boolean lit) {
        Shape s = round(x, y, w, h, r);
        shadow(s, 7F, 180, 10F);
        // The lit state only raises glow alpha and spread, 255 and 18 against 180 and 12.
        glow(s, 0xA24BFF, lit ? 255 : 180, lit ? 18F : 12F);
        // Dark lip 5 pixels below, hidden by the face except along the bottom.
        fill(round(x, y + 5, w, h, r), 0x25055E, 255);
        down(s, 0x9A34FF, 0x42089E, 255);
        // Верхний блик.
        inner(s, 0xFFFFFF, 90, 6F, 0, 3F);
        inner(s, 0x1E0050, 170, 10F, 0, -6F);
        Shape keep = g.getClip();
        g.clip(s);
        g.setPaint(new GradientPaint(0, y, c(0xFFFFFF, 55), 0, y + h * 0.48F, c(0xFFFFFF, 4)));
        // Highlight band inset 5 pixels at the sides and 4 at the top, covering 44 percent of the
        // height.
        g.fill(round(x + 5, y + 4, w - 10, h * 0.44F, r - 4));
        // Нижний отблеск.
        g.setPaint(new RadialGradientPaint(new Point2D.Float(x + w / 2, y + h), w * 0.55F,
                new float[] {0F, 1F}, new Color[] {c(0xF08CFF, 120), c(0xF08CFF, 0)}));
        g.fill(s);
        g.setClip(keep);
        // Stroked after the clip is restored, so the outline is not cut in half.
        stroke(s, 0xEBC4FF, 255, 2.6F);
    }

    /**
     * Returns the measured width so callers can place ornaments relative to the text, as the gems
     * beside the brand line do.
     */
    private static float centred(String s, float cx, float y, Font font, int color) {
        float wd = width(s, font);
        text(s, cx - wd / 2F, y, font, color);
        return wd;
    }

    private static void icon(String name, float x, float y, float size) {
        EscIcons.draw(name, x, y, size);
    }

    /** Боковое меню: бренд, ПРОДОЛЖИТЬ, операции, выход. */
    public static Sprite left(boolean streaming) {
        // Width 407 makes cx = 203.5 the exact horizontal centre used for the brand, title and
        // separator.
        BufferedImage img = start(407, 714, 30);
        frame(407, 714, false);
        float cx = 203.5F;
        // Бренд-логотип.
        Brand.draw(cx, 50, 33);
        float tw = centred("\u0412\u041b\u0410\u0421\u0422\u042c \u0412\u041e \u0422\u042c\u041c\u0415", cx, 83, regular(21), 0xD9CCF8);
        // Gems sit 18 pixels beyond either end of the measured title, so they follow its length.
        gem(cx - tw / 2 - 18, 75, 5, 0xB45CFF);
        gem(cx + tw / 2 + 18, 75, 5, 0xB45CFF);
        gem(35, 34, 9, 0xC77BFF);
        gem(372, 34, 9, 0xC77BFF);

        // Лента «Продолжить».
        vivid(7, 108, 394, 64, 12, true);
        // Плашка со значком «play».
        box(28, 116, 50, 48, 9, 0x5A1AC0, 0x340A7A, 0xD9A8FF);
        // Triangle pointing right from x 46 to 66, spanning y 128 to 152, centred vertically in
        // the box that covers y 116 to 164.
        Path2D qPlay = new Path2D.Float();
        qPlay.moveTo(46, 128);
        qPlay.lineTo(66, 140);
        qPlay.lineTo(46, 152);
        qPlay.closePath();
        g.setColor(c(0xFFFFFF, 255));
        g.fill(qPlay);
        text("\u041f\u0420\u041e\u0414\u041e\u041b\u0416\u0418\u0422\u042c", 101, 151, bold(29), 0xFFFFFF);

        // Операции
        String[][] ops = {
                {"chest", "\u041c\u0430\u0433\u0430\u0437\u0438\u043d"},
                {"crown", "\u041f\u0440\u0438\u0432\u0438\u043b\u0435\u0433\u0438\u0438"},
                {"friends", "\u0414\u0440\u0443\u0437\u044c\u044f"},
                {"stream", streaming ? "\u0421\u0442\u0440\u0438\u043c\u0435\u0440: \u0432\u043a\u043b" : "\u0421\u0442\u0440\u0438\u043c\u0435\u0440: \u0432\u044b\u043a\u043b"},
                {"monitor", "\u0413\u0440\u0430\u0444\u0438\u043a\u0430 \u0438 FPS"},
                {"gear", "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"}
        };
        // Row centres about 62 pixels apart; each box starts 26 above its centre and the label
        // baseline sits 9 below. The array must have one entry per row of ops.
        float[] oy = {208, 270, 332, 394, 457, 519};
        Font opf = regular(25);
        // The streaming flag only changes the fourth label here; the toggle drawn after the loop
        // belongs to that row.
        for (int i = 0; i < ops.length; i++) {
            box(24, oy[i] - 26, 52, 50, 11, 0x2A177A, 0x140A48, 0x4C2CB8);
            icon(ops[i][0], 29, oy[i] - 22, 42);
            text(ops[i][1], 101, oy[i] + 9, opf, 0xF6F2FF);
        }
        // тумблер стримерского режима
        Shape trk = round(313, 375, 68, 38, 19);
        g.setColor(c(streaming ? 0x7B2FF0 : 0x1B0F45, 255));
        g.fill(trk);
        g.setColor(c(0x6A3CD0, 255));
        g.setStroke(new BasicStroke(2F));
        g.draw(trk);
        // The knob is inset 4 pixels inside the track: at x 317 it hugs the left end, and at 347
        // its right edge is at 377, 4 short of the right end.
        Ellipse2D knob = new Ellipse2D.Float(streaming ? 347 : 317, 379, 30, 30);
        glow(knob, 0xB45CFF, streaming ? 220 : 90, 7F);
        // The gradient runs from y 379 to 409, matching the knob's top and bottom.
        g.setPaint(new GradientPaint(0, 379, c(streaming ? 0xFFFFFF : 0xB79BFF, 255),
                0, 409, c(streaming ? 0xE9CCFF : 0x7A55D8, 255)));
        g.fill(knob);

        // Разделитель с ромбом и кнопка выхода.
        g.setColor(c(0x7438E0, 220));
        // Two 156-pixel bars leave a gap of about 39 pixels centred on 203.5 for the rhomb of
        // radius 8.
        g.fill(new Rectangle2D.Float(28, 625, 156, 2));
        g.fill(new Rectangle2D.Float(223, 625, 156, 2));
        g.setStroke(new BasicStroke(2.4F));
        g.setColor(c(0xB45CFF, 255));
        g.draw(rhomb(203.5F, 626, 8));
        box(24, 645, 52, 50, 11, 0x4A1440, 0x240A28, 0x9A3058);
        icon("exit", 29, 649, 42);
        text("\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u0432\u044b\u0445\u043e\u0434\u043e\u043c", 101, 679, bold(25), 0xFF5472);
        return done(img);
    }

    /** Фон плашки статус-строки. */
    public static Sprite statusFrame() {
        BufferedImage img = start(532, 64, 28);
        frame(532, 64, false);
        return done(img);
    }

    /** Содержимое статус-строки: пинг · в сети · в игре. */
    public static Sprite status(int ping, String online, String inGame) {
        BufferedImage img = start(532, 64, 10);
        // Ping colour bands: negative means unknown (grey, shown as a dash), under 80, under 150,
        // and 150 or more.
        int pc = ping < 0 ? 0x8A82A6 : ping < 80 ? 0x3DFF6E : ping < 150 ? 0xFFD23F : 0xFF4D6D;
        Ellipse2D dot = new Ellipse2D.Float(34, 22, 20, 20);
        glow(dot, pc, 180, 8F);
        g.setColor(c(pc, 255));
        g.fill(dot);
        Font f = regular(22);
        String[] s = {ping < 0 ? "\u2014" : ping + " \u043c\u0441", online + " \u0432 \u0441\u0435\u0442\u0438", inGame + " \u0432 \u0438\u0433\u0440\u0435"};
        // Равные поля между тремя сегментами: свободное место делится на 4.
        float seg = width(s[0], f) + width(s[1], f) + width(s[2], f) + 76;
        // The gap is clamped to at least 10, so long strings run past the right edge instead of
        // overlapping. Widths 60, 100 and 80 give seg = 316 and a gap of 33: text at 66, separator
        // at 159, icon at 192, text at 230, second separator at 363, last text ending at 514.
        float gap = Math.max(10, (466 - seg - 18) / 4F);
        float x = 66;
        text(s[0], x, 40, f, 0xFFFFFF);
        x += width(s[0], f) + gap;
        // Each pass draws a separator, then a gap, then an icon with its text 38 pixels later, and
        // moves x one gap past that text.
        for (int i = 1; i < 3; i++) {
            g.setColor(c(0x5A34B0, 255));
            g.fill(new Rectangle2D.Float(x, 18, 2, 28));
            float ix = x + gap;
            icon(i == 1 ? "friends" : "clock", ix, 17, 30);
            text(s[i], ix + 38, 40, f, 0xFFFFFF);
            x = ix + 38 + width(s[i], f) + gap;
        }
        return done(img);
    }

    /** Тело центральной карты с разделителем. */
    public static Sprite top() {
        BufferedImage img = start(578, 226, 30);
        frame(578, 226, false);
        // Тонкий разделитель под строкой статуса.
        g.setColor(c(0x5A34B0, 150));
        g.fill(new Rectangle2D.Float(18, 70, 542, 2));
        return done(img);
    }

    /** Фон БАР-строки. */
    public static Sprite bar() {
        BufferedImage img = start(578, 87, 30);
        Font bold = bold(17);
        // Первая плашка БАР'а — подсвеченная.
        glass(round(BAR_X[0], 14, BAR_W[0], 58, 13), 0x4A2490, 0x2A1460, 0xEC,
                0xC9A0FF, 0x6E3BD0, 0x8B3DFF, 70, 9F);
        labelled("px_shirt", "\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u0441\u043a\u0438\u043d", BAR_X[0], BAR_W[0], bold);
        box(BAR_X[1], 14, BAR_W[1], 58, 13, 0, 0, 0);
        labelled("px_wings", "\u041a\u0440\u044b\u043b\u044c\u044f", BAR_X[1], BAR_W[1], bold);
        // The third chip gets no label here; guard draws that label as a separate sprite of the
        // same width.
        box(BAR_X[2], 14, BAR_W[2], 58, 13, 0, 0, 0);
        return done(img);
    }

    /** Позиции и ширины плашек БАР'а. */
    public static final float[] BAR_X = {51, 239, 381};
    public static final float[] BAR_W = {176, 130, 146};

    /** Иконка слева и подпись как единый блок по центру плашки. */
    private static void labelled(String icon, String txt, float x, float w, Font f) {
        // The 32 is the 26-pixel icon plus 6 of spacing, so icon and text are centred as one
        // group.
        float group = 32 + width(txt, f);
        float ix = x + (w - group) / 2F;
        icon(icon, ix, 30, 26);
        text(txt, ix + 32, 49, f, 0xFFFFFF);
    }

    /** Подпись защиты с иконкой по центру плашки. */
    public static Sprite guard(String label) {
        float w = BAR_W[2];
        // Icon y 16 and baseline 35 are labelled's 30 and 49 minus the chip's top of 14, so this
        // sprite lines up when placed at that chip's corner.
        BufferedImage img = start(w, 58, 8);
        Font f = bold(17);
        float group = 32 + width(label, f);
        float ix = (w - group) / 2F;
        icon("px_shield", ix, 16, 26);
        text(label, ix + 32, 35, f, 0xFFFFFF);
        return done(img);
    }

    /** Ник белым жирным шрифтом; длинные ники — мельче. */
    public static Sprite nick(String name) {
        // The check counts characters, not measured width: 14 or more characters switch to size
        // 24.
        Font f = bold(name.length() > 13 ? 24 : 30);
        // Eight extra pixels with the text at x 4 leave 4 pixels on each side.
        BufferedImage img = start(width(name, f) + 8, 40, 8);
        text(name, 4, 30, f, 0xFFFFFF);
        return done(img);
    }

    /** Статы: плашка «Мощь», три ячейки и необязательная подсказка. */
    public static Sprite stats(String power, String lvl, String defence,
                               String attack, String magic, String f9) {
        BufferedImage img = start(540, 136, 16);
        Font b = bold(21);
        Font reg = regular(17);
        String badge = "\u041c\u043e\u0449\u044c " + power;
        // The level pill is 24 wider than its text, giving 12 pixels of padding each side since
        // the text starts at sx + 12.
        float second = lvl == null ? 0F : width(lvl, reg) + 24;
        // The badge is never narrower than 244 and is centred on 270, half the 540-pixel sprite.
        float top = Math.max(244, 54 + width(badge, b)
                + (lvl == null ? 0 : 16 + second) + 18);
        box(270 - top / 2, 0, top, 44, 14, 0x1F1060, 0x140A44, 0x4C2CC0);
        // The content group is centred separately from the badge box, so the icon, text and pill
        // stay centred whatever the badge width.
        float group = 36 + width(badge, b) + (lvl == null ? 0 : 16 + second);
        float gx = 270 - group / 2;
        icon("px_orb", gx, 9, 26);
        text(badge, gx + 36, 30, b, 0xFFFFFF);
        if (lvl != null) {
            float sx = gx + 36 + width(badge, b) + 16;
            g.setColor(c(0x3B2090, 255));
            g.fill(round(sx, 8, second, 28, 9));
            text(lvl, sx + 12, 28, reg, 0xE4D8FF);
        }

        // Статы — три ячейки по ширине содержимого.
        String[][] cells = {{"px_shield", "\u0417\u0430\u0449\u0438\u0442\u0430 ", defence},
                {"px_blade", "\u0410\u0442\u0430\u043a\u0430 ", attack}, {"px_magic", "\u0427\u0430\u0440\u044b ", magic}};
        // Шрифт ячеек уменьшается, пока ряд не влезет в 540 px;
        // зазор между ячейками зажат в пределах [0, 36].
        float fs = 19;
        float[] w = new float[3];
        Font labF;
        Font valF;
        float usedW;
        // The fonts kept are the ones last measured. Because fs drops after measuring and the loop
        // stops once fs reaches 12, the smallest size ever used is 12.5, and a row can still
        // exceed 540 at that size.
        do {
            labF = regular(fs);
            valF = bold(fs);
            // The starting 20 accounts for the two 10-pixel spacings added between cells below.
            usedW = 20;
            for (int i = 0; i < 3; i++) {
                // Each cell is 40 pixels of icon and padding, label and value widths, plus 14 of
                // right padding.
                w[i] = 40 + width(cells[i][1], labF) + width(cells[i][2], valF) + 14;
                usedW += w[i];
            }
            fs -= 0.5F;
        } while (usedW > 540 && fs > 12);
        // Any spare room under 460 is shared as extra width for the three cells, clamped to 0..36.
        // With usedW = 400 the gap is 20, the row spans 460 and starts at x 40.
        float gap = Math.max(0, Math.min(36, (460 - usedW) / 3));
        float x = 270 - (usedW + gap * 3) / 2;
        for (int i = 0; i < 3; i++) {
            float cw = w[i] + gap;
            box(x, 51, cw, 48, 11, 0x190E52, 0x110938, 0x452AB0);
            float content = 28 + width(cells[i][1], labF) + width(cells[i][2], valF);
            // Icon and text are centred inside the widened cell, with the text 28 pixels after the
            // icon.
            float ix = x + (cw - content) / 2;
            icon(cells[i][0], ix, 63, 24);
            // The value run starts where the label ended, using the x that text returns.
            float tx = text(cells[i][1], ix + 28, 82, labF, 0xF4F1FF);
            text(cells[i][2], tx, 82, valF, 0xFFFFFF);
            x += cw + 10;
        }

        // Подсказка — просто текст без рамки.
        if (f9 != null) {
            centred(f9, 270, 124, regular(17), 0xE6E0FF);
        }
        return done(img);
    }

    /** Ячейка экипировки 102×102. */
    public static Sprite slot(String glyph, boolean armor) {
        BufferedImage img = start(102, 102, 16); // рамка-свечение + тень с запасом
        Shape s = round(0, 0, 102, 102, 13);
        shadow(s, 6F, 170, 9F);
        // Armour slots get an extra glow and a brighter outline; empty slots instead show a
        // silhouette icon.
        if (armor) {
            glow(s, 0x8B3DFF, 140, 11F);
        }
        hollow(0, 0, 102, 102, 13, armor ? 0x9A5CFF : 0x4A2CB4);
        // Силуэт предмета — только когда слот пуст.
        if (!armor) {
            icon("px_" + glyph, 21, 21, 60);
        }
        // Small gems sit on the two bottom corners.
        gem(2, 100, 4.5F, 0x7A3CE0);
        gem(100, 100, 4.5F, 0x7A3CE0);
        return done(img);
    }

    /** Заголовок карты: иконка, текст и ромб-акцент справа. */
    private static void heading(String icon, String title) {
        icon(icon, 30, 13, 40);
        // The returned end x places the gem 18 pixels after the title, whatever its length.
        float end = text(title, 96, 42, bold(26), 0xFFFFFF);
        gem(end + 18, 33, 5.5F, 0xB45CFF);
        // Тонкая разделительная линия под заголовком.
        g.setColor(c(0x4A24B0, 220));
        g.fill(new Rectangle2D.Float(18, 61, 414, 2));
    }

    private static void tile(float x, float y, String icon, String txt) {
        // Tiles are 201 by 84 with the icon 16 pixels in and the label 80 pixels in.
        box(x, y, 201, 84, 11, 0x180D4E, 0x100936, 0x2E1C8A);
        icon(icon, x + 16, y + 20, 44);
        text(txt, x + 80, y + 32, regular(18), 0xE6E2F2);
    }

    /** Значение статистики в одну строку. */
    public static Sprite value(String text, int rgb) {
        BufferedImage img = start(118, 36, 10);
        float fs = 27;
        // Широкие значения ужимаются под фикс-ширину плитки.
        while (fs > 15 && width(text, bold(fs)) > 112) {
            fs -= 1;
        }
        text(text, 0, 26, bold(fs), rgb);
        return done(img);
    }

    public static Sprite session() {
        BufferedImage img = start(450, 271, 30);
        frame(450, 271, false);
        heading("bars", "\u0417\u0430 \u044d\u0442\u0443 \u0441\u0435\u0441\u0441\u0438\u044e");
        // The 2×2 grid puts columns at 19 and 232, 12 pixels apart, and rows at 74 and 165.
        tile(19, 74, "sword", "\u0423\u0431\u0438\u0439\u0441\u0442\u0432");
        tile(232, 74, "skull", "\u0421\u043c\u0435\u0440\u0442\u0435\u0439");
        tile(19, 165, "coin", "\u0417\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u043d\u043e");
        tile(232, 165, "pick", "\u0414\u043e\u0431\u044b\u0442\u043e");
        return done(img);
    }

    private static void quest(float y, String name, int value, int of, boolean accent) {
        box(14, y, 422, 66, 10, 0x180D4E, 0x100936, 0x2E1C8A);
        // Lower-cased with a Russian locale before the substring checks, so matching ignores case.
        String low = name.toLowerCase(new Locale("ru"));
        // The checks run in order and the first match wins; a name matching none gets the pick
        // icon.
        String ico = low.contains("\u0430\u043b\u043c\u0430\u0437") ? "diamond"
                : (low.contains("\u0443\u0431\u0435\u0439") || low.contains("\u0443\u0431\u0438\u0442\u044c") || low.contains("\u043c\u043e\u0431")) ? "zombie"
                : (low.contains("\u043c\u043e\u043d\u0435\u0442") || low.contains("\u043f\u0440\u043e\u0434\u0430")) ? "coin" : "pick";
        icon(ico, 28, y + 11, 44);
        Font rowFont = regular(19);
        text(fit(name, rowFont, 328), 90, y + 28, rowFont, 0xFFFFFF);
        // The counter shows value capped at of, so overshoot prints as, for example, 12/10 shown
        // as 10/10.
        String prog = Math.min(value, of) + "/" + of;
        Font cf = bold(18);
        float cw = width(prog, cf);
        // Счётчик справа, полоса прогресса занимает остаток строки.
        float bw = 332 - cw - 12;
        // The counter is right-aligned to x 422, the box's right edge minus 14.
        text(prog, 422 - cw, y + 53, cf, 0xFFFFFF);
        g.setColor(c(0x0A0426, 240));
        g.fill(round(90, y + 40, bw, 13, 6.5F));
        g.setColor(c(0x4A24B0, 220));
        g.setStroke(new BasicStroke(1.3F));
        g.draw(round(90, y + 40, bw, 13, 6.5F));
    }

    /**
     * Must use the same counter text and font as quest so the width agrees with that track.
     */
    public static float barWidth(int value, int of) {
        return 320 - width(Math.min(value, of) + "/" + of, bold(18));
    }

    /** Заполнение прогресс-бара: зелёный градиент у выполненного, иначе фиолетово-розовый. */
    public static Sprite barFill(float w, boolean done) {
        BufferedImage img = start(w, 10, 10);
        Shape s = round(0, 0, w, 10, 5);
        glow(s, done ? 0x3DFF9E : 0xE05CFF, 170, 7F);
        // The gradient runs horizontally across the full width w, so a shorter bar shows a
        // compressed gradient.
        g.setPaint(new GradientPaint(0, 0, c(done ? 0x1FBF74 : 0xB23DFF, 255),
                w, 0, c(done ? 0x8CFFC0 : 0xFF8BFF, 255)));
        g.fill(s);
        return done(img);
    }

    public static Sprite quests(String n1, int v1, int o1, boolean d1,
                                String n2, int v2, int o2, boolean d2) {
        BufferedImage img = start(450, 218, 30);
        frame(450, 218, false);
        heading("scroll", "\u0417\u0430\u0434\u0430\u043d\u0438\u044f \u0434\u043d\u044f");
        int rows = 0;
        float y = 69;
        // Rows start at y 69 and step by 72, six pixels more than a box's height. If only n2 is
        // given it takes the first slot.
        if (n1 != null) {
            quest(y, n1, v1, o1, d1);
            y += 72;
            rows++;
        }
        if (n2 != null) {
            quest(y, n2, v2, o2, d2);
            rows++;
        }
        // The placeholder appears only when both names are null.
        if (rows == 0) {
            centred("\u0417\u0430\u0434\u0430\u043d\u0438\u044f \u0441\u043a\u043e\u0440\u043e \u043f\u043e\u044f\u0432\u044f\u0442\u0441\u044f", 225, 145, regular(19), 0xB9AEDD);
        }
        return done(img);
    }

    /** Карта награды: «ежедневная награда готова!» с золотой кнопкой. */
    public static Sprite reward(boolean claimable, String next) {
        BufferedImage img = start(450, 112, 30);
        frame(450, 112, true);
        if (claimable) {
            Font big = bold(17);
            text("\u0415\u0436\u0435\u0434\u043d\u0435\u0432\u043d\u0430\u044f \u043d\u0430\u0433\u0440\u0430\u0434\u0430", 112, 50, big, 0xFFD94A);
            text("\u0433\u043e\u0442\u043e\u0432\u0430!", 113, 78, big, 0xFFD94A);
            // «ЗАБРАТЬ» — золотая кнопка.
            Shape btn = round(314, 34, 116, 48, 11);
            glow(btn, 0xFFB52E, 220, 14F);
            g.setPaint(new GradientPaint(0, 34, c(0xFFE27A, 255),
                    0, 82, c(0xE89A0C, 255)));
            g.fill(btn);
            Font bf = bold(21);
            g.setFont(bf);
            g.setColor(c(0x3A2400, 255));
            g.drawString("\u0417\u0430\u0431\u0440\u0430\u0442\u044c", 372 - width("\u0417\u0430\u0431\u0440\u0430\u0442\u044c", bf) / 2, 66);
        } else {
            // next is only read in this branch; in the claimable branch it is ignored.
            text("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u043d\u0430\u0433\u0440\u0430\u0434\u0430", 113, 50, bold(20), 0xFFFFFF);
            text(next, 113, 79, regular(19), 0xFFD94A);
        }
        gem(300, 22, 4, 0xFFE08A);
        gem(424, 18, 5, 0xFFE08A);
        return done(img);
    }

    public static Sprite wipe(String until) {
        BufferedImage img = start(450, 128, 30);
        frame(450, 128, false);
        icon("info", 28, 28, 72);
        text("\u0414\u043e \u0432\u0430\u0439\u043f\u0430", 119, 40, regular(20), 0xC779FF);
        text(until, 119, 76, bold(32), 0xFFFFFF);
        text("\u0414\u043e\u043d\u0430\u0442 \u0438 \u0438\u043c\u043f\u0430\u043a\u0442\u044b \u043e\u0441\u0442\u0430\u044e\u0442\u0441\u044f", 119, 107, regular(19), 0xF4F1FF);
        return done(img);
    }


    /** Подсказка под картами. */
    public static Sprite hints(String toggle) {
        BufferedImage img = start(464, 40, 10);
        g.setColor(c(0x0C0628, 170));
        g.fill(round(0, 0, 464, 40, 10));
        String[][] k = {{"[Esc]", "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c"}, {"[M]", "\u041c\u0435\u043d\u044e"}, {"[" + toggle + "]", "\u0412\u0438\u0434"}};
        float[] x = {3, 212, 350};
        Font labelF = regular(17);
        Font hintF = regular(19);
        for (int i = 0; i < 3; i++) {
            // Плашка клавиши по размеру аббревиатуры, но не уже 48 px.
            float bw = Math.max(48, width(k[i][0], labelF) + 18);
            box(x[i], 2, bw, 36, 8, 0x23106A, 0x160A48, 0x5A2CD0);
            float aw = width(k[i][0], labelF);
            text(k[i][0], x[i] + (bw - aw) / 2, 26, labelF, 0xD9C2FF);
            text(k[i][1], x[i] + bw + 10, 27, hintF, 0xFFFFFF);
        }
        return done(img);
    }

    /** Тёмная виньетка-заливка под попапом; центр прозрачный. */
    public static Sprite vignette(float w, float h) {
        BufferedImage img = start(w, h, 0);
        // The fully transparent centre sits slightly above the middle, at 46 percent of the
        // height, and alpha climbs to 70 at half the radius and 215 at the edge.
        g.setPaint(new RadialGradientPaint(new Point2D.Float(w / 2, h * 0.46F), Math.max(w, h) * 0.72F,
                new float[] {0F, 0.5F, 1F}, new Color[] {
                        c(0x2A0C70, 0), c(0x12043A, 70), c(0x03000E, 215)
                }));
        g.fill(new Rectangle2D.Float(0, 0, w, h));
        return done(img);
    }

    /** Искра: вытянутая светящаяся капля. */
    public static Sprite spark() {
        BufferedImage img = start(7, 12, 12);
        Ellipse2D e = new Ellipse2D.Float(1.5F, 2F, 4F, 8F);
        glow(e, 0xD070FF, 230, 9F);
        fill(e, 0xFBEAFF, 255);
        return done(img);
    }

    public static Sprite chest() {
        BufferedImage img = start(76, 76, 14);
        icon("chest", 0, 0, 76);
        return done(img);
    }

    public static Sprite coin() {
        BufferedImage img = start(26, 26, 12);
        glow(new Ellipse2D.Float(2, 2, 22, 22), 0xFFB52E, 200, 8F);
        icon("coin", 0, 0, 26);
        return done(img);
    }

    /** Комета: яркое ядро с широким свечением. */
    public static Sprite comet() {
        BufferedImage img = start(10, 10, 22);
        Ellipse2D e = new Ellipse2D.Float(2, 2, 6, 6);
        glow(e, 0xC878FF, 255, 18F);
        fill(e, 0xFFFFFF, 230);
        return done(img);
    }

    /** Косой блик для анимации скольжения. */
    public static Sprite shine() {
        BufferedImage img = start(64, 58, 4);
        // Cyclic mode reflects the ramp, so alpha rises from 0 at x 0 to 90 at x 32 and falls back
        // to 0 at 64, putting the peak in the middle of the slanted band.
        g.setPaint(new GradientPaint(0, 0, c(0xFFFFFF, 0), 32, 0, c(0xFFFFFF, 90), true));
        // A parallelogram leaning left from top to bottom.
        g.fill(tri(20, 0, 64, 0, 44, 58, 0, 58));
        return done(img);
    }

    /** Строка ивента: редкое событие — на подложке, обычное — текст с тенью. */
    public static Sprite line(String s, int rgb, boolean rare) {
        Font f = regular(18);
        // Rare lines get 14 pixels of padding each side around the chip; plain lines get 6 extra
        // for the 1-pixel shadow offset.
        float w = width(s, f) + (rare ? 28 : 6);
        BufferedImage img = start(w, 28, 10);
        if (rare) {
            // Стеклянная подложка.
            Shape chip = round(0, 0, w, 28, 9);
            fill(chip, 0x0C0628, 215);
            stroke(chip, 0x7B3CF0, 255, 1.6F);
        } else {
            // Обычный текст без плашки — с тенью.
            text(s, 4, 21, f, 0x000000);
        }
        // Drawn after the black copy, so in the plain case the shadow shows 1 pixel right and 1
        // pixel down.
        text(s, rare ? 14 : 3, 20, f, rgb);
        return done(img);
    }

    /** Окно вкладки: рама, бренд и необязательный нижний разделитель. */
    public static Sprite tabWindow(int w, int h, int footY) {
        BufferedImage img = start(w, h, 34); // тень + рамка под панель
        frame(w, h, false);
        Brand.draw(w / 2F, 66, 46);
        float tw = centred("\u0412\u041b\u0410\u0421\u0422\u042c \u0412\u041e \u0422\u042c\u041c\u0415", w / 2F, 101, regular(21), 0xD9CCF8);
        gem(w / 2F - tw / 2 - 20, 93, 6, 0xB45CFF);
        gem(w / 2F + tw / 2 + 20, 93, 6, 0xB45CFF);
        gem(44, 44, 11, 0xC77BFF);
        gem(w - 44, 44, 11, 0xC77BFF);
        // Zero or a negative value skips the separator; otherwise it sits footY pixels above the
        // bottom.
        if (footY > 0) {
            // Нижний разделитель с ромбом.
            g.setColor(c(0x7438E0, 220));
            // Each bar is w/2 - 64 long: the first runs from 40 to w/2 - 24 and the second from
            // w/2 + 24 to w - 40, leaving 24 pixels either side of the rhomb.
            g.fill(new Rectangle2D.Float(40, h - footY, w / 2F - 64, 2));
            g.fill(new Rectangle2D.Float(w / 2F + 24, h - footY, w / 2F - 64, 2));
            g.setStroke(new BasicStroke(2.4F));
            g.setColor(c(0xB45CFF, 255));
            // Centred 1 pixel below the bar's top, on the middle of the 2-pixel line.
            g.draw(rhomb(w / 2F, h - footY + 1, 9));
        }
        return done(img);
    }

    /** Две стеклянные плашки для верхней строки вкладки. */
    public static Sprite tabChips(String site, String time) {
        BufferedImage img = start(640, 50, 14);
        Font f = bold(23);
        // Each chip is 72 wider than its text: icon at 16, text at 56, and 16 of right padding.
        float s = width(site, f) + 72;
        float t = width(time, f) + 72;
        // If both chips together are wider than 624 the gap goes negative and the first chip
        // starts left of x 0.
        float gap = (640 - s - t - 16) / 2F; // плашки по центру
        box(gap, 0, s, 48, 12, 0x190E52, 0x110938, 0x452AB0);
        icon("friends", gap + 16, 8, 32);
        text(site, gap + 56, 32, f, 0x7CFF9E);
        box(gap + s + 16, 0, t, 48, 12, 0x190E52, 0x110938, 0x452AB0);
        icon("clock", gap + s + 32, 9, 30);
        text(time, gap + s + 72, 32, f, 0xF6F2FF);
        return done(img);
    }

    /** Строка ТАБ-списка: выделенная, подсвеченная или обычная. */
    public static Sprite tabRow(int w, int h, boolean fill, boolean neon) {
        BufferedImage img = start(w, h, 16); // запас под тень
        // neon wins over fill when both are true.
        if (neon) {
            // Выделение: полупрозрачная заливка и тонкий контур.
            Shape s = round(0, 0, w, h, 11);
            fill(s, 0x07031C, 90);
            stroke(s, 0x3A2288, 110, 1.4F);
        } else if (fill) {
            // Подсвеченная строка в стиле главной ленты.
            vivid(0, 0, w, h - 4, 11, false);
        } else {
            // The fill and default variants use h - 4 for their height, while the neon variant
            // uses the full h.
            box(0, 0, w, h - 4, 11, 0x1D1060, 0x120A40, 0x452AB0);
        }
        return done(img);
    }

    /** Вертикальные бары пинга + значение. */
    public static Sprite tabPing(int bars, String txt) {
        Font f = regular(19);
        BufferedImage img = start(width(txt, f) + 40, 28, 8);
        // Four or more bars get one colour, exactly three another, and anything below three a
        // third.
        int rgb = bars >= 4 ? 0x3DFF6E : bars == 3 ? 0xFFD23F : 0xFF4D6D;
        for (int i = 0; i < 4; i++) {
            // Bar i sits at x i*8 with height (i+1)*5 (5, 10, 15, 20), and every bar's bottom is
            // at y 22. Bars at or beyond the count are grey at alpha 120; a count of 0 or less
            // leaves all four grey.
            fill(round(i * 8, 22 - (i + 1) * 5, 5.5F, (i + 1) * 5, 2),
                    i < bars ? rgb : 0x6A648A, i < bars ? 255 : 120);
        }
        text(txt, 38, 21, f, 0xE6E2F2);
        return done(img);
    }

    /** Подпись внизу вкладки. */
    public static Sprite tabFoot(String txt) {
        Font f = regular(21);
        BufferedImage img = start(width(txt, f) + 8, 30, 8);
        text(txt, 4, 22, f, 0xD9CCF8);
        return done(img);
    }

    /** Бейдж: золотой или зелёный. */
    public static Sprite tag(String txt, boolean gold) {
        Font f = bold(20);
        // 26 extra pixels with the text drawn at x 13 leave 13 pixels of padding each side.
        float w = width(txt, f) + 26;
        BufferedImage img = start(w, 36, 12);
        Shape b = round(0, 0, w, 36, 7);
        // Мягкое свечение в тон бейджа.
        glow(b, gold ? 0xFFB52E : 0x2FD27A, gold ? 150 : 90, 8F);
        g.setPaint(new GradientPaint(0, 0, c(gold ? 0xFFD93F : 0x17583A, 255),
                0, 36, c(gold ? 0xF0A81F : 0x0F3A28, 255)));
        g.fill(b);
        // Тонкий контур.
        g.setColor(c(gold ? 0xFFF0A8 : 0x2FA86A, 255));
        g.setStroke(new BasicStroke(1.6F));
        g.draw(b);
        g.setFont(f);
        g.setColor(c(gold ? 0x3A2600 : 0xFFFFFF, 255));
        g.drawString(txt, 13, 25);
        return done(img);
    }

    /** Оверлей иконки под курсором — тот же язык, что слот: мягкая заливка + рамка. */
    public static Sprite hover(int w, int h, boolean off, boolean gold) {
        BufferedImage img = start(w, h, 20);
        Shape s = round(0, 0, w, h, 12);
        // off overrides gold, so a disabled gold icon gets the off colour.
        int rgb = off ? 0xFF4D6D : gold ? 0xFFE08A : 0xB45CFF;
        // The fill is nearly transparent at alpha 36 so the icon underneath stays visible; glow
        // and outline carry the highlight.
        g.setColor(c(rgb, 36));
        g.fill(s);
        glow(s, rgb, 200, 12F);
        g.setColor(c(rgb, 230));
        g.setStroke(new BasicStroke(2F));
        g.draw(s);
        return done(img);
    }
}
