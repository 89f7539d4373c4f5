/*
 * Keeps a short list of timed world-space effects of four kinds and redraws each one every frame
 * from the time elapsed since it started. start records the kind, position, start time and current
 * world. render walks the shared list, drops expired or foreign-world entries, moves the drawing
 * origin to the effect relative to the camera eye, and runs the kind's drawing routine twice, once
 * per layer. Every routine builds its shapes from Pen quads in effect-local coordinates, and each
 * quad is written only in the pass that matches its light flag. A 2x2 texture is created on first
 * render and cached in a static field.
 */
package net.quavavio.autoconnect.ui;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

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

public final class FinisherFx {
    private FinisherFx() {}

    /**
     * One running effect; world holds the client's world reference at start, so render can drop
     * the effect once that reference changes.
     */
    private static final class Effect {
        int kind;
        double x, y, z;
        long start;
        Object world;
    }

    /**
     * The copy-on-write list lets render remove entries while it iterates its snapshot, and lets
     * start add entries at any time without breaking that loop.
     */
    private static final List<Effect> EFFECTS = new CopyOnWriteArrayList<>();
    /**
     * Lifetime in ticks per kind, indexed as render dispatches: 0 tornado, 1 meteor, 2 portal, 3
     * statue; at 50 ms per tick the statue's 200 lasts 10 seconds.
     */
    private static final int[] LENGTH = {72, 70, 76, 200};
    private static class_2960 white;

    /**
     * Out-of-range kinds, and any start while 12 effects are alive, are dropped silently; the
     * start time is wall-clock milliseconds, so progress is measured in real time rather than game
     * ticks.
     */
    public static void start(int kind, double x, double y, double z) { if (kind < 0 || kind > 3 || EFFECTS.size() >= 12) return; Effect e = new Effect(); e.kind = kind; e.x = x; e.y = y; e.z = z; e.start = System.currentTimeMillis(); e.world = class_310.method_1551().field_1687; EFFECTS.add(e); }

    public static void render(class_4587 matrices, class_4184 camera) {
        if (EFFECTS.isEmpty()) return;
        class_310 client = class_310.method_1551();
        long now = System.currentTimeMillis();
        class_243 eye = camera.method_19326();
        for (Effect e : EFFECTS) {
            // t counts game ticks (50 ms each) since the effect started
            float t = (now - e.start) / 50f;
            // An effect is removed once past its length, e.g. a tornado started 3700 ms ago has t
            // = 74 > 72, or as soon as the client's world reference differs from the one captured
            // in start.
            if (t > LENGTH[e.kind] || e.world != client.field_1687) { EFFECTS.remove(e); continue; }
            // Effects past the 6400 limit from method_1028 are skipped for this frame but stay in
            // the list, so they show again if the camera returns before they expire.
            if (eye.method_1028(e.x, e.y, e.z) > 6400.0) continue;
            matrices.method_22903();
            // Translating by position minus eye makes every coordinate the routines emit an offset
            // from the effect's base point, so y = 0 is the effect's own height.
            matrices.method_22904(e.x - eye.field_1352, e.y - eye.field_1351, e.z - eye.field_1350);
            class_1159 m = matrices.method_23760().method_23761();
            class_4597.class_4598 buffers = client.method_22940().method_23000();
            // first pass draws solid geometry, second pass draws the glowing parts
            for (int pass = 0; pass < 2; pass++) {
                // Both passes run the same routine; Pen's glow flag sends each quad to only one of
                // them, solid quads to the layer textured with white() and lit quads to the other.
                class_1921 layer = pass == 0 ? class_1921.method_23028(white()) : class_1921.method_23593();
                Pen pen = new Pen(buffers.getBuffer(layer), m, pass == 1);
                if (e.kind == 0) tornado(pen, t); else if (e.kind == 1) meteor(pen, t); else if (e.kind == 2) portal(pen, t); else statue(pen, t);
                // Each layer is passed to method_22994 once its quads are written, before the next
                // pass switches layers.
                buffers.method_22994(layer);
            }
            // Pops the entry pushed at the top of the loop so translations do not accumulate
            // across effects.
            matrices.method_22909();
        }
    }

    /**
     * Built lazily because it needs the running client; every pixel is set to -1, with all bits
     * on, and the id returned for quavavio_fx is reused from then on.
     */
    private static class_2960 white() {
        if (white == null) {
            class_1011 image = new class_1011(2, 2, false);
            for (int x = 0; x < 2; x++) for (int y = 0; y < 2; y++) image.method_4305(x, y, -1);
            white = class_310.method_1551().method_1531().method_4617("quavavio_fx", new class_1043(image));
        }
        return white;
    }

    /**
     * Writes one pass of one effect: out is that pass's buffer, m is the matrix taken after the
     * translation, and glow selects which light flag belongs to this pass.
     */
    private static final class Pen {
        final class_4588 out;
        final class_1159 m;
        final boolean glow;
        Pen(class_4588 out, class_1159 m, boolean glow) { this.out = out; this.m = m; this.glow = glow; }

        /**
         * p holds four corners as twelve floats (x, y, z each), with one color and one alpha per
         * corner; a quad whose four alphas are all below 0.015 is skipped entirely.
         */
        void quad(boolean light, float[] p, int[] color, float[] alpha) {
            if (light != glow) return;
            if (alpha[0] < 0.015f && alpha[1] < 0.015f && alpha[2] < 0.015f && alpha[3] < 0.015f) return;
            // emit the quad forwards and then backwards so it is visible from both sides
            for (int i = 0; i < 8; i++) {
                // Indices 0..7 map to corners 0,1,2,3 and then 3,2,1,0, reversing the winding for
                // the second copy.
                int v = i < 4 ? i : 7 - i;
                int c = color[v];
                // Alpha is clamped to 0..1 and truncated, so 0.5 becomes 127; colors are read as
                // 0xRRGGBB and any top byte is ignored.
                int a = (int)(clamp(alpha[v]) * 255);
                class_4588 vertex = out.method_22918(m, p[v * 3], p[v * 3 + 1], p[v * 3 + 2])
                    .method_1336((c >> 16) & 255, (c >> 8) & 255, c & 255, a);
                // The two branches finish each vertex with different attribute calls, matching the
                // two layers chosen in render.
                if (glow) vertex.method_1344();
                else vertex.method_22913(0f, 0f).method_22916(15728880).method_1344();
            }
        }

        /**
         * Builds a quad along the segment from a to b, pushed out to both sides along w by wa at a
         * and by wb at b, with alphaA at a and alphaB at b. Because w is not normalized, its
         * length also scales the width. For example, w = (1,0,0), wa = 0.1 and wb = 0 give a wedge
         * 0.2 wide at a that narrows to a point at b.
         */
        void strip(boolean light, float ax, float ay, float az, float bx, float by, float bz, float wx, float wy, float wz, float wa, float wb, int color, float alphaA, float alphaB) {
            quad(light, new float[] { ax - wx * wa, ay - wy * wa, az - wz * wa, ax + wx * wa, ay + wy * wa, az + wz * wa, bx + wx * wb, by + wy * wb, bz + wz * wb, bx - wx * wb, by - wy * wb, bz - wz * wb }, new int[] { color, color, color, color }, new float[] { alphaA, alphaA, alphaB, alphaB });
        }

        /**
         * Draws a flat annulus at height y in the x-z plane from 48 segments of PI/24, starting at
         * angle turn; an inner radius of 0 gives a filled disc. When gap > 0, every segment with i
         * % gap == gap - 1 is left out; for example, gap 4 drops segments 3, 7, …, 47, which is 12
         * of the 48.
         */
        void ring(boolean light, float y, float inner, float outer, float turn, int gap, int color, float alpha) {
            for (int i = 0; i < 48; i++) {
                if (gap > 0 && i % gap == gap - 1) continue;
                double a = turn + i * Math.PI / 24.0;
                double b = turn + (i + 1) * Math.PI / 24.0;
                float ca = cos(a), sa = sin(a), cb = cos(b), sb = sin(b);
                quad(light, new float[] { ca * inner, y, sa * inner, ca * outer, y, sa * outer, cb * outer, y, sb * outer, cb * inner, y, sb * inner }, new int[] { color, color, color, color }, new float[] { alpha, alpha, alpha, alpha });
            }
        }

        /**
         * Always drawn in the glow pass: 20 upright panels around the y axis, with alpha full at
         * the bottom and 0 at the top, and every odd panel at 55% to form stripes.
         */
        void column(float radius, float bottom, float top, float turn, int color, float alpha) {
            for (int i = 0; i < 20; i++) {
                double a = turn + i * Math.PI / 10.0;
                double b = turn + (i + 1) * Math.PI / 10.0;
                float ax = cos(a) * radius, az = sin(a) * radius, bx = cos(b) * radius, bz = sin(b) * radius;
                float lit = alpha * (i % 2 == 0 ? 1f : 0.55f);
                quad(true, new float[] { ax, bottom, az, bx, bottom, bz, bx, top, bz, ax, top, az }, new int[] { color, color, color, color }, new float[] { lit, lit, 0f, 0f });
            }
        }

        /**
         * Cube of half-edge size centered on x, y, z; bits of the corner index pick each axis sign
         * (4 for x, 2 for y, 1 for z), and faces names each face's corners by those indices.
         */
        void block(boolean light, float x, float y, float z, float size, float spin, int color, float alpha) {
            float c = cos(spin), s = sin(spin), c2 = cos(spin * 0.7f), s2 = sin(spin * 0.7f);
            int[][] faces = { { 0, 1, 3, 2 }, { 4, 6, 7, 5 }, { 0, 4, 5, 1 }, { 2, 3, 7, 6 }, { 0, 2, 6, 4 }, { 1, 5, 7, 3 } };
            float[][] corner = new float[8][3];
            for (int i = 0; i < 8; i++) {
                float px = (i & 4) == 0 ? -size : size, py = (i & 2) == 0 ? -size : size, pz = (i & 1) == 0 ? -size : size;
                // Rotates about y by spin, then in the y-z plane by 0.7 times spin; ry must read
                // the already-rotated rz before the next statement overwrites it.
                float rx = px * c - pz * s, rz = px * s + pz * c, ry = py * c2 - rz * s2;
                rz = py * s2 + rz * c2;
                corner[i] = new float[] { x + rx, y + ry, z + rz };
            }
            // A fixed brightness per face, applied through scale, keeps the faces of a one-color
            // cube distinguishable.
            float[] shade = { 0.55f, 1f, 0.7f, 0.9f, 0.65f, 0.8f };
            for (int f = 0; f < 6; f++) {
                float[] p = new float[12];
                for (int v = 0; v < 4; v++) System.arraycopy(corner[faces[f][v]], 0, p, v * 3, 3);
                int tone = scale(color, shade[f]);
                quad(light, p, new int[] { tone, tone, tone, tone }, new float[] { alpha, alpha, alpha, alpha });
            }
        }

        /**
         * Always drawn in the glow pass: two crossed diamonds, one in the x-y plane and one in the
         * z-y plane, each 4r tall and 2r wide.
         */
        void shard(float x, float y, float z, float r, int color, float alpha) {
            int[] c = { color, color, color, color };
            float[] a = { alpha, alpha, alpha, alpha };
            quad(true, new float[] { x, y - r * 2f, z, x + r, y, z, x, y + r * 2f, z, x - r, y, z }, c, a);
            quad(true, new float[] { x, y - r * 2f, z, x, y, z + r, x, y + r * 2f, z, x, y, z - r }, c, a);
        }
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }

    /**
     * Multiplies each channel by k and truncates, e.g. 0xFFC846 at 0.5 gives 0x7F6423; every
     * caller here passes k of 1 or less.
     */
    private static int scale(int color, float k) {
        return ((int)(((color >> 16) & 255) * k) << 16) | ((int)(((color >> 8) & 255) * k) << 8) | (int)((color & 255) * k);
    }

    private static float sin(double a) {
        return (float) Math.sin(a);
    }

    private static float cos(double a) {
        return (float) Math.cos(a);
    }

    private static void portal(Pen pen, float t) {
        // The opening factor rises over the first 12 ticks and falls between ticks 60 and 68, e.g.
        // t = 64 gives 0.5 and r = 1.05; from tick 68 on it is 0 and only the burst is drawn.
        float open = clamp(t / 12f) * clamp((68f - t) / 8f);
        float r = 2.1f * open;
        if (open > 0f) {
            pen.ring(false, 0.03f, 0f, r, 0f, 0, 0x0A0214, 0.92f * open);
            pen.ring(false, 0.035f, 0f, r * 0.55f, 0f, 0, 0x000000, open);
            // Four lit rings are stacked 0.004 apart above the dark discs, alternating spin
            // direction, with gaps of 4 to 7.
            for (int i = 0; i < 4; i++) {
                float radius = r * (1.08f - i * 0.24f);
                pen.ring(true, 0.05f + i * 0.004f, radius - 0.09f * open, radius, t * (0.07f + i * 0.035f) * (i % 2 == 0 ? 1 : -1), 4 + i, i % 2 == 0 ? 0x9B3CFF : 0xE070FF, 0.75f * open);
            }
            // Five glowing spiral arms of 18 segments wind inward from radius r, narrowing and
            // dimming as k grows.
            for (int arm = 0; arm < 5; arm++) for (int i = 0; i < 18; i++) {
                float k = i / 18f, k2 = (i + 1) / 18f;
                double a = arm * 1.2566 + t * 0.16 + k * 3.2;
                double b = arm * 1.2566 + t * 0.16 + k2 * 3.2;
                float ra = r * (1f - k), rb = r * (1f - k2);
                pen.strip(true, cos(a) * ra, 0.06f, sin(a) * ra, cos(b) * rb, 0.06f, sin(b) * rb, -sin(a), 0f, cos(a), 0.13f * (1f - k), 0.13f * (1f - k2), 0x7A22E0, 0.6f * open * (1f - k * 0.5f), 0.6f * open * (1f - k2 * 0.5f));
            }
            // Tentacles grow between ticks 8 and 26 and sink between ticks 48 and 62; the loop
            // condition skips them while rise is 0.
            float rise = clamp((t - 8f) / 18f) * clamp((62f - t) / 14f);
            for (int arm = 0; arm < 7 && rise > 0f; arm++) {
                double base = arm * 6.2832 / 7.0 + 0.3;
                float px = 0f, py = 0f, pz = 0f;
                for (int i = 0; i <= 14; i++) {
                    float k = i / 14f;
                    double a = base + sin(t * 0.17 + arm * 2 + k * 3f) * 0.35 * k;
                    float radius = r * 0.8f * (1f - k * k * 0.85f);
                    float x = cos(a) * radius, y = 0.05f + sin(k * 2.5) * 2.4f * rise, z = sin(a) * radius;
                    // Each segment joins the previous point to this one, so nothing is drawn for
                    // the first point; two crossed dark strips form the body, and a thin lit strip
                    // rides on top, raised by the segment's width.
                    if (i > 0) {
                        float w = 0.17f * (1f - (i - 1) / 14f) + 0.01f;
                        float w2 = 0.17f * (1f - k) + 0.01f;
                        pen.strip(false, px, py, pz, x, y, z, -sin(base), 0f, cos(base), w, w2, 0x1D0638, 0.95f, 0.95f);
                        pen.strip(false, px, py, pz, x, y, z, cos(base), 0f, sin(base), w * 0.8f, w2 * 0.8f, 0x2B0B52, 0.95f, 0.95f);
                        pen.strip(true, px, py + w, pz, x, y + w2, z, -sin(base), 0f, cos(base), w * 0.28f, w2 * 0.28f, 0xC060FF, 0.8f * rise, 0.8f * rise);
                    }
                    px = x;
                    py = y;
                    pz = z;
                }
            }
            for (int i = 0; i < 40; i++) {
                // Life wraps from 0 to 1 every 40 ticks, staggered by i * 0.381966; each particle
                // spirals inward and down as life grows, and fades in over the first third of its
                // life.
                float life = (t * 0.025f + i * 0.381966f) % 1f;
                double a = i * 2.39996 + life * 5f;
                float radius = r * 1.5f * (1f - life);
                pen.shard(cos(a) * radius, 0.1f + (1f - life) * (0.3f + (i % 5) * 0.3f), sin(a) * radius, 0.035f + 0.03f * life, i % 3 == 0 ? 0xFFFFFF : 0xB45CFF, open * clamp(life * 3f));
            }
        }
        // The burst starts at tick 62 and fades over 14 ticks, reaching 0 at tick 76 when the
        // effect is removed; at t = 69, boom is 7 and fade is 0.5, giving a 7-high column and a
        // ground ring starting at radius 2.1.
        float boom = t - 62f;
        if (boom > 0f) {
            float fade = clamp(1f - boom / 14f);
            pen.column(0.5f * fade + 0.05f, 0f, 7f * clamp(boom / 4f), t * 0.2f, 0xC878FF, 0.85f * fade);
            pen.ring(true, 0.08f, boom * 0.3f, boom * 0.3f + 0.35f, 0f, 0, 0xD9A0FF, 0.9f * fade);
            pen.ring(true, 0.6f, boom * 0.2f, boom * 0.2f + 0.18f, 0f, 3, 0x9B3CFF, 0.7f * fade);
        }
    }

    private static void statue(Pen pen, float t) {
        // in ramps up over 8 ticks, and out fades from tick 180 to 200, the effect's length;
        // pillar rises over 10 ticks and fades between ticks 35 and 55.
        float in = clamp(t / 8f), out = clamp((200f - t) / 20f);
        float pillar = clamp(t / 10f) * clamp((55f - t) / 20f);
        if (pillar > 0f) {
            pen.column(1.05f, 0f, 9f, t * 0.09f, 0xFFC846, 0.5f * pillar);
            pen.column(0.6f, 0f, 11f, -t * 0.14f, 0xFFE9A0, 0.55f * pillar);
        }
        // seal scales the ground seal: two counter-rotating gapped rings, a faint disc, and eight
        // marks travelling around radius 1.33.
        float seal = in * out;
        pen.ring(true, 0.04f, 1.45f, 1.55f, t * 0.05f, 6, 0xFFD24A, 0.9f * seal);
        pen.ring(true, 0.045f, 1.12f, 1.18f, -t * 0.08f, 3, 0xFFF0B0, 0.75f * seal);
        pen.ring(true, 0.05f, 0f, 1.1f, 0f, 0, 0xFFB32E, 0.12f * seal);
        for (int i = 0; i < 8; i++) {
            double a = i * 0.7854 - t * 0.035;
            float x = cos(a) * 1.33f, z = sin(a) * 1.33f;
            pen.strip(true, x - cos(a) * 0.1f, 0.06f, z - sin(a) * 0.1f, x + cos(a) * 0.1f, 0.06f, z + sin(a) * 0.1f, -sin(a), 0f, cos(a), 0.05f, 0.09f, 0xFFF6C8, seal, seal);
        }
        // Before tick 60, two rings climb over 30 ticks to heights 2.0 and 1.1, fading out between
        // ticks 40 and 60.
        float up = clamp(t / 30f);
        if (t < 60f) {
            float fade = clamp((60f - t) / 20f) * in;
            pen.ring(true, up * 2.0f, 0.85f, 0.93f, t * 0.25f, 4, 0xFFD24A, fade);
            pen.ring(true, up * 1.1f, 0.98f, 1.03f, -t * 0.2f, 3, 0xFFF0B0, fade * 0.8f);
        }
        // From tick 32, a halo near height 2.02 fades in over 10 ticks and bobs by up to 0.04.
        if (t > 32f) {
            float halo = clamp((t - 32f) / 10f) * out;
            float bob = sin(t * 0.1) * 0.04f;
            pen.ring(true, 2.02f + bob, 0.3f, 0.38f, t * 0.04f, 0, 0xFFE070, 0.95f * halo);
            pen.ring(true, 2.02f + bob, 0.38f, 0.52f, t * 0.04f, 0, 0xFFB32E, 0.3f * halo);
        }
        // Between ticks 30 and 52, a ground ring expands while 16 rays spread out at height 1.1;
        // each ray tapers to zero width and alpha at its tip, and i % 3 - 1 tilts it down, flat or
        // up.
        float wave = t - 30f;
        if (wave > 0f && wave < 22f) {
            float fade = 1f - wave / 22f;
            pen.ring(true, 0.1f, wave * 0.24f, wave * 0.24f + 0.5f * fade, 0f, 0, 0xFFE9A0, 0.95f * fade);
            for (int i = 0; i < 16; i++) {
                double a = i * 0.3927;
                float r0 = wave * 0.2f, r1 = r0 + 1.1f * fade;
                pen.strip(true, cos(a) * r0, 1.1f, sin(a) * r0, cos(a) * r1, 1.1f + (i % 3 - 1) * wave * 0.06f, sin(a) * r1, 0f, 1f, 0f, 0.07f * fade, 0f, 0xFFF2B8, fade, 0f);
            }
        }
        // Particles fall from height 3.2 to the ground over a 62.5-tick cycle, fading in over the
        // first quarter and out over the last quarter of their life.
        if (t > 30f) for (int i = 0; i < 36; i++) {
            float life = ((t - 30f) * 0.016f + i * 0.381966f) % 1f;
            double a = i * 2.39996;
            float radius = 0.35f + (i % 7) * 0.2f;
            pen.shard(cos(a) * radius, 3.2f * (1f - life), sin(a) * radius, 0.025f + (i % 3) * 0.012f, i % 4 == 0 ? 0xFFFFFF : 0xFFD24A, out * clamp(life * 4f) * clamp((1f - life) * 4f));
        }
    }

    private static void tornado(Pen pen, float t) {
        // power rises over 10 ticks and falls from tick 58 to 72, the effect's length; the funnel
        // reaches its full height of 8 after 20 ticks.
        float power = clamp(t / 10f) * clamp((72f - t) / 14f);
        float height = 8f * clamp(t / 20f);
        // Fourteen vertical ribbons of 26 segments wind 5.5 radians up the funnel, spinning at one
        // of three speeds chosen by band % 3; odd bands use 0.68 of the radius, which widens with
        // height, and the whole funnel sways more toward the top.
        for (int band = 0; band < 14; band++) {
            double start = band * 6.2832 / 14.0 + t * (0.42 + (band % 3) * 0.06);
            float inner = band % 2 == 0 ? 1f : 0.68f;
            float px = 0f, py = 0f, pz = 0f, pa = 0f, pw = 0f;
            for (int i = 0; i <= 26; i++) {
                float k = i / 26f;
                float h = k * height;
                double a = start + k * 5.5;
                float radius = (0.3f + h * 0.27f + sin(t * 0.3 + band + k * 9f) * 0.1f) * inner;
                float sway = sin(t * 0.11 + k * 2.5) * k * 0.7f;
                float x = cos(a) * radius + sway, z = sin(a) * radius + cos(t * 0.09 + k * 2f) * k * 0.5f;
                // Alpha starts at 0.25 at the base, reaches full by k = 0.125, and fades toward 0
                // at the top through 1 - k squared.
                float alpha = power * (1f - k * k) * clamp(k * 6f + 0.25f);
                float w = 0.09f + k * 0.22f;
                if (i > 0) {
                    pen.strip(false, px, py, pz, x, h, z, 0f, 1f, 0f, pw, w, band % 2 == 0 ? 0xB9AEDD : 0x6E5C9C, pa * 0.5f, alpha * 0.5f);
                    if (band % 3 == 0) pen.strip(true, px, py + pw, pz, x, h + w, z, 0f, 1f, 0f, 0.035f, 0.035f, 0xC9B0FF, pa, alpha);
                }
                px = x;
                py = h;
                pz = z;
                pa = alpha;
                pw = w;
            }
        }
        // lightning bolts are reseeded every 3 ticks so each flash holds its shape briefly
        for (int bolt = 0; bolt < 3; bolt++) {
            // beat changes only when t crosses a multiple of 3, and reseeding Random with it
            // repeats the same numbers, so each bolt keeps its path for those frames; a bolt is
            // drawn with probability 0.6.
            int beat = (int)(t / 3f) * 31 + bolt;
            Random random = new Random(beat * 2654435761L);
            if (random.nextFloat() > 0.6f) continue;
            // A bolt starts on the axis at 55 to 100% of the funnel height and steps down by 0.35
            // to 0.85 and sideways by up to 0.55 until it is at or below 0.1; its endpoint is
            // clamped to y = 0.
            float px = 0f, py = height * (0.55f + random.nextFloat() * 0.45f), pz = 0f;
            while (py > 0.1f) {
                float x = px + (random.nextFloat() - 0.5f) * 1.1f, y = py - 0.35f - random.nextFloat() * 0.5f, z = pz + (random.nextFloat() - 0.5f) * 1.1f;
                pen.strip(true, px, py, pz, x, Math.max(0f, y), z, 1f, 0f, 0f, 0.045f, 0.045f, 0xFFFFFF, power, power);
                pen.strip(true, px, py, pz, x, Math.max(0f, y), z, 1f, 0f, 0f, 0.16f, 0.16f, 0x7A5CFF, power * 0.4f, power * 0.4f);
                pen.strip(true, px, py, pz, x, Math.max(0f, y), z, 0f, 0f, 1f, 0.045f, 0.045f, 0xE8E0FF, power, power);
                px = x;
                py = y;
                pz = z;
            }
        }
        for (int i = 0; i < 3; i++) {
            // Three ground rings expand from radius 0.4 to 2.8, a third of a cycle apart, with
            // each cycle lasting about 22 ticks, and dim as they spread.
            float spread = (t * 0.045f + i / 3f) % 1f;
            pen.ring(true, 0.05f + i * 0.01f, 0.4f + spread * 2.4f, 0.55f + spread * 2.4f, t * 0.3f, 4, 0xA890FF, power * (1f - spread));
        }
        for (int i = 0; i < 24; i++) {
            // Debris cubes climb to the top of the funnel every 50 ticks on a radius that widens
            // with height, keeping at least 40% of power as alpha.
            float life = (t * 0.02f + i * 0.381966f) % 1f;
            double a = i * 2.39996 + t * 0.35;
            float h = life * height;
            float radius = 0.5f + h * 0.3f;
            pen.block(false, cos(a) * radius, h, sin(a) * radius, 0.05f + (i % 3) * 0.025f, t * 0.4f + i, i % 2 == 0 ? 0x6B5136 : 0x8A8A8A, power * (1f - life * 0.6f));
        }
    }

    private static void meteor(Pen pen, float t) {
        // Before tick 30 the meteor falls linearly from (8, 18.6, 8) to (0, 0.6, 0); at t = 15, k
        // is 0.5 and it sits at (4, 9.6, 4).
        if (t < 30f) {
            float k = t / 30f;
            float x = 8f * (1f - k), y = 18f * (1f - k) + 0.6f, z = 8f * (1f - k);
            pen.block(false, x, y, z, 0.55f, t * 0.35f, 0x3A1710, 1f);
            pen.block(false, x, y, z, 0.50f, t * 0.35f + 0.8f, 0x5A2412, 1f);
            for (int i = 0; i < 3; i++) pen.block(true, x, y, z, 0.66f + i * 0.16f, -t * 0.25f + i, i == 0 ? 0xFFB02E : 0xFF5A14, 0.3f - i * 0.08f);
            // The tail direction has the 8 : 18 : 8 ratio of the fall reversed, so it points back
            // along the path; its length is about 0.95, not 1.
            float dx = 0.3578f;
            float dy = 0.805f;
            float dz = 0.3578f;
            float[] widths = { 0.75f, 0.5f, 0.24f };
            int[] colors = { 0xC8280A, 0xFF7A14, 0xFFE27A };
            // Three nested layers, shorter and brighter toward the center, grow over 8 ticks and
            // flicker by up to 12%; each is drawn four times with its width vector turned in
            // 45-degree steps.
            for (int layer = 0; layer < 3; layer++) {
                float length = (7.5f - layer * 1.6f) * clamp(t / 8f);
                float flicker = 1f + sin(t * 1.7 + layer) * 0.12f;
                for (int side = 0; side < 4; side++) {
                    double a = side * 0.7854;
                    float wx = cos(a) * 0.7071f, wz = -cos(a) * 0.7071f, wy = sin(a);
                    pen.strip(true, x, y, z, x + dx * length * flicker, y + dy * length * flicker, z + dz * length * flicker, wx, wy, wz, widths[layer], 0f, colors[layer], 0.55f, 0f);
                }
            }
            for (int i = 0; i < 30; i++) {
                // Embers drift up to 6 units back along the tail and outward as life grows,
                // shrinking and fading as they go.
                float life = (t * 0.09f + i * 0.381966f) % 1f;
                float back = life * 6f;
                double a = i * 2.39996 + t * 0.2;
                pen.shard(x + dx * back + cos(a) * life, y + dy * back + sin(a * 1.7) * life, z + dz * back + sin(a) * life, 0.09f * (1f - life), i % 3 == 0 ? 0xFFE27A : 0xFF6A14, 1f - life);
            }
            // A warning ring on the ground tightens from radius 1.5 to 0.9 as its alpha grows to
            // full.
            pen.ring(true, 0.04f, 1.5f - k * 0.6f, 1.6f - k * 0.6f, t * 0.2f, 3, 0xFF3A14, k);
            // Returning here keeps the impact branch from drawing before tick 30.
            return;
        }
        // b counts ticks since impact; the effect is removed at t = 70, where b = 40 and cool
        // reaches 0.
        float b = t - 30f;
        float flash = clamp(1f - b / 8f);
        if (flash > 0f) {
            for (int i = 0; i < 3; i++) pen.block(true, 0f, 0.8f, 0f, (0.5f + i * 0.45f) * (1f + b * 0.28f), i * 1.1f + b * 0.1f, i == 0 ? 0xFFF4C0 : 0xFF8A1E, flash * (0.8f - i * 0.22f));
            pen.column(0.9f * flash + 0.1f, 0f, 9f, b * 0.3f, 0xFFA030, 0.8f * flash);
        }
        // Two shock rings expand and fade out over 18 ticks.
        float wave = clamp(1f - b / 18f);
        pen.ring(true, 0.12f, b * 0.34f, b * 0.34f + 0.8f * wave, 0f, 0, 0xFFC060, wave);
        pen.ring(true, 0.5f, b * 0.24f, b * 0.24f + 0.3f * wave, 0f, 0, 0xFF5A14, 0.8f * wave);
        // cool stays at 1 until b = 22 and drops to 0 at b = 40; the dark scorch disc reaches full
        // size within 3 ticks.
        float cool = clamp((40f - b) / 18f);
        pen.ring(false, 0.025f, 0f, 1.9f * clamp(b / 3f), 0f, 0, 0x140804, 0.85f * cool);
        // fixed seed keeps the crater cracks identical on every frame
        Random random = new Random(41L);
        // Eleven cracks of six segments reach full length over 5 ticks; each segment is a glowing
        // edge with a brighter core that thins toward the tip.
        for (int crack = 0; crack < 11; crack++) {
            double a = crack * 0.5712 + random.nextFloat() * 0.3;
            float px = 0f, pz = 0f, reach = (2f + random.nextFloat() * 1.8f) * clamp(b / 5f);
            for (int i = 1; i <= 6; i++) {
                double bend = a + (random.nextFloat() - 0.5f) * 0.75f;
                float x = px + cos(bend) * reach / 6f, z = pz + sin(bend) * reach / 6f, w = 0.1f * (1f - i / 7f);
                pen.strip(true, px, 0.045f, pz, x, 0.045f, z, -sin(bend), 0f, cos(bend), w + 0.015f, w, 0xFF7A14, cool, cool);
                pen.strip(true, px, 0.05f, pz, x, 0.05f, z, -sin(bend), 0f, cos(bend), w * 0.35f, w * 0.3f, 0xFFE27A, cool, cool);
                px = x;
                pz = z;
            }
        }
        for (int i = 0; i < 26; i++) {
            double a = i * 2.39996;
            float speed = 0.09f + (i % 5) * 0.035f;
            float lift = 0.28f + (i % 4) * 0.09f;
            // Chunks follow a parabola: i = 0 has lift 0.28, so at b = 10 its y is 0.2 + 2.8 - 1.9
            // = 1.1, while it spreads outward at speed * b; chunks below y = 0 are no longer
            // drawn.
            float y = 0.2f + lift * b - 0.019f * b * b;
            if (y < 0f) continue;
            float x = cos(a) * speed * b, z = sin(a) * speed * b;
            pen.block(false, x, y, z, 0.07f + (i % 3) * 0.035f, b * 0.5f + i, 0x2A1009, 1f);
            pen.shard(x, y, z, 0.1f, 0xFF6A14, 0.8f * cool);
        }
        for (int i = 0; i < 16; i++) {
            double a = i * 2.39996;
            // Smoke cubes drift up and outward and grow with b, fading in over the first 6 ticks
            // and out with cool.
            float radius = 0.3f + (i % 4) * 0.35f + b * 0.025f;
            pen.block(false, cos(a) * radius, 0.2f + b * (0.05f + (i % 3) * 0.025f), sin(a) * radius, 0.16f + b * 0.008f, i + b * 0.06f, 0x2B2626, 0.45f * cool * clamp(b / 6f));
        }
    }
}
