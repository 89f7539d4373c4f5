/*
 * Runs client-side case-opening effects: take() turns incoming effect codes into shows or rarity
 * reveals, render() draws every live show each frame, and camera() flies the view around the
 * player's own show while it runs. All three share the SHOWS list, whose entries carry their start
 * and reveal times in wall-clock milliseconds, converted to 50 ms ticks for all animation.
 * render() builds each show twice through a Pen, once for a solid textured layer and once for a
 * glow layer, and each shape goes to only one of the two. Shows expire on their own once their
 * intro or finale has run, and render() removes them, as it does shows from another level. The
 * camera path hides the HUD while it flies and restores the saved setting on the first call that
 * returns no shot.
 */
package net.quavavio.autoconnect.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1159;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * Client-side 3D case-opening show. Effect codes spawn a show at the
 * case and later reveal its rarity; the show is drawn around the case,
 * and for the player's own roll the camera is flown around it.
 *
 * The camera picks one of six rhythms per show: a slow orbit closing in,
 * a spiral climb, a drift, a descent, a long sweep and a whip orbit. The
 * same rhythm is never picked twice in a row.
 */
public final class CaseFx {

    /**
     * Holds only static state and helpers, so no instance is ever made.
     */
    private CaseFx() {
    }

    /** Length of the build-up, in ticks. */
    private static final float INTRO = 300f;
    /** Finale length in ticks per rarity. */
    private static final float[] FINALE = {50f, 90f, 150f, 230f, 270f};
    /**
     * Finale colors indexed by rarity 0..4; take() only ever stores rarities in that range, so
     * finale() and FINALE can index without checks.
     */
    private static final int[] RARITY = {0xD8D8E8, 0x4FA3FF, 0xB45CFF, 0xFFB524, 0xFF3355};
    /** {core, rim} per theme: pure abstract geometry, nothing
     *  recognizable. The theme modulo {@link #SCENES} picks the scene. */
    private static final int[][] THEME = {
            {0x7C3AED, 0x22D3EE}, {0xFF6A1F, 0xFFD23F}, {0x7DD3FC, 0xE0F7FF},
            {0xB91C1C, 0xFF7A18}, {0x3B82F6, 0xE0E7FF}, {0xF472B6, 0xFDE68A},
            {0x10B981, 0xA7F3D0}, {0x22D3EE, 0xF0ABFC}, {0x8B5CF6, 0xFBBF24},
            {0xEF4444, 0xF9FAFB}, {0x059669, 0xBEF264}, {0x38BDF8, 0x818CF8},
            {0xFB7185, 0xFECDD3}, {0x6D28D9, 0xF43F5E}, {0xFACC15, 0xFFFFFF},
            {0x14B8A6, 0x99F6E4}, {0xF97316, 0x7C3AED}, {0x4ADE80, 0x22D3EE},
            {0xE879F9, 0x67E8F9}, {0x1D4ED8, 0x93C5FD}, {0xDC2626, 0xFBBF24},
            {0xFDE047, 0xFB923C}, {0x2DD4BF, 0xE9D5FF}, {0x4C1D95, 0xA3E635},
            {0xBE185D, 0xF9A8D4}, {0x0EA5E9, 0xFDE68A}, {0x9333EA, 0x34D399},
            {0xF43F5E, 0x60A5FA}, {0xD97706, 0xFEF3C7}, {0x6366F1, 0xF0FDFA}};
    /** Ten scenes, mixed with symmetry and spin-direction variants =
     *  thirty distinct moods. */
    private static final int SCENES = 10;

    /** One live show: its own color pair, spin and origin. */
    private static final class Show {
        /**
         * Index into THEME, 0..29, taken straight from the spawn code minus 20.
         */
        int theme;
        /**
         * World position of the case; reveals find their show by matching these within half a
         * block per axis.
         */
        double x, y, z;
        /**
         * Both are System.currentTimeMillis() stamps; revealAt is only meaningful once rarity is
         * set.
         */
        long start, revealAt;
        /**
         * Stays -1 until a reveal code arrives; every timing branch tests rarity < 0 to tell the
         * build-up from the finale.
         */
        int rarity = -1;
        /**
         * Only shows marked mine are considered by fly(), so other players' rolls are drawn but
         * never move the camera.
         */
        boolean mine;
        /** The level the show was spawned in — a show from another
         *  world must not hijack the camera after a dimension change. */
        Object world;
        /** 0 slow orbit closing in, 1 spiral climb, 2 drift, 3 descent,
         *  4 long sweep, 5 whip orbit. */
        int style;
        /** ±1 rotation direction. */
        int turn;
    }

    /**
     * Copy-on-write so render() can remove expired shows while iterating: each loop walks a
     * snapshot, and take() can add without disturbing a loop in progress.
     */
    private static final List<Show> SHOWS = new CopyOnWriteArrayList<>();
    /** Lazily created plain white texture. */
    private static class_2960 white;

    /**
     * Spawns a show (codes 20..49) or reveals the rarity of a running
     * one (codes 50..54). Codes from 100 up mark the player's own roll.
     *
     * @return {@code true} when the code belonged to the show.
     */
    public static boolean take(int code, double x, double y, double z) {
        // Own-roll codes are shifted down by 60 before the range checks, so 100..109 spawn themes
        // 20..29 and 110..114 reveal rarities 0..4; for example 112 gives c = 52, rarity 2.
        boolean mine = code >= 100;
        int c = mine ? code - 60 : code;
        class_310 mc = class_310.method_1551();
        if (c >= 20 && c <= 49) {
            // Caps the list at six live shows by dropping the oldest, which keeps both the draw
            // cost and the per-frame camera scan bounded.
            if (SHOWS.size() >= 6) {
                SHOWS.remove(0);
            }
            Show show = new Show();
            show.theme = c - 20;
            show.x = x;
            show.y = y;
            show.z = z;
            show.mine = mine;
            // Picked at spawn so one show keeps the same camera move for its whole life.
            show.style = nextStyle();
            show.turn = ThreadLocalRandom.current().nextBoolean() ? 1 : -1;
            show.start = System.currentTimeMillis();
            // Remembering the level lets render() and fly() drop or ignore this show after a
            // dimension change, since the level object will differ.
            show.world = mc.field_1687;
            SHOWS.add(show);
            return true;
        }
        // A reveal carries no show id, so it is matched by position: every unrevealed show within
        // 0.5 on each axis gets this rarity and the same reveal time. Codes in this range return
        // true even when no show matches.
        if (c >= 50 && c <= 54) {
            for (Show show : SHOWS) {
                if (Math.abs(show.x - x) < 0.5 && Math.abs(show.y - y) < 0.5
                        && Math.abs(show.z - z) < 0.5 && show.rarity < 0) {
                    // The rarity < 0 guard keeps a second reveal code from restarting a finale
                    // that is already running.
                    show.rarity = c - 50;
                    show.revealAt = System.currentTimeMillis();
                }
            }
            return true;
        }
        // Codes outside both ranges are left for other handlers to process.
        return false;
    }

    /**
     * Converts elapsed milliseconds to 50 ms game ticks; for example 15 000 ms gives 300 ticks,
     * the full INTRO.
     */
    private static float age(Show show, long now) {
        return (now - show.start) / 50f;
    }

    /**
     * An unrevealed show gets INTRO plus 80 spare ticks (380 ticks, 19 s) to receive its reveal
     * before it expires; a revealed one lasts its rarity's FINALE, counted from the reveal, e.g.
     * 270 ticks for rarity 4.
     */
    private static boolean over(Show show, long now) {
        if (show.rarity < 0) {
            return age(show, now) > INTRO + 80;
        }
        return (now - show.revealAt) / 50f > FINALE[show.rarity];
    }

    // ------------------------------------------------------------------
    // Render
    // ------------------------------------------------------------------

    public static void render(class_4587 matrices, class_4184 camera) {
        // Returns early so nothing, not even the client instance, is touched on frames without
        // shows.
        if (SHOWS.isEmpty()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        long now = System.currentTimeMillis();
        class_243 cam = camera.method_19326();
        for (Show show : SHOWS) {
            // Expired shows and shows from another level are removed here and nowhere else, so the
            // list only shrinks while something is being rendered.
            if (show.world != mc.field_1687 || over(show, now)) {
                SHOWS.remove(show);
                continue;
            }
            // Squared distance against 80 squared avoids a square root; a culled show keeps aging,
            // so returning later shows it further along its timeline.
            if (cam.method_1028(show.x, show.y, show.z) > 80 * 80) {
                continue; // culled; stays alive for when the camera returns
            }
            matrices.method_22903();
            // Draws in camera-relative coordinates, so every Pen coordinate below is an offset
            // from the case centre in blocks.
            matrices.method_22904(show.x - cam.field_1352,
                    show.y - cam.field_1351, show.z - cam.field_1350);
            class_1159 model = matrices.method_23760().method_23761();
            class_4597.class_4598 buffers =
                    mc.method_22940().method_23000();
            // Pass 0 draws the solid shapes on a layer textured with the plain white image; pass 1
            // draws the glow shapes on the second layer. Each pass flushes its layer right away so
            // the glow lands over the solid geometry of the same show.
            for (int pass = 0; pass < 2; pass++) {
                class_1921 layer = pass == 0
                        ? class_1921.method_23028(white())
                        : class_1921.method_23593();
                // Both passes run the full scene; the Pen's glow flag makes each quad() call drop
                // the shapes that belong to the other pass.
                draw(new Pen(buffers.getBuffer(layer), model, pass == 1),
                        show, age(show, now),
                        show.rarity < 0 ? -1
                                : (now - show.revealAt) / 50f);
                buffers.method_22994(layer);
            }
            matrices.method_22909();
        }
    }

    // ------------------------------------------------------------------
    // Camera control
    // ------------------------------------------------------------------

    /** The last style: an immediate repeat of a camera move reads as the
     *  animation getting stuck. */
    private static int lastStyle = -1;

    /**
     * Draws from five values and shifts any pick at or above the last one up by one, so the result
     * covers 0..5 without the previous style; e.g. last = 2 and a roll of 2 gives 3. The very
     * first pick, with no last style, draws from all six.
     */
    private static int nextStyle() {
        int style = ThreadLocalRandom.current().nextInt(5);
        if (style >= lastStyle && lastStyle >= 0) {
            style++; // skip the last one deterministically
        }
        if (lastStyle < 0) {
            style = ThreadLocalRandom.current().nextInt(6);
        }
        lastStyle = style;
        return style;
    }

    /**
     * Null means the HUD is not being overridden; non-null holds the setting to restore.
     */
    private static Boolean hudBefore;

    /** Hides the HUD while the camera is flown and restores the previous
     *  setting as soon as it no longer is. */
    private static void hud(class_310 mc, boolean on) {
        // Saves the player's own setting only on the first frame of a flight, so repeated calls
        // during the flight never overwrite it with the forced value.
        if (on) {
            if (hudBefore == null) {
                hudBefore = mc.field_1690.field_1842;
            }
            mc.field_1690.field_1842 = true;
        } else if (hudBefore != null) {
            mc.field_1690.field_1842 = hudBefore;
            hudBefore = null;
        }
    }

    /**
     * @return {x, y, z, yaw, pitch} when a show of my roll is right
     *         here, else {@code null}. Blended in, never snapped.
     */
    public static double[] camera(double px, double py, double pz,
            float yaw, float pitch) {
        class_310 mc = class_310.method_1551();
        // hud() runs on every call, so a frame returning null restores the HUD; callers have to
        // keep calling this each frame for the restore to happen.
        double[] shot = SHOWS.isEmpty() ? null : fly(mc, px, py, pz, yaw, pitch);
        hud(mc, shot != null);
        return shot;
    }

    private static double[] fly(class_310 mc, double px, double py,
            double pz, float yaw, float pitch) {
        long now = System.currentTimeMillis();
        // Only the first own show in this level that has not expired is used; others behind it are
        // skipped for this frame.
        for (Show show : SHOWS) {
            if (!show.mine || show.world != mc.field_1687
                    || over(show, now)) {
                continue;
            }
            // No flight without a player or while a screen is open.
            if (mc.field_1724 == null || mc.field_1755 != null) {
                return null;
            }
            double ddx = px - show.x, ddz = pz - show.z;
            // Horizontal distance only: if the player has moved more than 14 blocks from the case,
            // the flight stops.
            if (ddx * ddx + ddz * ddz > 14 * 14) {
                return null;
            }
            float a = age(show, now);
            // Ticks since the reveal, 0 before it.
            float fin = show.rarity < 0 ? 0f : (now - show.revealAt) / 50f;
            // Fades in over the first 34 ticks and out over the last 24 ticks of whatever phase is
            // running; e.g. at a = 17 the first factor is smooth(0.5) = 0.5, so the view sits
            // halfway between the player and the orbit.
            float blend = smooth(a / 34f)
                    * smooth((show.rarity < 0 ? INTRO + 80 - a
                            : FINALE[show.rarity] - fin) / 24f);
            double orbit;
            double radius;
            double height;
            // Every style below shapes its path from e, so each move completes its arc exactly
            // when the 300-tick build-up ends.
            float e = clamp(a / INTRO); // slow build
            double look = 1.1; // the eye aims at the waist
            switch (show.style) {
                case 0 -> { // slow orbit, closing in
                    // Each orbit starts from atan2(ddz, ddx), the player's own bearing from the
                    // case, so the flight begins on the side where the player stands rather than
                    // swinging around first.
                    orbit = Math.atan2(ddz, ddx) + show.turn * a * 0.012;
                    radius = 5.4 - 2.0 * smooth(e);
                    height = 2.3 + 0.35 * Math.sin(a * 0.03);
                }
                case 1 -> { // spiral climb
                    orbit = Math.atan2(ddz, ddx) + show.turn * a * 0.019;
                    radius = 3.4 + 2.2 * e;
                    height = 0.7 + 4.2 * smooth(e);
                }
                case 2 -> { // wide drift: the stage breathes
                    orbit = Math.atan2(ddz, ddx) + show.turn * Math.sin(a * 0.021) * 1.5;
                    radius = 4.1 - 0.9 * Math.sin(a * 0.013);
                    height = 0.35 + 0.25 * Math.sin(a * 0.05);
                    look = 1.7;
                }
                case 3 -> { // descent: from high above down to eye height
                    orbit = Math.atan2(ddz, ddx) + show.turn * a * 0.008;
                    radius = 1.2 + 3.4 * smooth(e);
                    height = 6.6 - 4.7 * smooth(e);
                    look = 0.8;
                }
                case 4 -> { // one long sweep around the whole show
                    orbit = Math.atan2(ddz, ddx)
                            + show.turn * (0.7 - 1.4 * smooth(e));
                    radius = 8.0 - 5.2 * smooth(e);
                    height = 3.2 - 1.5 * smooth(e);
                }
                default -> { // whip orbit that settles as the build completes
                    // e - 0.5e² rises fast and flattens at e = 1, so the orbit spins hard early
                    // and stops at 6 radians times turn; the sine wobble in radius and height is
                    // scaled by 1 - e and also dies out.
                    orbit = Math.atan2(ddz, ddx) + show.turn * 12.0 * (e - 0.5 * e * e);
                    radius = 4.6 + 1.1 * Math.sin(a * 0.045) * (1 - e);
                    height = 1.9 + 1.3 * Math.sin(a * 0.028) * (1 - e);
                }
            }
            if (show.rarity >= 0) {
                // The finale widens and lifts the orbit, more for rarer tiers.
                float rv = smooth(fin / 40f);
                // rv eases the widening in over 40 ticks after the reveal; e.g. rarity 4 adds 2.2
                // blocks of radius and 1.2 of height, while rarity 0 only adds 0.2 height.
                orbit += show.turn * fin * (0.006 + show.rarity * 0.005);
                radius += rv * (show.rarity * 0.55);
                height += rv * (show.rarity >= 3 ? 1.2 : 0.2);
                look += rv * show.rarity * 0.18; // the eye aims higher
            }
            double ex = show.x + Math.cos(orbit) * radius;
            double ey = show.y + height;
            double ez = show.z + Math.sin(orbit) * radius;
            // Look from the eye straight down the case.
            double gx = show.x - ex, gy = show.y + look - ey, gz = show.z - ez;
            // Yaw follows the game convention where atan2(-dx, dz) gives the facing; pitch is
            // negated because looking up is a negative pitch.
            float targetYaw = (float) Math.toDegrees(Math.atan2(-gx, gz));
            float targetPitch = (float) -Math.toDegrees(Math.atan2(gy,
                    Math.sqrt(gx * gx + gz * gz)));
            // Position and pitch blend linearly; the yaw difference is first wrapped into
            // -180..180 so the turn takes the short way, e.g. from -170 to 170 the difference 340
            // becomes -20.
            return new double[] {px + (ex - px) * blend, py + (ey - py) * blend,
                    pz + (ez - pz) * blend,
                    yaw + (((targetYaw - yaw) % 360f + 540f) % 360f - 180f) * blend,
                    pitch + (targetPitch - pitch) * blend};
        }
        return null;
    }

    // ------------------------------------------------------------------
    // The scene
    // ------------------------------------------------------------------

    @SuppressWarnings("java:S3776")
    private static void draw(Pen pen, Show show, float a, float fin) {
        // Core and rim colors come straight from the theme pair; core usually carries the main
        // shapes and rim the accents.
        int core = THEME[show.theme][0];
        int rim = THEME[show.theme][1];
        float grow = clamp(a / 30f);
        float glow = clamp(a / INTRO);
        // wind is 1 through the build-up and ramps to 0 over the last 30 ticks of the finale, so
        // everything fades out just as over() expires the show.
        float wind = fin < 0 ? 1 : clamp((FINALE[show.rarity] - fin) / 30f);
        // Scales alpha and size of the stage so it grows in over 30 ticks and fades with the
        // finale.
        float vis = grow * wind;

        // The place: a dark stage disc and rotating rune rings.
        pen.ring(false, -0.92f, 0, 2.6f * grow, 0, 0, 0x07040F, 0.72f * vis);
        // Four dashed rings shrinking by half a block each, stacked a hair apart in height to
        // avoid depth fighting, alternating colors and spin direction, with gaps every 3, 4, 5 and
        // 6 segments.
        for (int i = 0; i < 4; i++) {
            float radius = (2.55f - i * 0.5f) * grow;
            pen.ring(true, -0.9f + i * 0.004f, radius - 0.07f,
                    radius, a * (0.03f + i * 0.017f) * (i % 2 == 0 ? 1 : -1),
                    3 + i, i % 2 == 0 ? core : rim, 0.85f * vis);
        }
        // The beam through the case.
        pen.column(0.62f, -0.30f, -0.30f + 3.6f * glow, a * 0.05f, core, 0.30f * vis);

        // The FORM: each theme picks an abstract geometric scene; the
        // tens digit flips its spin or adds an echo.
        int form = show.theme % SCENES;
        int mood = show.theme / SCENES; // same form, flipped spin / added echo
        // Mood 1 feeds negative time, which reverses the signed scenes; scene() gives the staged
        // ones the absolute value so they still advance.
        float sway = mood == 1 ? -a : a;
        scene(pen, form, sway, core, rim, vis, glow);
        if (mood == 2) {
            // A fainter second scene with swapped colors.
            scene(pen, (form + 3) % SCENES, -a * 0.7f, rim, core, vis * 0.5f, glow);
        }

        // The relic resting in the case.
        float breathe = 1 + 0.12f * sin(a * (0.2f + glow * 0.5f));
        // Before the reveal the relic is a dark cube inside a faint spinning glow shell, breathing
        // and spinning faster as glow builds; after it, finale() replaces both.
        if (fin < 0) {
            pen.block(false, 0, 1.25f + 0.1f * sin(a * 0.07f), 0,
                    0.20f * breathe * grow, a * (0.05f + glow * 0.22f), 0x2A1650, 0.95f);
            pen.block(true, 0, 1.25f + 0.1f * sin(a * 0.07f), 0,
                    0.31f * breathe * grow, -a * (0.04f + glow * 0.17f),
                    0xFFFFFF, 0.16f + 0.2f * glow);
        } else {
            finale(pen, show.rarity, a, fin, wind);
        }
    }

    /** The payoff: shockwave rings, accent columns and a burst of
     *  crystals — the higher the tier, the more there is. */
    @SuppressWarnings("java:S3776")
    private static void finale(Pen pen, int rarity, float a, float fin, float wind) {
        // at reaches 1 over 14 ticks and scales the columns, halo rings and wings, so the payoff
        // grows in quickly after the reveal.
        int color = RARITY[rarity];
        float at = clamp(fin / 14f);
        // Every size multiplier grows by 0.55 per tier, e.g. 3.2 for rarity 4.
        float power = 1 + rarity * 0.55f;
        // Shockwave rings, one per tier, spreading one after another.
        for (int i = 0; i <= rarity; i++) {
            // Ring i starts 7 ticks after the one before and spreads for 24 ticks, then vanishes
            // because t leaves the open range; rarity 4 gives five rings, the last ending at tick
            // 52.
            float t = clamp((fin - i * 7f) / 24f);
            if (t > 0 && t < 1) {
                pen.ring(true, -0.8f + i * 0.2f,
                        t * 5.5f * power * 0.6f - 0.35f,
                        t * 5.5f * power * 0.6f, 0, 0, color, (1 - t) * 0.95f);
            }
        }
        // Both columns rise from the floor; the wider colored one grows with tier and the thin
        // white core grows taller and spins the other way.
        pen.column(0.35f + 0.18f * rarity, -0.8f, 2f + at * 5f * power,
                a * 0.12f, color, 0.62f * wind * at);
        pen.column(0.12f, -0.8f, 3f + at * 8f * power, -a * 0.20f,
                0xFFFFFF, 0.55f * wind * at);
        // The revealed relic and its counter-spinning glow shell.
        pen.block(false, 0, 1.35f, 0, 0.28f + 0.07f * rarity, a * 0.09f,
                color, 0.95f * wind);
        pen.block(true, 0, 1.35f, 0, 0.45f + 0.1f * rarity, -a * 0.07f,
                color, 0.35f * wind);
        // The burst: crystal shards flung out of the relic, then falling.
        int shards = 24 + rarity * 22;
        for (int i = 0; i < shards; i++) {
            // Stepping by the golden angle, about 137.5 degrees, spreads the shards evenly around
            // the relic without lining up into spokes.
            double ang = i * 2.39996;
            float depth = 0.4f + i % 7 * 0.13f;
            // The square root makes the burst fly out fast and slow down, reaching full spread at
            // tick 40.
            float spread = (float) (Math.sqrt(clamp(fin / 40f))
                    * depth * 4.0 * (0.7 + rarity * 0.2));
            // The quadratic term pulls shards down over time; at fin = 100 a shard with depth 0.4
            // has dropped 0.72 blocks.
            float dy = (float) Math.sin(i * 1.7) * spread * 0.6f
                    + clamp(fin / 40f) * 0.4f
                    - fin * fin * 0.00018f * depth; // gravity
            pen.shard(cos(ang) * spread, 1.35f + dy,
                    sin(ang) * spread, 0.05f + 0.012f * (i % 4),
                    i % 3 == 0 ? 0xFFFFFF : color, wind);
        }

        // ---- High tiers: NOT more of the same, but other objects. ----
        if (rarity >= 2) {
            // Stacked rune rings above the relic, one per tier above the first.
            for (int i = 0; i < rarity; i++) {
                // Each halo ring sits higher and wider than the one below and grows in with at,
                // bobbing on its own phase.
                float flight = (1.1f + i * 0.55f) * at;
                pen.ring(true, 0.5f + i * 0.45f + 0.15f * sin(fin * 0.09f + i),
                        flight - 0.06f, flight, fin * (0.05f + i * 0.02f) * (i % 2 == 0 ? 1 : -1),
                        5, i % 2 == 0 ? color : 0xFFFFFF, 0.9f * wind);
            }
        }
        if (rarity >= 3) {
            // Wings: two fans of strips spreading from the relic.
            for (int side = -1; side <= 1; side += 2) {
                // Nine strips per side run outward and curve up along a sine, tapering and
                // alternating between the tier color and a pale gold.
                for (int seg = 0; seg < 9; seg++) {
                    float t = seg / 9f;
                    float sway = 0.18f * sin(fin * 0.14f);
                    pen.strip(true, side * 0.3f, 1.35f, 0,
                            side * (0.45f + t * 2.6f) * at,
                            1.4f + (sin(t * 2.4) * 1.5f + sway * t * 3f) * at,
                            -0.25f * t, 0, 1, 0, 0.020f,
                            0.130f * (1 - t * 0.6f), seg % 2 == 0 ? color : 0xFFF2C2, 0.9f * wind, 0.1f * wind);
                }
            }
            // Twelve rays fan out and upward every 30 degrees, slowly rotating with the finale;
            // the normal is the tangent, so each ray is a flat strip seen edge-on from above.
            for (int i = 0; i < 12; i++) {
                double d = i * Math.PI / 6 + fin * 0.025;
                float len = 4.5f * at;
                pen.strip(true, 0, 1.35f, 0, cos(d) * len, 1.35f + 2.4f * at,
                        sin(d) * len, -sin(d), 0, cos(d), 0.020f, 0.28f,
                        color, 0.55f * wind, 0f);
            }
        }
        if (rarity >= 4) {
            // Two spirals of sparks climbing the case from the floor up.
            for (int wing = 0; wing < 2; wing++) {
                // Two opposite spirals of 70 sparks, half a turn apart, climbing up to 9 blocks
                // and narrowing as they rise.
                for (int i = 0; i < 70; i++) {
                    float t = i / 70f;
                    double a2 = wing * Math.PI + t * 14f + fin * 0.11;
                    float reach = 1.9f * (1 - t * 0.4f);
                    pen.shard(cos(a2) * reach, -0.6f + t * 9f * at,
                            sin(a2) * reach, 0.09f,
                            wing == 0 ? color : 0xFFD23F, wind);
                }
            }
        }
    }

    /** The ten abstract scenes: geometry and motion only. {@code u}
     *  is the signed time, {@code e} the build from 0 to 1. */
    private static void scene(Pen pen, int form, float u, int core, int rim, float vis, float e) {
        // Scenes that stage growth by thresholds or modulo phases get the absolute time, since a
        // negative time would keep them stuck at their start.
        float t = Math.abs(u);
        switch (form) {
            case 0 -> rift(pen, u, core, rim, vis, e);
            case 1 -> meteors(pen, t, core, rim, vis, e);
            case 2 -> crystals(pen, t, core, rim, vis, e);
            case 3 -> gates(pen, t, core, rim, vis, e);
            case 4 -> storm(pen, t, core, rim, vis, e);
            case 5 -> stars(pen, u, core, rim, vis, e);
            case 6 -> vortex(pen, u, core, rim, vis, e);
            case 7 -> helix(pen, u, core, rim, vis, e);
            case 8 -> cubes(pen, u, core, rim, vis, e);
            default -> lasers(pen, u, core, rim, vis, e);
        }
    }

    /** Spiral: tumbling blocks climbing the case with trailing sparks,
     *  and rings widening upwards. */
    @SuppressWarnings("java:S3776")
    private static void vortex(Pen pen, float u, int core, int rim, float vis, float e) {
        // Ninety motes spread outward and upward as the build-up completes; the outer ones turn
        // more slowly, so the spiral winds tighter over time.
        int motes = 90;
        for (int i = 0; i < motes; i++) {
            float t = i / (float) motes;
            double ang = i * 0.5 + u * (0.11 - t * 0.05);
            float reach = 0.4f + t * 2.4f * e;
            float height = -0.85f + t * 4.2f * e;
            pen.block(false, cos(ang) * reach, height, sin(ang) * reach,
                    (0.035f + 0.05f * t) * vis, (float) ang,
                    i % 3 == 0 ? rim : core, 0.9f * vis);
            if (i % 4 == 0) { // an offset trail particle
                pen.shard(cos(ang + 0.6) * reach * 1.15f, height + 0.1f,
                        sin(ang + 0.6) * reach * 1.15f, 0.05f,
                        rim, vis);
            }
        }
        // Stacked rings, wider the higher they sit.
        for (int i = 0; i < 6; i++) {
            // Ring heights and radii both scale with e, so the stack unfolds from a single ring at
            // the floor.
            float height2 = -0.6f + i * 0.7f * e;
            float reach2 = 0.6f + i * 0.42f * e;
            pen.ring(true, height2, reach2 - 0.04f, reach2,
                    u * (0.14f - i * 0.012f), 3, i % 2 == 0 ? core : rim,
                    0.55f * vis);
        }
    }

    /** Double helix: two mirrored strands with rungs and blocks at every
     *  fourth step. */
    @SuppressWarnings("java:S3776")
    private static void helix(Pen pen, float u, int core, int rim, float vis, float e) {
        int steps = 48;
        float radius = 1.75f;
        float px = 0, py = 0, pz = 0, qx = 0, qz = 0;
        // Walks one strand and mirrors it through the axis to get the other, drawing each segment
        // from the previous point, so point zero only seeds the previous-point variables.
        for (int s = 0; s <= steps; s++) {
            float t = s / (float) steps;
            double ang = t * 13f + u * 0.07;
            float x = cos(ang) * radius;
            float y = -0.85f + t * 4.4f * e;
            float z = sin(ang) * radius;
            float ox = -x, oz = -z; // strand B is strand A's mirror
            if (s > 0) {
                pen.strip(true, px, py, pz, x, y, z, 0, 1, 0, 0.07f, 0.07f,
                        core, 0.95f * vis, 0.95f * vis);
                pen.strip(true, qx, py, qz, ox, y, oz, 0, 1, 0, 0.07f, 0.07f,
                        rim, 0.95f * vis, 0.95f * vis);
            }
            // Every fourth step adds a thin white rung between the strands and a counter-spinning
            // cube on each end.
            if (s % 4 == 0) {
                pen.strip(true, x, y, z, ox, y, oz, 0, 1, 0, 0.015f, 0.015f, 0xFFFFFF, 0.5f * vis, 0.5f * vis);
                pen.block(false, x, y, z, 0.1f * vis, u * 0.1f, core, 0.95f * vis);
                pen.block(false, ox, y, oz, 0.1f * vis, -u * 0.1f, rim, 0.95f * vis);
            }
            px = x;
            py = y;
            pz = z;
            qx = ox;
            qz = oz;
        }
    }

    /** Tech: cubes orbiting the relic, breathing in and out and
     *  tumbling, each with a glow shell. */
    private static void cubes(Pen pen, float u, int core, int rim, float vis, float e) {
        int count = 42;
        for (int i = 0; i < count; i++) {
            // The golden-angle step spreads the 42 cubes evenly, and even and odd cubes orbit in
            // opposite directions.
            double ang = i * 2.39996 + u * 0.018 * (i % 2 == 0 ? 1 : -1);
            float breathe = 0.75f + 0.25f * sin(u * 0.05f + i * 0.4f);
            // The orbit shrinks from 1.4 to 1.0 of its base as the build-up completes, pulling the
            // cubes toward the relic.
            float reach = (1.1f + i % 5 * 0.42f) * breathe * (1.4f - 0.4f * e);
            float height = -0.4f + (i % 7) * 0.55f * e + 0.18f * sin(u * 0.08f + i);
            float half = (0.07f + i % 3 * 0.05f) * vis;
            pen.block(false, cos(ang) * reach, height,
                    sin(ang) * reach, half, u * 0.06f + i,
                    i % 3 == 0 ? rim : core, 0.95f * vis);
            // The second layer: slightly larger and transparent.
            pen.block(true, cos(ang) * reach, height, sin(ang) * reach,
                    half * 1.5f, u * 0.06f + i,
                    rim, 0.18f * vis);
        }
    }

    /** Burst: beams from emitters on the floor converging on the relic,
     *  rings running up the case. */
    @SuppressWarnings("java:S3776")
    private static void lasers(Pen pen, float u, int core, int rim, float vis, float e) {
        int rays = 12;
        // Twelve emitters every 30 degrees on a 2.6-block circle; each beam's top point is scaled
        // by 1 - e, so the beams converge on the axis as the build-up completes.
        for (int i = 0; i < rays; i++) {
            double ang = i * 0.5236 + u * 0.022;
            float foot = 2.6f;
            float x = cos(ang) * foot;
            float z = sin(ang) * foot;
            // The emitter at the foot of the beam.
            pen.block(false, x, -0.7f, z, 0.13f * vis, u * 0.1f, 0x120A22, 0.97f);
            // The beam tops wander in height while the build-up runs and settle at 1.25 once e
            // reaches 1; the pulse quickens as e grows.
            float rise = 1.25f + 0.7f * sin(u * 0.06f + i * 1.3f) * (1 - e);
            float pulse = 0.5f + 0.5f * sin(u * (0.15f + e * 0.30f) + i);
            pen.strip(true, x, -0.65f, z,
                    x * (1 - e), rise, z * (1 - e),
                    -sin(ang), 0, cos(ang),
                    0.035f, 0.012f, i % 2 == 0 ? core : rim,
                    vis * (0.35f + 0.6f * pulse), 0.2f * vis);
        }
        for (int i = 0; i < 4; i++) {
            // Four rings a quarter cycle apart climb from the floor and wrap back to the bottom,
            // covering up to 3.6 blocks once e is 1.
            pen.ring(true, -0.8f + ((Math.abs(u) * 0.020f + i * 0.25f) % 1f) * 3.6f * e,
                    2.55f, 2.62f, -u * 0.04f, 4,
                    rim, 0.60f * vis);
        }
    }

    /** Rift: five ribbon arms spiralling up and inwards, with blocks
     *  caught in the swirl. */
    @SuppressWarnings("java:S3776")
    private static void rift(Pen pen, float u, int core, int rim, float vis, float e) {
        int arms = 5;
        int seg = 16;
        // Five arms 72 degrees apart, each curving 3.4 radians while its radius shrinks to a
        // quarter and it rises, so the ribbons spiral inward toward the relic.
        for (int arm = 0; arm < arms; arm++) {
            float px = 0, py = 0, pz = 0;
            for (int s = 0; s <= seg; s++) {
                float t = s / (float) seg;
                double ang = arm * 1.2566 + u * 0.06 + t * 3.4;
                float reach = 2.3f * (1 - t * 0.75f);
                float x = cos(ang) * reach;
                float y = -0.85f + t * 3.2f * e;
                float z = sin(ang) * reach;
                if (s > 0) {
                    pen.strip(true, px, py, pz, x, y, z, 0, 1, 0,
                            0.09f * (1 - t), 0.07f * (1 - t), arm % 2 == 0 ? core : rim, 0.90f * vis,
                            0.70f * vis);
                }
                px = x;
                py = y;
                pz = z;
            }
        }
        // Shards trapped in the vortex.
        for (int i = 0; i < 16; i++) {
            // Sixteen dark blocks orbit against the arms' rotation, bobbing higher as the build-up
            // completes.
            double ang = i * 0.3927 - u * 0.045;
            float reach = 1.75f + 0.3f * sin(u * 0.08f + i);
            pen.block(false, cos(ang) * reach, 0.5f + sin(u * 0.06f + i * 1.3) * 0.7f * e,
                    sin(ang) * reach, 0.085f * vis, u * 0.08f + i,
                    0x1E1038, 0.95f);
        }
    }

    /** Shower: meteors falling in towards the case, each with a trail
     *  and an impact ring as it lands. */
    @SuppressWarnings("java:S3776")
    private static void meteors(Pen pen, float u, int core, int rim, float vis, float e) {
        int count = 14;
        for (int i = 0; i < count; i++) {
            // Each stone runs its own 0..1 cycle at one of four speeds, offset per stone so they
            // do not land together.
            float phase = (u * (0.016f + i % 4 * 0.004f) + i * 0.173f) % 1f;
            double ang = i * 2.39996;
            // phase 0 puts the stone 3.9 blocks out and 4.8 up; phase 1 brings it to 0.5 out and
            // just below the floor level.
            float reach = 3.4f * (1 - phase) + 0.5f;
            float x = cos(ang) * reach;
            float y = 5.5f * (1 - phase) - 0.7f;
            float z = sin(ang) * reach;
            // The stone.
            pen.block(false, x, y, z, (0.08f + 0.07f * e) * vis, u * 0.25f + i,
                    0x4A1D0A, 0.95f);
            // Its tail, trailing up and outwards.
            pen.strip(true, x, y, z,
                    x + cos(ang) * 0.55f, y + 1.05f, z + sin(ang) * 0.55f,
                    -sin(ang), 0, cos(ang), 0.11f, 0.010f, i % 2 == 0 ? core : rim, 0.95f * vis, 0f);
            // The impact ring on the floor — each stone has its own.
            if (phase > 0.88f) {
                // The last 12 percent of each cycle grows a floor ring to 0.9 blocks while it
                // fades, e.g. phase 0.94 gives k = 0.5.
                float k = (phase - 0.88f) / 0.12f;
                pen.ring(true, -0.86f, k * 0.9f - 0.1f, k * 0.9f, 0, 0, rim, (1 - k) * vis);
            }
        }
    }

    /** Growth: crystal spikes rising from the floor one after another,
     *  shards drifting down around them. */
    @SuppressWarnings("java:S3776")
    private static void crystals(Pen pen, float u, int core, int rim, float vis, float e) {
        int spikes = 9;
        for (int i = 0; i < spikes; i++) {
            double ang = i * 0.698 + 0.2;
            // Spike i starts rising 14 ticks after the one before and takes 40 ticks, so all nine
            // are up by tick 152.
            float erect = clamp((u - i * 14f) / 40f); // one after another
            float reach = 2.1f;
            float tall = (0.8f + i % 3 * 0.55f) * erect;
            // Two strips per spike: a solid one facing around the circle and a glow one facing
            // outward, both tapering to a point.
            pen.strip(false,
                    cos(ang) * reach, -0.9f, sin(ang) * reach,
                    cos(ang) * (reach - 0.35f * erect), -0.9f + tall * 1.7f,
                    sin(ang) * (reach - 0.35f * erect),
                    -sin(ang), 0, cos(ang),
                    0.24f * erect, 0.01f, core, 0.85f * vis, 0.85f * vis);
            pen.strip(true,
                    cos(ang) * reach, -0.9f, sin(ang) * reach,
                    cos(ang) * (reach - 0.35f * erect), -0.9f + tall * 1.75f,
                    sin(ang) * (reach - 0.35f * erect),
                    cos(ang), 0, sin(ang),
                    0.14f * erect, 0.01f, rim, 0.55f * vis, 0.20f * vis);
        }
        for (int i = 0; i < 60; i++) {
            double ang = i * 2.39996 + u * 0.025;
            // Shards fall from 3.2 down to -0.9 and jump back to the top, each with its own offset
            // in the cycle.
            float rise = 3.2f - ((u * 0.022f + i * 0.057f) % 4.1f);
            float depth = 0.6f + i % 9 * 0.23f;
            pen.shard(cos(ang) * depth, rise, sin(ang) * depth,
                    0.028f * (1 + e), rim, 0.9f * vis);
        }
    }

    /** Portal: four pillars rise one after another around the case,
     *  sparking at the top and linked by beams. */
    @SuppressWarnings("java:S3776")
    private static void gates(Pen pen, float u, int core, int rim, float vis, float e) {
        int gates = 4;
        for (int g = 0; g < gates; g++) {
            double ang = g * Math.PI / 2 + 0.785;
            float ring = 2.45f;
            float x = cos(ang) * ring;
            float z = sin(ang) * ring;
            // The pillar itself, rising with a delay for every gate.
            float open = 2.9f * clamp((u - g * 22f) / 60f);
            for (int seg = 0; seg < 6; seg++) {
                pen.block(false, x, -0.85f + seg * open / 6f, z,
                        0.170f * vis, 0, seg % 2 == 0 ? 0x2B0A0A : 0x45110C, 0.97f);
            }
            // Sparks rising from the pillar top.
            for (int p = 0; p < 9; p++) {
                float phase = (u * 0.05f + p * 0.111f + g * 0.31f) % 1f;
                pen.shard(x + sin(u * 0.2f + p) * 0.14f,
                        -0.85f + open + phase * 1.1f,
                        z + cos(u * 0.17f + p) * 0.14f,
                        0.1f * (1 - phase) * vis, p % 2 == 0 ? core : rim, (1 - phase) * vis);
            }
            // The bridge from this gate to the next.
            double next = ang + Math.PI / 2;
            // The beam runs at each gate's own top height to where the next gate stands, so it
            // tilts while neighbouring pillars differ in height.
            pen.strip(true, x, -0.85f + open, z,
                    cos(next) * ring, -0.85f + open,
                    sin(next) * ring,
                    0, 1, 0, 0.035f, 0.035f,
                    core, 0.80f * e * vis, 0.80f * e * vis);
        }
        // Rotating spokes on the floor under the case.
        for (int i = 0; i < 6; i++) {
            // Six spokes swept off-radius by 0.9 radians make a turning pinwheel under the case,
            // widening at their inner end as e grows.
            double ang = i * 1.047 - u * 0.09;
            pen.strip(true, cos(ang) * 2.2f, -0.86f, sin(ang) * 2.2f,
                    cos(ang + 0.9) * 0.5f, -0.86f, sin(ang + 0.9) * 0.5f,
                    0, 1, 0, 0.020f, 0.14f * e,
                    rim, 0.80f * vis, 0.10f * vis);
        }
    }

    /** Storm: a dark cloud above the case and jagged bolts striking the
     *  floor — the lightning is a jagged strand, not a line. */
    @SuppressWarnings("java:S3776")
    private static void storm(Pen pen, float u, int core, int rim, float vis, float e) {
        // The lid of the clouds.
        float lid = 3.7f;
        int paffs = 18;
        for (int i = 0; i < paffs; i++) {
            double ang = i * 0.349 + u * 0.030;
            float reach = 0.7f + i % 4 * 0.45f;
            pen.block(false, cos(ang) * reach, lid + sin(u * 0.05f + i) * 0.12f,
                    sin(ang) * reach, (0.24f + i % 3 * 0.07f) * vis,
                    i + u * 0.01f, 0x1B2238, 0.82f);
        }
        // Bolts from the cloud to the floor, re-rolled every four ticks.
        int strikes = 2 + (int) (e * 4);
        int seed = (int) (u / 4f);
        for (int s = 0; s < strikes; s++) {
            int tick = seed * 31 + s * 17;
            // Derives everything from the integer tick, so a bolt stays still for its four ticks
            // and a quarter of the slots stay empty.
            if ((tick & 3) == 0) {
                continue; // this one skips its turn
            }
            // Gives an angle from 0 to about 6.27 radians; e.g. seed 2 and s = 1 gives tick 79,
            // angle 0.79 and reach 0.92.
            double ang = tick % 628 / 100.0;
            float reach = 0.8f + tick % 13 * 0.12f;
            float x = cos(ang) * reach;
            float y = lid;
            float z = sin(ang) * reach;
            for (int j = 1; j <= 6; j++) {
                float t = j / 6f;
                // Each of the six segments moves inward and jitters sideways by a sine of the
                // tick, descending 4.55 blocks from the cloud to the floor.
                float nx = cos(ang) * reach * (1 - t * 0.6f) + sin(tick + j * 2.1) * 0.28f;
                float ny = lid - t * 4.55f;
                float nz = sin(ang) * reach * (1 - t * 0.6f) + cos(tick + j * 3.3) * 0.28f;
                pen.strip(true, x, y, z, nx, ny, nz,
                        -sin(ang), 0, cos(ang), 0.055f, 0.040f, s % 2 == 0 ? rim : core, 0.95f * vis,
                        0.95f * vis);
                x = nx;
                y = ny;
                z = nz;
            }
            // Splash on impact.
            pen.ring(true, -0.86f, 0.05f, 0.35f, 0, 0, rim, 0.70f * vis);
        }
    }

    /** Constellation: tilted star rings over the case and a shower of
     *  sparks falling into it. */
    @SuppressWarnings("java:S3776")
    private static void stars(Pen pen, float u, int core, int rim, float vis, float e) {
        // Three rings of stars, each tilted at its own angle.
        for (int c = 0; c < 3; c++) {
            // Each ring is tilted about the x axis by its own slowly changing angle; projecting z
            // into y and z gives the tilt without a matrix.
            float tilt = c * 1.05f + u * 0.012f;
            int stars = 30;
            for (int i = 0; i < stars; i++) {
                double ang = i * 6.2832 / stars + u * (0.05 + c * 0.015);
                float reach = 1.35f + c * 0.38f;
                float x = cos(ang) * reach;
                float z = sin(ang) * reach;
                // Tilt the ring around the x axis.
                pen.shard(x, 1.2f + z * sin(tilt) * 0.75f, z * cos(tilt),
                        (i % 6 == 0 ? 0.075f : 0.032f) * vis,
                        c == 1 ? rim : core, 0.95f * vis);
            }
        }
        // The shower falling into the relic.
        for (int i = 0; i < 26; i++) {
            // Twenty-six sparks fall through a repeating cycle from 3.4 blocks up, closing to 45
            // percent of their start radius as they drop.
            float phase = (Math.abs(u) * 0.014f + i * 0.0385f) % 1f;
            double ang = i * 2.39996;
            float reach = 3.1f * (1 - phase * 0.55f);
            pen.shard(cos(ang) * reach, 4.2f * (1 - phase) - 0.8f,
                    sin(ang) * reach, 0.04f + 0.03f * e,
                    i % 2 == 0 ? rim : 0xFFFFFF, vis);
        }
    }

    // ------------------------------------------------------------------
    // Plumbing
    // ------------------------------------------------------------------

    private static class_2960 white() {
        // Builds a 2 by 2 white image once, registers it as a dynamic texture, and reuses the
        // returned id for every later frame's solid layer.
        if (white == null) {
            class_1011 image = new class_1011(2, 2, false);
            // Opaque white pixels; the color comes from the vertices.
            for (int x = 0; x < 2; x++) {
                for (int y = 0; y < 2; y++) {
                    image.method_4305(x, y, 0xFFFFFFFF);
                }
            }
            white = class_310.method_1551().method_1531()
                    .method_4617("quavavio_casefx",
                            new class_1043(image));
        }
        return white;
    }

    static float clamp(float v) {
        // Clamps to 0..1; almost every fade and build in this class passes through it.
        return v < 0 ? 0 : v > 1 ? 1 : v;
    }

    private static float smooth(float v) {
        v = clamp(v);
        // Smoothstep easing: 0 and 1 stay put and the middle is eased, e.g. 0.25 gives 0.156 and
        // 0.5 gives 0.5.
        return v * v * (3 - 2 * v);
    }

    private static float sin(double a) {
        return (float) Math.sin(a);
    }

    private static float cos(double a) {
        return (float) Math.cos(a);
    }

    private static int scale(int color, float f) {
        // Multiplies each channel and drops any alpha bits; factors up to 1 keep every channel
        // within 0..255.
        int r = (int) (((color >> 16) & 0xFF) * f);
        int g = (int) (((color >> 8) & 0xFF) * f);
        int b = (int) ((color & 0xFF) * f);
        return r << 16 | g << 8 | b;
    }

    /**
     * Writes double-sided quads into a vertex consumer. Two pens share
     * one geometry: {@code glow} decides which pass a shape belongs to,
     * and each pen only draws the shapes of its own pass.
     */
    private static final class Pen {
        final class_4588 out;
        final class_1159 m;
        final boolean glow;

        Pen(class_4588 out, class_1159 m, boolean glow) {
            this.out = out;
            this.m = m;
            this.glow = glow;
        }

        /**
         * Returns without drawing when the shape belongs to the other pass, or when all four
         * alphas are below 0.015 (under 4 of 255), so faded shapes cost nothing.
         */
        void quad(boolean highlight, float[] p, int[] col, float[] al) {
            if (highlight != glow) {
                return;
            }
            if (al[0] < 0.015f && al[1] < 0.015f
                    && al[2] < 0.015f && al[3] < 0.015f) {
                return;
            }
            for (int j = 0; j < 8; j++) {
                // Emits the four corners in order and then again reversed (3, 2, 1, 0), so the
                // quad shows from both sides whatever the culling.
                int k = j < 4 ? j : 7 - j; // the reversed half — back faces
                int c = col[k];
                int a = (int) (255 * clamp(al[k]));
                class_4588 v = out.method_22918(m, p[k * 3], p[k * 3 + 1], p[k * 3 + 2])
                        .method_1336((c >> 16) & 0xFF, (c >> 8) & 0xFF,
                        c & 0xFF, a);
                // The two layers expect different vertex data, so the solid pass also writes a
                // texture coordinate and the full-bright packed light value; writing the wrong set
                // for the layer would corrupt the buffer.
                if (glow) {
                    v.method_1344(); // the glow layer takes position and color only
                } else {
                    v.method_22913(0, 0).method_22916(0xF000F0).method_1344();
                }
            }
        }

        /**
         * Spans a quad from point a to point b, widened along the normal n by wa at a and wb at b,
         * with alpha fading from alphaA to alphaB; e.g. wa 0.24 and wb 0.01 make the tapered
         * crystal spikes.
         */
        void strip(boolean highlight, float ax, float ay, float az,
                float bx, float by, float bz, float nx, float ny, float nz,
                float wa, float wb, int color, float alphaA, float alphaB) {
            quad(highlight, new float[] {
                    ax - nx * wa, ay - ny * wa, az - nz * wa,
                    ax + nx * wa, ay + ny * wa, az + nz * wa,
                    bx + nx * wb, by + ny * wb, bz + nz * wb,
                    bx - nx * wb, by - ny * wb, bz - nz * wb},
                    new int[] {color, color, color, color},
                    new float[] {alphaA, alphaA, alphaB, alphaB});
        }

        /**
         * Draws a flat annulus at height y from 48 segments of 7.5 degrees; an inner radius of
         * zero or less gives a solid disc, and a radius of zero skips the ring, as when grow is
         * still 0.
         */
        void ring(boolean highlight, float y, float innerR, float r, float rot, int skip, int color, float alpha) {
            if (r <= 0f) {
                return;
            }
            float inner = Math.max(0.0f, innerR);
            int steps = 48;
            for (int i = 0; i < steps; i++) {
                // Leaves out every skip-th segment: skip 3 drops segments 2, 5, 8 and so on, which
                // cuts the ring into 16 dashes.
                if (skip > 0 && i % skip == skip - 1) {
                    continue; // the gap that makes it an arc / rune ring
                }
                double a0 = rot + i * Math.PI / (steps / 2);
                double a1 = rot + (i + 1) * Math.PI / (steps / 2);
                float c0 = cos(a0), s0 = sin(a0);
                float c1 = cos(a1), s1 = sin(a1);
                quad(highlight, new float[] {
                        c0 * inner, y, s0 * inner,
                        c0 * r, y, s0 * r,
                        c1 * r, y, s1 * r,
                        c1 * inner, y, s1 * inner},
                        new int[] {color, color, color, color},
                        new float[] {alpha, alpha, alpha, alpha});
            }
        }

        /**
         * Always drawn in the glow pass: 20 sides whose alpha falls to zero at the top, so the
         * column fades out upward.
         */
        void column(float radius, float y0, float y1, float rot, int color, float alpha) {
            int sides = 20;
            for (int i = 0; i < sides; i++) {
                double a0 = rot + i * Math.PI / (sides / 2);
                double a1 = rot + (i + 1) * Math.PI / (sides / 2);
                float x0 = cos(a0) * radius, z0 = sin(a0) * radius;
                float x1 = cos(a1) * radius, z1 = sin(a1) * radius;
                // Every other side is dimmer, and each fades out upwards.
                float shade = alpha * (i % 2 == 0 ? 1f : 0.55f);
                quad(true, new float[] {
                        x0, y0, z0, x1, y0, z1, x1, y1, z1, x0, y1, z0},
                        new int[] {color, color, color, color},
                        new float[] {shade, shade, 0f, 0f});
            }
        }

        void block(boolean highlight, float cx, float cy, float cz, float s, float rot, int color, float alpha) {
            float cr = cos(rot), sr = sin(rot);
            float cp = cos(rot * 0.7f), sp = sin(rot * 0.7f);
            // Vertices after rotation; the faces are flat-shaded so the
            // shape reads in silhouette.
            float[][] v = new float[8][];
            // Bits 2, 1 and 0 of i pick the sign of x, y and z, giving the eight corners of a cube
            // of half-size s; each is turned about y by rot, then about x by 0.7 times rot, so the
            // block tumbles.
            for (int i = 0; i < 8; i++) {
                float ix = (i & 4) == 0 ? -s : s;
                float iy = (i & 2) == 0 ? -s : s;
                float iz = (i & 1) == 0 ? -s : s;
                float rx = ix * cr - iz * sr;
                float rz = ix * sr + iz * cr;
                float ry = iy * cp - rz * sp;
                rz = iy * sp + rz * cp;
                v[i] = new float[] {cx + rx, cy + ry, cz + rz};
            }
            int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1},
                    {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
            // Fixed per-face brightness factors stand in for lighting, so adjacent faces of one
            // color stay distinct.
            float[] lights = {0.55f, 1f, 0.7f, 0.9f, 0.65f, 0.8f};
            for (int f = 0; f < 6; f++) {
                float[] p = new float[12];
                for (int i = 0; i < 4; i++) {
                    System.arraycopy(v[faces[f][i]], 0, p, i * 3, 3);
                }
                int c = scale(color, lights[f]);
                quad(highlight, p, new int[] {c, c, c, c},
                        new float[] {alpha, alpha, alpha, alpha});
            }
        }

        /**
         * Always drawn in the glow pass: two diamonds crossed at right angles, twice as tall as
         * wide, so the spark reads from any angle.
         */
        void shard(float cx, float cy, float cz, float s, int color, float alpha) {
            int[] col = {color, color, color, color};
            float[] al = {alpha, alpha, alpha, alpha};
            // Two crossed diamonds as cheap crystal facets.
            quad(true, new float[] {
                    cx, cy - s * 2, cz, cx + s, cy, cz,
                    cx, cy + s * 2, cz, cx - s, cy, cz}, col, al);
            quad(true, new float[] {
                    cx, cy - s * 2, cz, cx, cy, cz + s,
                    cx, cy + s * 2, cz, cx, cy, cz - s}, col, al);
        }
    }
}
