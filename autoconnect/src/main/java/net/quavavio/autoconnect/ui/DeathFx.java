/*
 * Draws an animated full-window death screen from six staggered panels (header, killer, fight
 * debrief, corpse, life stats, action buttons), laid out on a 1920x1080 design grid fitted to the
 * window, plus a parallaxing model or face of the killer. render sets up the pose and calls draw,
 * which sends every fill and text sprite through a Pen. Each panel is wrapped in begin/end, which
 * push its eased entrance, parallax and bob transform and set the shared alpha. begin also stores
 * each panel's transform in groups, so hit only maps clicks correctly after a frame has been
 * drawn, and act then runs the chosen action.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Supplier;

import net.quavavio.autoconnect.LifeSummary;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_640;
import net.minecraft.class_742;

import org.lwjgl.glfw.GLFW;

/**
 * All state is static, so only one death screen is animated at a time; the private constructor
 * blocks instances.
 */
public final class DeathFx {
    private DeathFx() {}

    // mod colours on the dark background
    private static final int MINT = 0x4de3a1, CORAL = 0xff5470, VIOLET = 0x7c4dff,
            LILAC = 0xb79cff, AMBER = 0xffb547, MUTED = 0x8f86ad, TEXT = 0xf1eefa;

    /**
     * Time of the first render after reset; 0 means not yet opened, and ready() stays false until
     * render sets it.
     */
    private static long openedAt;
    /**
     * Space state from the previous frame; starting true means a key already held when the screen
     * opens must be released and pressed again before render reports it.
     */
    private static boolean spaceWas = true;
    /**
     * Set once render or model throws; nothing in this class clears them, not even reset, so the
     * failed part stays off afterwards.
     */
    private static boolean broken, modelBroken;
    /**
     * Milliseconds after opening before space can close the screen; the respawn button is styled
     * as primary only after this too, unless fakeLeft is set.
     */
    static final long READY = 1300L;
    /**
     * Override for the corpse countdown; -2 means none and WarHud.bodyLeft() is used, and any
     * other value also makes the respawn button primary without waiting for READY.
     */
    static int fakeLeft = -2;
    /**
     * When non-null, fakePos replaces the corpse coordinates and fakeStrip supplies the five stat
     * strings in cell order.
     */
    static int[] fakePos;
    static String[] fakeStrip;

    /** Forget open-state so the next opening starts its animation from zero. */
    public static void reset() { openedAt = 0; spaceWas = true; }

    /**
     * False after any failure in render, or whenever HudMain.ok() is false.
     */
    public static boolean ok() { return !broken && HudMain.ok(); }
    /**
     * Always false before the first render because openedAt is 0; opened at time t, it turns true
     * from t + 1300 ms.
     */
    public static boolean ready() { return openedAt != 0 && System.currentTimeMillis() - openedAt >= READY; }

    // ---------- animation: staggered panels ----------

    static float ease(double p) {
        // Smoothstep on the clamped progress: ease(0.25) = 0.0625 × 2.5 = 0.15625, ease(0.5) =
        // 0.5, and anything past 1 stays 1, so callers can pass raw negative or overshooting
        // times.
        p = Math.max(0, Math.min(1, p));
        return (float) (p * p * (3 - 2 * p));
    }

    /** every panel's current transform, computed from the clock */
    private static final class Group {
        float cx, cy; // panel centre (physical px)
        float dx, dy; // parallax, bob and entrance offset (physical px)
        float sc = 1;
        float w, h;   // local size, for hit-test
    }
    /**
     * One slot per panel index passed to begin: 0 header, 1 killer, 2 debrief, 3 corpse, 4 stats
     * strip, 5 action row.
     */
    private static final Group[] groups = {
        new Group(), new Group(), new Group(), new Group(), new Group(), new Group()
    };
    /**
     * Per-frame layout state set by draw: the top-left of the centred design area and its scale in
     * physical px; alpha is the current panel's fade, which rect, text and sprite multiply in and
     * end resets to 1.
     */
    private static float originX, originY, scale, alpha = 1;
    /** True between a successful begin and its end, while a panel transform is pushed. */
    private static boolean open;

    /** Opens a panel's animated transform; false while the panel is still invisible. */
    private static boolean begin(int g, float x, float y, float w, float h,
            long start, long now, float drift, float mx, float my) {
        // Each panel eases in over 650 ms after its own start delay; now is the screen's elapsed
        // time, so with start 160 the killer panel is half in at 160 + 325 = 485 ms.
        float p = ease((now - start) / 650.0);
        // Callers return early on false and call end() only after a true result, so every push is
        // matched by one pop.
        if (p <= 0.01f) return false;
        Group gr = groups[g];
        gr.w = w; gr.h = h;
        gr.sc = 0.93f + 0.07f * p;
        // Panel centre in physical px; for the header at x 76, w 1768, with scale 1 and originX 0,
        // cx = 76 + 884 = 960.
        float cx = originX + (x + w / 2f) * scale;
        float cy = originY + (y + h / 2f) * scale;
        gr.cx = cx; gr.cy = cy;
        // Parallax moves against the cursor: mx runs about -0.5 to 0.5, so at the right edge with
        // drift 11 and scale 1 the panel shifts 5.5 px left.
        gr.dx = -mx * drift * scale;
        // Vertical offset sums parallax, a slow sine bob shifted in phase by g so panels don't
        // move in step, and an entrance slide that starts 34 design px low and reaches 0 at p = 1.
        gr.dy = -my * drift * scale
                + (float) Math.sin(now / 1300.0 + g) * 2.2f * scale
                + (1 - p) * 34 * scale;
        alpha = p;
        // Transform order: move to the animated centre, scale by sc there, then step back half the
        // panel, so the panel's top-left becomes the local origin for rect and text coordinates.
        pen.push(cx + gr.dx, cy + gr.dy, gr.sc, -w / 2f * scale, -h / 2f * scale);
        open = true;
        return true;
    }

    private static void end() {
        pen.pop();
        open = false;
        // Restores full opacity so drawing outside a panel is not faded.
        alpha = 1;
    }

    /** the element's rect in physical pixels, animated, for hit-testing */
    private static float[] where(int g, float x, float y, float w, float h) {
        Group gr = groups[g];
        // Replays begin's transform from the values it stored: local point (x, y) lands at centre
        // + (x − w/2)·scale·sc, using whatever the most recent begin call for that group recorded.
        float cx = gr.cx + gr.dx, cy = gr.cy + gr.dy;
        float dx = cx + (x - gr.w / 2) * scale * gr.sc;
        float dy = cy + (y - gr.h / 2) * scale * gr.sc;
        return new float[]{dx, dy, w * scale * gr.sc, h * scale * gr.sc};
    }

    private static boolean inside(float[] r, double mx, double my) {
        // Half-open test: the left and top edges count as inside, the right and bottom edges
        // don't.
        return mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
    }

    /**
     * Which clickable was hit: 0 = respawn, 1 = call clan, 2 = compass mark
     * toggle, -1 = none. Hit-tests the animated rects in physical pixels.
     */
    public static int hit(double px, double py) {
        // Incoming coordinates are multiplied by the same factor gs that render divides the pose
        // by, giving the physical px the panels were laid out in.
        double gs = class_310.method_1551().method_22683().method_4495();
        double mx = px * gs, my = py * gs;
        // "Respawn" — the action row's button at (0,0) 600x92
        if (inside(where(5, 0, 0, 600, 92), mx, my)) return 0;
        // "Call clan" — the outlined button at x624 y0 430x92
        if (inside(where(5, 624, 0, 430, 92), mx, my)) return 1;
        // compass mark toggle row in the body panel
        if (inside(where(3, 34, 426, 352, 46), mx, my)) return 2;
        // Respawn is tested first, then the clan button, then the toggle; clicks elsewhere,
        // including on non-clickable panels, give -1.
        return -1;
    }

    /** Run an action from hit(). */
    public static void act(int what) {
        // Only 1 and 2 are handled here; 0, -1 and other values do nothing. The toggle flips the
        // bodymark setting that drawBody reads for the switch.
        if (what == 1) WarHud.callClan();
        else if (what == 2) HudConfig.set("bodymark", !HudConfig.on("bodymark"));
    }

    // ---------- text as pre-rasterised sprites ----------

    static HudArt.Sprite txt(String s, float px, boolean bold, int rgb) {
        // Rasterises s into an image the measured width plus 6 px wide and 1.36× the font size
        // tall; glyphs start 2 px in with the baseline at 1.04× the size.
        Font f = bold ? HudArt.bold(px) : HudArt.regular(px);
        // a little slack so descenders aren't clipped
        BufferedImage im = HudArt.start(HudArt.width(s, f) + 6, px * 1.36f, 4);
        HudArt.text(s, 2, px * 1.04f, f, rgb);
        return HudArt.done(im);
    }

    /** Chamfered panel plate with soft drop shadow, sized to (w,h) px. */
    static HudArt.Sprite panelBg(float w, float h) {
        // Chamfer size for the top-right corner, in the same px as w and h.
        float cut = 26;
        BufferedImage im = HudArt.start(w, h, 22f);
        Graphics2D g = HudArt.g;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // three soft drop-shadow layers (stepped, no blur pass needed)
        for (int i = 3; i >= 1; i--) {
            // Three copies of the outline shifted by (12,15), (8,10) and (4,5) px, each at alpha
            // 46, overlap so the shadow gets darker toward the panel.
            g.setColor(HudArt.c(0x000000, 46));
            Path2D sp = cut(w, h, cut);
            g.fill(sp.createTransformedShape(
                    AffineTransform.getTranslateInstance(i * 4, i * 5)));
        }
        // A full-size faint white fill, then the dark body inset by 1 px with a chamfer 1 smaller,
        // leaves a 1 px hairline border around the plate.
        g.setColor(HudArt.c(0xffffff, 34)); // hairline
        g.fill(cut(w, h, cut));
        g.translate(1, 1);
        g.setColor(HudArt.c(0x120e1e, 244));
        g.fill(cut(w - 2, h - 2, cut - 1));
        return HudArt.done(im);
    }

    private static Path2D cut(float w, float h, float c) {
        Path2D.Float p = new Path2D.Float();
        // Straight top edge to w − c, diagonal down to (w, c), then the right, bottom and left
        // edges, so only the top-right corner is cut.
        p.moveTo(0, 0); p.lineTo(w - c, 0); p.lineTo(w, c);
        p.lineTo(w, h); p.lineTo(0, h); p.closePath();
        return p;
    }

    /** Ten hearts with half-fill, 34px each. */
    static HudArt.Sprite hearts(double full) {
        // Each heart cell is 34 px plus a 6 px gap, so the image is 400 px wide for ten.
        float sz = 34, gap = 6;
        BufferedImage im = HudArt.start(10 * (sz + gap), sz + 4, 2f);
        Font f = HudArt.bold(sz);
        // dark ghosts behind, then the fill clipped per col
        for (int i = 0; i < 10; i++) {
            float x = i * (sz + gap);
            HudArt.text("\u2665", x, sz, f, 0x2a2238);
            // Fill for heart i, clamped to 0..1. With full = 7.5, heart 7 gets 0.5 and is drawn
            // half filled while heart 8 gets 0; fractions below 0.5 draw no fill and 0.5 up to
            // below 1 draw exactly half.
            double f2 = Math.max(0, Math.min(1, full - i));
            if (f2 >= 0.5) {
                // The clip is saved and restored so the next heart's ghost is not cut by this
                // heart's half-width clip.
                Shape keep = HudArt.g.getClip();
                HudArt.g.clip(new Rectangle2D.Float(x, 0, f2 >= 1 ? sz : sz * 0.5f, sz + 4));
                HudArt.text("\u2665", x, sz, f, CORAL);
                HudArt.g.setClip(keep);
            }
        }
        return HudArt.done(im);
    }

    static HudArt.Sprite sword() {
        BufferedImage im = HudArt.start(60, 60, 2f);
        Graphics2D g = HudArt.g;
        // Anti-aliasing off gives the three strokes hard pixel edges.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setColor(HudArt.c(LILAC, 255));
        g.setStroke(new BasicStroke(7, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        g.draw(new Line2D.Float(18, 40, 48, 10)); // blade
        g.setColor(HudArt.c(0x6b5a9e, 255));
        g.draw(new Line2D.Float(14, 30, 30, 46)); // guard
        g.draw(new Line2D.Float(8, 52, 18, 42));  // pommel
        return HudArt.done(im);
    }

    /** Countdown ring for the items left in the corpse. */
    static HudArt.Sprite ring(int left, int total) {
        // Square 248 px canvas; the track and arc sit 14 px in with a 14 px stroke.
        float S = 248;
        BufferedImage im = HudArt.start(S, S, 4f);
        Graphics2D g = HudArt.g;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(14, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g.setColor(HudArt.c(0x241c36, 255));
        g.draw(new Ellipse2D.Float(14, 14, S - 28, S - 28));
        // The amber arc starts at the top (90°) and runs clockwise by left/total of a turn, e.g.
        // left 450 of 900 sweeps −180°; left 0 shows only the dark track. total must be non-zero,
        // and drawBody always passes 900.
        if (left > 0) {
            g.setColor(HudArt.c(AMBER, 255));
            g.draw(new Arc2D.Float(14, 14, S - 28, S - 28,
                    90, -360f * left / total, Arc2D.OPEN));
        }
        // left is shown as minutes:seconds, e.g. 125 gives 2:05; a negative left shows a dash with
        // the no-items caption.
        String t = left < 0 ? "\u2014" : String.format("%d:%02d", left / 60, left % 60);
        Font f = HudArt.bold(62);
        // Number and caption are centred by measured width; the caption sits 34 px below the
        // number.
        HudArt.text(t, (S - HudArt.width(t, f)) / 2, S / 2 + 12, f, TEXT);
        String sub = left < 0 ? "вещей в трупе нет" : "вещи в трупе";
        Font fs = HudArt.regular(20);
        HudArt.text(sub, (S - HudArt.width(sub, fs)) / 2, S / 2 + 46, fs, MUTED);
        return HudArt.done(im);
    }

    // ---------- primitives (all coordinates authored in 1:1 px) ----------

    /** fillRect in scaled px, with the current alpha folded in */
    private static void rect(float x, float y, float w, float h, int rgb, int a) {
        // The panel's fade scales the given alpha, e.g. a = 30 at alpha 0.5 becomes 15, packed
        // into the top byte of the colour.
        a = (int) (a * alpha);
        pen.fill(x * scale, y * scale, (x + w) * scale, (y + h) * scale, a << 24 | rgb);
    }

    private static float text(String s, float px, boolean bold, int rgb, float x, float y) {
        // Sprites are cached under a key of size, weight, colour and text, so a changing string
        // such as a timer makes one entry per distinct value; the returned width is divided back
        // into design px for placing the next element.
        return pen.sprite("d|" + px + "|" + bold + "|" + rgb + "|" + s,
                () -> txt(s, px, bold, rgb), x * scale, y * scale, alpha) / scale;
    }


    private static void sprite(String key, Supplier<HudArt.Sprite> cook, float x, float y) {
        pen.sprite(key, cook, x * scale, y * scale, alpha);
    }

    private static float width(String s, float px, boolean bold) {
        return HudArt.width(s, bold ? HudArt.bold(px) : HudArt.regular(px));
    }

    private static void textRight(String s, float px, boolean bold, int rgb, float rightX, float y) {
        // The extra 4 px leaves room for the padding txt adds around the glyphs, so the visible
        // text ends near rightX.
        text(s, px, bold, rgb, rightX - width(s, px, bold) - 4, y);
    }

    /** Draw target for the death screen's fills and sprites. */
    interface Pen {
        /**
         * push must be balanced by pop; in this class only begin and end call them.
         */
        void push(float tx, float ty, float sc, float rx, float ry);
        void pop();
        void fill(float x1, float y1, float x2, float y2, int argb);
        float sprite(String key, Supplier<HudArt.Sprite> cook,
                float dx, float dy, float a);
    }

    /** Writes straight into the in-game matrix stack. */
    private static final class GamePen implements Pen {
        /**
         * Every Pen call goes to this one matrices object, so the transform pushed by begin
         * applies to all fills and sprites until end pops it.
         */
        final class_4587 m;
        GamePen(class_4587 m) { this.m = m; }
        public void push(float tx, float ty, float sc, float rx, float ry) {
            m.method_22903();
            m.method_22904(tx, ty, 0);
            m.method_22905(sc, sc, 1f);
            m.method_22904(rx, ry, 0);
        }
        public void pop() { m.method_22909(); }
        public void fill(float x1, float y1, float x2, float y2, int argb) {
            // Corners are rounded to whole pixels, so animated sub-pixel offsets snap for fills.
            class_332.method_25294(m, Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2), argb);
        }
        public float sprite(String key, Supplier<HudArt.Sprite> cook,
                float dx, float dy, float a) {
            HudTex.Tex t = HudTex.get(key, cook);
            HudTex.draw(m, t, dx, dy, a);
            return t.w;
        }
    }

    /**
     * Assigned at the start of each draw; the drawing helpers read it, so they only work inside
     * draw.
     */
    private static Pen pen;

    // ---------- render ----------

    /**
     * Render the death screen.
     * @return true if space was pressed this frame while closing is allowed.
     */
    public static boolean render(class_4587 matrices, int mouseX, int mouseY,
                                 boolean canClose, String killer) {
        class_310 mc = class_310.method_1551();
        // draw changes HudArt.k; the outer finally puts the caller's value back even when drawing
        // throws.
        float prevK = HudArt.k;
        try {
            long now = System.currentTimeMillis();
            // The first frame after reset starts the clock, so every delay below counts from when
            // the screen was first shown.
            if (openedAt == 0) openedAt = now;
            long elapsed = now - openedAt;

            int sw = mc.method_22683().method_4489();
            int sh = mc.method_22683().method_4506();
            double gs = mc.method_22683().method_4495();
            // Cursor offset from the window centre as a fraction of window size, about -0.5 to
            // 0.5; mouseX 480 at gs 2 on a 1920 px wide window gives (960 − 960)/1920 = 0.
            float mx = (float) ((mouseX * gs - sw / 2.0) / sw);
            float my = (float) ((mouseY * gs - sh / 2.0) / sh);
            // This value goes to draw as killer, while the killer parameter of render arrives in
            // draw as death and is shown only when this value is null.
            String hasKiller = LifeSummaryBridge.killer();

            // one pose for the backdrop and the geometry: 1f = 1 physical px
            matrices.method_22903();
            // Dividing by gs makes one unit of the pose one physical pixel, the space draw lays
            // everything out in.
            matrices.method_22905((float) (1 / gs), (float) (1 / gs), 1f);
            try {
                draw(new GamePen(matrices), sw, sh, elapsed, mx, my, hasKiller, canClose, killer);
            } finally {
                // Popped in finally so a throw in draw never leaves the extra scale on the
                // caller's stack.
                if (open) end();
                matrices.method_22909();
            }
            // Runs after the pose is popped, so model works in GUI coordinates and divides by gs
            // itself.
            if (hasKiller != null) model(mc, hasKiller, elapsed, mx, my, mouseX, mouseY);

            boolean space = GLFW.glfwGetKey(
                    mc.method_22683().method_4490(), GLFW.GLFW_KEY_SPACE) == 1;
            // True only on the frame space goes from up to down, after READY and while canClose;
            // holding space does not repeat it.
            boolean hit = space && !spaceWas && ready() && canClose;
            spaceWas = space;
            return hit;
        } catch (Throwable t) {
            // Any failure marks the screen broken, which ok() reports from then on, and this frame
            // returns false.
            broken = true;
            t.printStackTrace();
            return false;
        } finally {
            HudArt.k = prevK;
        }
    }

    /**
     * The whole death screen, drawn through {@code pen}; everything here is in
     * 1:1 design pixels and mapped to {@code sw × sh} physical.
     */
    static void draw(Pen pen, int sw, int sh, long elapsed,
            float mx, float my, String killer, boolean canClose, String death) {
        DeathFx.pen = pen;
        // 1920x1080 design, fitted to the window in steps of 0.02
        HudArt.k = Math.max(0.4f, Math.round(Math.min(sw / 1920f, sh / 1080f) * 50) / 50f);
        scale = HudArt.k;
        originX = (sw - 1920 * scale) / 2f;
        originY = (sh - 1080 * scale) / 2f;

        // Not null means a player killer was found; the killer and debrief panels switch to their
        // player layouts.
        boolean hasKiller = killer != null;

        // dark backdrop fading in over the game
        pen.fill(0, 0, sw, sh, (int) (206 * ease(elapsed / 500.0)) << 24 | 0x7040c);

        // Panels start at 100, 160, 290, 420, 560 and 720 ms in this order, which gives the
        // staggered entrance; the backdrop above fades to alpha 206 over 500 ms.
        drawHeader(elapsed, mx, my);
        drawKiller(elapsed, mx, my, killer, hasKiller, death);
        drawDebrief(elapsed, mx, my, hasKiller);
        drawBody(elapsed, mx, my);
        drawStrip(elapsed, mx, my);
        drawActions(elapsed, canClose);
    }

    private static void drawHeader(long elapsed, float mx, float my) {
        // Header band 1768×60 at design (76, 50); drift 3 makes it move least of the parallaxing
        // panels.
        if (!begin(0, 76, 50, 1768, 60, 100, elapsed, 3, mx, my)) return;
        // red body dot
        rect(0, 20, 14, 14, CORAL, 255);
        text("Ты погиб", 30, true, TEXT, 30, 4);
        // Time since opening as minutes:seconds, e.g. 83500 ms gives 1:23, right-aligned to the
        // panel's right edge.
        textRight("Прошло " + (elapsed / 1000 / 60) + ":" + String.format("%02d", (elapsed / 1000) % 60),
                22, false, MUTED, 1768, 12);
        end();
    }

    private static void drawKiller(long elapsed, float mx, float my, String killer, boolean hasKiller, String death) {
        // The plate sprite key holds only the size, so panels of equal size share one cached
        // background.
        if (!begin(1, 76, 132, 600, 632, 160, elapsed, 11, mx, my)) return;
        int w = 600, h = 632;
        String key = "d|bg|" + w + "|" + h;
        sprite(key, () -> panelBg(w, h), 0, 0);

        text(hasKiller ? "Убийца" : "Причина", 22, false, MUTED, 34, 24);
        if (!hasKiller) {
            // Falls back to the header text when no cause string is given.
            String who = death != null && !death.isEmpty() ? death : "Ты погиб";
            // no killer: show the death cause instead
            text(HudArt.fit(who, HudArt.bold(40), 530), 40, true, TEXT, 34, 80);
            text("Игроков рядом не было", 24, false, MUTED, 34, 140);
            end();
            return;
        }
        // The name is fitted to 360 px, which keeps it left of design x 558 where model() centres
        // the killer's figure.
        text(HudArt.fit(killer, HudArt.bold(54), 360), 54, true, TEXT, 34, 66);
        String sub = rankName(WarHud.deathRank);
        // The clan is appended only when a rank name was found; an unknown rank hides both.
        if (!sub.isEmpty() && !WarHud.deathClan.isEmpty()) sub = sub + " · клан " + WarHud.deathClan;
        if (!sub.isEmpty()) text(HudArt.fit(sub, HudArt.regular(24), 360), 24, false, LILAC, 34, 134);

        rect(34, 186, 532, 1, 0xffffff, 30); // divider

        // Dark square framed by four 1 px lines; the right and bottom lines sit at 117 and 289,
        // the last pixels inside the 84 px square.
        rect(34, 206, 84, 84, 0x0b0814, 255); // weapon chip
        // 1px frame
        rect(34, 206, 84, 1, 0xffffff, 30); rect(34, 289, 84, 1, 0xffffff, 30);
        rect(34, 206, 1, 84, 0xffffff, 30); rect(117, 206, 1, 84, 0xffffff, 30);
        sprite("d|sword", DeathFx::sword, 46, 218);
        text("В руке", 20, false, MUTED, 140, 208);
        text(HudArt.fit(WarHud.deathWeapon != null && !WarHud.deathWeapon.isEmpty()
            ? WarHud.deathWeapon : "Без названия", HudArt.bold(34), 420),
            34, true, TEXT, 140, 232);

        rect(34, 312, 532, 1, 0xffffff, 30);
        // deathHp is halved into hearts, e.g. 15 gives 7.5; the key includes the value, so each
        // health amount gets its own cached sprite.
        double full = WarHud.deathHp / 2.0;
        text("Осталось здоровья", 20, false, MUTED, 34, 328);
        sprite("d|hearts|" + full, () -> hearts(full), 34, 360);
        textRight(fmt(full), 34, true, TEXT, 566, 352);

        text("Ход боя · 12 с", 20, false, MUTED, 34, 428);
        // Legend placed from the right: the second label ends near the panel's right edge, and the
        // first entry sits 84 px further left.
        float leg = 566 - width("он", 18, false) - 24;
        rect(leg - 84, 438, 10, 10, MINT, 255); text("ты", 18, false, MUTED, leg - 84 + 16, 430);
        rect(leg, 438, 10, 10, CORAL, 255);       text("он", 18, false, MUTED, leg + 16, 430);

        float yb = 508;
        rect(34, yb, 532, 1, 0xffffff, 60); // axis
        List<int[]> strip = WarHud.deathStrip;
        if (strip.isEmpty()) {
            text("Нет данных о ходе боя", 20, false, MUTED, 34, yb + 22);
        } else {
            for (int[] seg : strip) {
                // seg[0] is placed on the 12-second axis as a fraction of 12000, capped at 518 so
                // a 12 px bar never passes the axis end at 566.
                float x = 34 + Math.min(518, seg[0] / 12000f * 518);
                // Each bar grows over 240 ms, starting at 700 ms plus up to 1500 ms by position:
                // seg[0] = 6000 starts at 1450 ms.
                float pp = ease((elapsed - (700 + (seg[0] / 12000f) * 1500)) / 240.0);
                if (pp <= 0) continue;
                // Height grows with seg[2]: 20 gives 20/10·14 + 4 = 32, capped at 46 above the
                // axis for seg[1] == 0 (mint) and 40 below it otherwise (coral).
                float th = Math.min(seg[1] == 0 ? 46 : 40, seg[2] / 10f * 14 + 4) * pp;
                if (seg[1] == 0) rect(x, yb - 2 - th, 12, th, MINT, 255);
                else rect(x, yb + 2, 12, th, CORAL, 255);
            }
        }
        // Tick labels every 3 s; the 0 and 12 labels are aligned inward to the axis ends and the
        // rest centred on their tick.
        for (int y = 0; y <= 12; y += 3) {
            String lab = y + " с";
            float lw = width(lab, 16, false);
            float lx = y == 0 ? 34 : y == 12 ? 566 - lw : 34 + y / 12f * 532 - lw / 2;
            text(lab, 16, false, MUTED, lx, 560);
        }
        end();
    }

    private static void drawDebrief(long elapsed, float mx, float my, boolean hasKiller) {
        // Without a player killer the debrief shows a single line and returns.
        if (!begin(2, 700, 132, 700, 632, 290, elapsed, 15, mx, my)) return;
        sprite("d|bg|700|632", () -> panelBg(700, 632), 0, 0);

        text("Разбор боя", 22, false, MUTED, 34, 24);
        if (!hasKiller) {
            text("Это был не бой с игроком", 28, true, MUTED, 34, 90);
            end();
            return;
        }
        double dealt = WarHud.deathDealt / 2.0;
        double taken = WarHud.deathTaken / 2.0;
        // The floor of 0.5 avoids dividing by zero; bars show each side's share of the total, e.g.
        // dealt 6 and taken 10 give 299·6/16 ≈ 112 and 299·10/16 ≈ 187 px.
        double most = Math.max(0.5, dealt + taken);
        // Numbers and bars count up together from 750 ms over one second.
        float p = ease((elapsed - 750) / 1000.0);
        String[] labels = {"Ты нанёс", "Ты получил"};
        double[] values = {dealt, taken};
        int[] colors = {MINT, CORAL};
        for (int i = 0; i < 2; i++) {
            float x = i == 0 ? 34 : 367;
            text(labels[i], 20, false, MUTED, x, 70);
            // fmt rounds to halves, so the count-up yields only a few distinct strings and sprite
            // keys; the returned width puts the heart right after the number.
            float nw = text(fmt(values[i] * p), 150, true, colors[i], x - 4, 92);
            text("\u2665", 46, true, colors[i], x + nw + 2, 168);
            rect(x, 286, 299, 8, 0x241c36, 255);
            rect(x, 286, (float) (299 * values[i] / most) * p, 8, colors[i], 255);
        }

        rect(34, 330, 632, 1, 0xffffff, 30);
        text("Ещё били", 20, false, MUTED, 34, 346);
        List<String[]> others = WarHud.deathOthers;
        // With no entries the loop below runs zero times, so only this message shows.
        if (others.isEmpty()) {
            text("Больше никто не бил", 24, false, MUTED, 34, 388);
        }
        // At most three rows; row i appears from 1000 + 160·i ms and is skipped before then.
        for (int i = 0; i < Math.min(3, others.size()); i++) {
            if (ease((elapsed - (1000 + i * 160)) / 400.0) <= 0) continue;
            float y = 380 + i * 62;
            // who also sets the avatar colour: & binds tighter than ^, so the name's hash flips
            // only the bits in 0x2f2f2f of the base colour, giving each name a fixed shade.
            String who = others.get(i)[0];
            if (i > 0) rect(34, y, 632, 1, 0xffffff, 30);
            // avatar colour derived from the name
            rect(34, y + 12, 38, 38, 0x6c4bc4 ^ who.hashCode() & 0x2f2f2f, 255);
            text(HudArt.fit(who, HudArt.regular(28), 400), 28, false, TEXT, 88, y + 12);
            textRight(others.get(i)[1] + " \u2665", 28, true, AMBER, 666, y + 12);
        }
        end();
    }

    private static String fmt(double v) {
        // Rounds to the nearest half: 3.3 → 6.6 → 7 → 3.5, shown as "3.5", while 4.0 shows "4"
        // with no decimal.
        double r = Math.round(v * 2) / 2.0;
        return r == Math.floor(r) ? Integer.toString((int) r) : Double.toString(r);
    }

    private static String rankName(String code) {
        // Linear lookup by exact code; null or unknown codes give an empty string, which callers
        // treat as no rank.
        for (String[] r : new String[][]{
                {"default", "Новичок"}, {"knigt", "Рыцарь"}, {"hunter", "Охотник"},
                {"titan", "Титан"}, {"overlord", "Владыка"}, {"king", "Король"},
                {"reaper", "Жнец"}, {"berserk", "Берсерк"}, {"anger", "Гнев"},
                {"fury", "Ярость"}, {"bloody", "Кровавый"}, {"devil", "Дьявол"},
                {"flame", "Пламя"}, {"aristocrat", "Аристократ"}, {"jesus", "Иисус"}
        }) if (r[0].equals(code)) return r[1];
        return "";
    }

    /**
     * The killer's player model, or the flat face from the tab list when the
     * player isn't loaded, parallaxing with the cursor like the rest of the
     * screen. Best-effort: any failure disables it for good.
     */
    private static void model(class_310 mc, String name, long elapsed,
                              float mx, float my, int mouseX, int mouseY) {
        // Skipped for good after one failure, since nothing here clears modelBroken, and also when
        // there is no world or before 450 ms.
        if (modelBroken) return;
        if (mc.field_1687 == null) return;
        float p = ease((elapsed - 450) / 800.0);
        if (p <= 0.02f) return;
        try {
            class_742 pl = null;
            // last loaded player whose profile name matches
            for (class_742 q : mc.field_1687.method_18456()) {
                // Keeps scanning, so the last matching player wins; the comparison ignores case.
                if (q.method_7334().getName().equalsIgnoreCase(name)) pl = q;
            }
            double gs = mc.method_22683().method_4495();
            // body centre: x=558 design px, feet at y=394
            float by = originY + 394 * scale + (-my * 26) * scale;
            float bx = originX + 558 * scale + (-mx * 26) * scale;
            // Target height grows from 72% to 100% of 300 design px as p rises.
            float size = 300 * scale * (0.72f + 0.28f * p);
            float px = (float) (bx / gs), py = (float) (by / gs);

            if (pl != null) {
                // model scale from the target height in GUI px
                int sc = Math.max(8, Math.round((float) (size / gs / 1.85f)));
                // The last float arguments are the model point minus the mouse position,
                // horizontally at the feet and vertically 0.62 of the target height above them.
                class_490.method_2486(Math.round(px), Math.round(py), sc,
                        px - mouseX, py - size / (float) gs * 0.62f - mouseY, pl);
            } else {
                // no loaded player → the face from the tab list skin
                class_640 info =
                    mc.method_1562() == null ? null
                        : mc.method_1562().method_2874(name);
                if (info != null) {
                    mc.method_1531().method_22813(info.method_2968());
                    RenderSystem.enableBlend();
                    // Alpha follows p so the face fades in; the colour is reset to opaque after
                    // drawing so later drawing isn't tinted.
                    RenderSystem.color4f(1, 1, 1, p);
                    // Face side is 150 design px in GUI px, drawn centred on px and 1.6 sides
                    // above the feet point.
                    int s = Math.round((float) (150 * scale / gs));
                    class_4587 fg = new class_4587();
                    // Two 8×8 regions of the 64×64 texture, at (8,8) and (40,8), are drawn to the
                    // same square, the second over the first.
                    class_332.method_25293(fg, Math.round(px - s / 2f), Math.round(py - s * 1.6f),
                            s, s, 8, 8, 8, 8, 64, 64);
                    class_332.method_25293(fg, Math.round(px - s / 2f), Math.round(py - s * 1.6f),
                            s, s, 40, 8, 8, 8, 64, 64);
                    RenderSystem.color4f(1, 1, 1, 1);
                }
            }
        } catch (Throwable t) {
            modelBroken = true;
            t.printStackTrace();
        }
    }

    private static void drawBody(long elapsed, float mx, float my) {
        // Corpse panel at design x 1424; the compass toggle rect in hit() is in this panel's local
        // coordinates.
        if (!begin(3, 1424, 132, 420, 632, 420, elapsed, 11, mx, my)) return;
        int w = 420, h = 632;
        String key = "d|bg|" + w + "|" + h;
        sprite(key, () -> panelBg(w, h), 0, 0);

        text("Твой труп", 22, false, MUTED, 34, 24);
        // ring
        int left = fakeLeft != -2 ? fakeLeft : WarHud.bodyLeft();
        String ck = "d|ring|" + left;
        // 900 is the full-ring value, so left = 900 draws a whole circle.
        sprite(ck, () -> ring(left, 900), 86, 64);

        int[] pos = fakePos != null ? fakePos : WarHud.bodyPos();
        // With no override and no corpse position, the player's own current block position is
        // shown.
        if (pos == null) pos = playerPos();
        String[] ax = {"X", "Y", "Z"};
        for (int i = 0; i < 3; i++) {
            float ax0 = 34 + i * 121;
            if (i > 0) rect(ax0 - 14, 336, 1, 62, 0xffffff, 30);
            text(ax[i], 18, false, MUTED, ax0, 332);
            // Negative values use the U+2212 minus sign instead of a hyphen.
            text(Integer.toString(pos[i]).replace("-", "−"),
                    34, true, TEXT, ax0, 354);
        }

        text("Метка на компасе", 24, false, TEXT, 34, 436);
        boolean on = HudConfig.on("bodymark");
        // Violet track with the white knob on the right when on, dark track with the knob on the
        // left when off; act(2) flips the setting.
        rect(322, 432, 64, 34, on ? VIOLET : 0x241c36, 255);
        rect(on ? 356 : 326, 436, 26, 26, on ? 0xffffff : MUTED, 255);
        text("После возрождения метка", 19, false, MUTED, 34, 490);
        text("ведёт к трупу", 19, false, MUTED, 34, 514);
        end();
    }

    private static int[] playerPos() {
        try {
            class_310 mc = class_310.method_1551();
            // No player gives 0, 0, 0, as does any exception.
            if (mc.field_1724 == null) return new int[]{0, 0, 0};
            return new int[]{
                (int) Math.floor(mc.field_1724.method_23317()),
                (int) Math.floor(mc.field_1724.method_23318()),
                (int) Math.floor(mc.field_1724.method_23321())};
        } catch (Throwable t) {
            return new int[]{0, 0, 0};
        }
    }

    private static void drawStrip(long elapsed, float mx, float my) {
        if (!begin(4, 76, 790, 1768, 92, 560, elapsed, 6, mx, my)) return;
        int w = 1768, h = 92;
        // Plate and four 1 px edges are drawn with rect, so they fade with the panel alpha.
        rect(0, 0, w, h, 0x110d1c, 232);
        rect(0, 0, w, 1, 0xffffff, 30);
        rect(0, h - 1, w, 1, 0xffffff, 30);
        rect(0, 0, 1, h, 0xffffff, 30);
        rect(w - 1, 0, 1, h, 0xffffff, 30);

        String[][] cells;
        // fakeStrip must hold at least five strings, used in cell order.
        if (fakeStrip != null) {
            cells = new String[][]{
                {"Прожито", fakeStrip[0]}, {"Убийств", fakeStrip[1]},
                {"Смертей", fakeStrip[2]}, {"K/D", fakeStrip[3]},
                {"Блоков добыто", fakeStrip[4]}};
        } else {
            LifeSummary life = LifeSummary.latest;
            int deaths = WarHud.deathDeaths;
            int kills = WarHud.deathKills;
            // Seconds split into hours and remaining minutes, e.g. 5000 gives "1 ч 23 мин".
            String lived = life == null ? "—"
                : (life.seconds / 3600) + " ч " + (life.seconds / 60 % 60) + " мин";
            // Negative counts show a dash; deaths of 0 divide by 1, so 7 kills give "7.0".
            // Replacing the comma keeps a dot in locales that format decimals with a comma.
            String kd = deaths < 0 || kills < 0 ? "—"
                : String.format("%.1f", kills / (double) Math.max(1, deaths)).replace(',', '.');
            cells = new String[][]{
                {"Прожито", lived}, {"Убийств", life == null ? "—" : Integer.toString(life.kills)},
                {"Смертей", deaths < 0 ? "—" : Integer.toString(deaths)},
                {"K/D", kd},
                {"Блоков добыто", life == null ? "—" : Integer.toString(life.blocks)}};
        }
        for (int i = 0; i < 5; i++) {
            // Five equal cells of 1768/5 = 353.6 px, split by 1 px lines.
            float x0 = i * (w / 5f);
            if (i > 0) rect(x0, 0, 1, h, 0xffffff, 30);
            text(cells[i][0], 19, false, MUTED, x0 + 34, 10);
            text(cells[i][1], 36, true, TEXT, x0 + 34, 34);
        }
        end();
    }

    private static void drawActions(long elapsed, boolean canClose) {
        // The action row has drift 0 and passes 0 for the cursor, so only its bob and entrance
        // move it; hit() maps clicks on it through group 5.
        if (!begin(5, 76, 910, 1768, 92, 720, elapsed, 0, 0, 0)) return;
        // Primary styling matches when render accepts space: canClose and READY passed, except
        // that a fakeLeft override skips the READY wait.
        boolean primary = canClose && (fakeLeft != -2 || ready());
        int bw = 600, bh = 92;
        rect(0, 0, bw, bh, primary ? VIOLET : 0x2b2640, 255);
        text("Возродиться", 38, true, primary ? 0xffffff : 0x7d7498, 34, 24);
        // Key hint chip inside the 600 px button, dimmer when not primary.
        rect(456, 29, 110, 34, 0xffffff, primary ? 46 : 18);
        text("Пробел", 22, true, primary ? 0xffffff : 0x6a6285, 470, 32);

        // Outline of the clan button, 430×92 at x 624, the same rect for which hit() returns 1.
        rect(624, 0, 430, 1, 0xffffff, 66);
        rect(624, bh - 1, 430, 1, 0xffffff, 66);
        rect(624, 0, 1, bh, 0xffffff, 66);
        rect(1053, 0, 1, bh, 0xffffff, 66);
        text("Позвать клан к трупу", 28, true, TEXT,
                624 + (430 - width("Позвать клан к трупу", 28, true)) / 2, 28);
        end();
    }
}
