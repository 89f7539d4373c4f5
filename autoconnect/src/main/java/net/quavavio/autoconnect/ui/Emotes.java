/*
 * Relays player emotes and walking stances over a custom plugin channel and animates them.
 * receive() decodes server packets into the ACTIVE map or into Gait. tick() runs once per client
 * tick: it registers the channel per connection, opens the Wheel on a middle-button press, offers
 * joining a nearby dance, and ends the own emote when the player moves or it times out. pose() and
 * words() turn an entry's elapsed time into limb values and speech text. The own emote and
 * everyone else's share ACTIVE by UUID, and begin() and restore() pair up around the camera
 * perspective they save and put back.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_2540;
import net.minecraft.class_2585;
import net.minecraft.class_2596;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

/**
 * Server-relayed emotes: a wheel on the middle mouse button picks an emote or a walking stance,
 * and the poses of other players' emotes are built here.
 */
public final class Emotes {

    private Emotes() {}

    /**
     * Used by send(); tick() registers the same name as a raw string, so the two must stay equal.
     */
    private static final class_2960 CHANNEL = new class_2960("quavavio", "emote");

    // 0..5 emotes; 6 asks to join a nearby dance; 10 + stance sets a walk; 255 stops.
    private static final String[] NAMES = {"Башка в руке", "Ржака", "Раз на раз", "Сальто", "Царский поклон", "Брейк"};
    /**
     * Any code that is neither a stance nor an emote index falls into receive()'s removal branch,
     * so STOP makes other clients drop the entry.
     */
    private static final int STOP = 255;
    /**
     * One cap for three places: the age clamp in receive(), the own stop check in tick() and the
     * lazy expiry in pose().
     */
    private static final long LONGEST = 15000; // emotes end after this long

    /**
     * Index 0 holds the emote number and index 1 the start time in milliseconds, already moved
     * back by any server-reported age; concurrent because pose() and words() may read it while
     * tick() and receive() write.
     */
    private static final Map<UUID, long[]> ACTIVE = new ConcurrentHashMap<>(); // {emote, startedAtMillis}
    /**
     * The connection object the channel was last registered on, compared by identity so that a new
     * connection registers again.
     */
    private static Object registered;
    /**
     * Middle-button state from the previous tick, so that a held button opens the wheel only once
     * per press.
     */
    private static boolean middle;
    /** Where the own emote started; moving away from it stops the emote. */
    private static double startX, startY, startZ;
    /**
     * Start of the own emote; for a joined dance it lies in the past so the poses line up with the
     * dancer's.
     */
    private static long startedAt;
    /**
     * Perspective saved by the first begin(); null means there is nothing to put back.
     */
    private static class_5498 before;

    /**
     * A fresh Pose has every field at zero and the elbows set by build(), so each emote sets only
     * what it moves; the arrays are three-component values filled by set().
     */
    public static final class Pose {
        public float x, y, flip, cart, spin, hs, lean, twist, roll, hx, hy, hz;
        public final float[] hh = new float[3], al = new float[3], ar = new float[3], ll = new float[3], lr = new float[3];
        public float el, er;
        public float kl, kr;
    }

    /**
     * Packet layout: a UUID as two longs, one unsigned emote byte and an optional int age in
     * milliseconds clamped to 0..15000, so shorter packets are dropped. Reading happens on the
     * calling thread and the map changes run through client.execute.
     */
    public static void receive(class_2540 data) {
        if (data.readableBytes() < 17) return;
        UUID id = new UUID(data.readLong(), data.readLong());
        int emote = data.readByte() & 0xFF;
        int age = data.readableBytes() >= 4 ? Math.max(0, Math.min((int) LONGEST, data.readInt())) : 0;
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            // Echoes about the own player are ignored except as the reply to a J press within the
            // last 3 s; the own entry is otherwise kept locally by begin() and tick().
            if (client.field_1724 != null && client.field_1724.method_5667().equals(id)) {
                if (emote < NAMES.length && System.currentTimeMillis() - joinAsked < 3000) {
                    // The server answered a join request: start the same emote in sync.
                    joinAsked = 0;
                    begin(client, emote, System.currentTimeMillis() - age);
                }
                return;
            }
            // Codes 10 and up map to stance indexes, 0..5 to emotes, and everything else removes
            // the entry, including 6, because NAMES has exactly six entries.
            if (emote >= 10 && emote < 10 + Gait.STANCES.length) {
                Gait.remember(id, emote - 10);
            } else if (emote < NAMES.length) {
                ACTIVE.put(id, new long[]{emote, System.currentTimeMillis() - age});
            } else {
                ACTIVE.remove(id);
            }
        });
    }

    /** Pose for a player, or null when they are not playing an emote. */
    public static Pose pose(UUID id) {
        // Expired entries are removed here when they are looked up; 2500 ms since the start
        // becomes t = 2.5 for build().
        long[] e = ACTIVE.get(id);
        if (e == null) return null;
        long span = System.currentTimeMillis() - e[1];
        if (span > LONGEST) { ACTIVE.remove(id); return null; }
        return build((int) e[0], span / 1000f);
    }

    /** When J last asked to join a nearby dance. */
    private static long joinAsked;

    /** Whether J was held on the last tick. */
    private static boolean joinKey;

    /** When to announce the own walk after registering the channel; 0 once done. */
    private static long greetAt;

    /**
     * Leaving the world or losing the connection clears every emote and stance, drops the
     * registration so the next connection registers again, and puts the camera back.
     */
    public static void tick() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || client.method_1562() == null) {
            ACTIVE.clear();
            Gait.forget();
            registered = null;
            restore(client);
            return;
        }
        // The payload for the register channel is the bare channel name in UTF-8, with no length
        // prefix.
        if (registered != client.method_1562()) {
            registered = client.method_1562();
            class_2540 channels = new class_2540(Unpooled.buffer());
            channels.writeBytes("quavavio:emote".getBytes(StandardCharsets.UTF_8));
            client.method_1562().method_2883(new class_2817(new class_2960("minecraft", "register"), channels));
            greetAt = System.currentTimeMillis() + 3000; // announce the walk 3 s after registering
        }
        // Fires once per connection, 3 s after registration, sending 10 plus the own stance index.
        if (greetAt != 0 && System.currentTimeMillis() > greetAt) {
            greetAt = 0;
            send(client, 10 + Gait.own()); // announce the own walk
        }
        // poll the middle mouse button directly
        boolean down = GLFW.glfwGetMouseButton(client.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS;
        // Opens only on the press edge and only when no other screen is shown.
        if (down && !middle && client.field_1755 == null) client.method_1507(new Wheel());
        middle = down;

        // Null when the player is not playing an emote; then the join prompt can show and the
        // camera is restored.
        long[] mine = ACTIVE.get(client.field_1724.method_5667());
        // J asks to join a nearby dance
        boolean j = client.field_1755 == null && GLFW.glfwGetKey(client.method_22683().method_4490(), GLFW.GLFW_KEY_J) == GLFW.GLFW_PRESS;
        // The prompt repeats each tick while a dancer is within 5 blocks (squared distance 25); J
        // fires only on its press edge and marks joinAsked so that receive() accepts the server's
        // echo.
        if (mine == null && client.field_1755 == null && dancerNear(client)) {
            client.field_1724.method_7353(new class_2585("J · присоединиться к танцу"), true);
            if (j && !joinKey) { joinAsked = System.currentTimeMillis(); send(client, 6); }
        }
        joinKey = j;
        if (mine == null) { restore(client); return; }

        // Equal to the age from mine[1], because begin() writes both from the same value.
        long span = System.currentTimeMillis() - startedAt;
        // Show the own emote's words, or else those of players within 10 blocks, by name.
        String own = words(client.field_1724.method_5667());
        if (own != null) client.field_1724.method_7353(new class_2585(own), true);
        // 100 is 10 blocks squared. Each match overwrites the action bar, so the last matching
        // player in the list is the one shown, and own words always take precedence.
        for (class_1657 other : client.field_1687.method_18456()) {
            String theirs = other != client.field_1724 && other.method_5858(client.field_1724) <= 100 ? words(other.method_5667()) : null;
            if (own == null && theirs != null) client.field_1724.method_7353(new class_2585(other.method_7334().getName() + ": " + theirs), true);
        }

        // Moving, sneaking, getting hurt, timing out, attacking or opening a screen other than chat stops the emote
        double dx = client.field_1724.method_23317() - startX, dy = client.field_1724.method_23318() - startY, dz = client.field_1724.method_23321() - startZ;
        // 0.04 is 0.2 blocks squared; for example dx = dz = 0.15 gives 0.045 and stops the emote.
        boolean walked = dx * dx + dy * dy + dz * dz > 0.04;
        // The attack key and open screens are ignored for the first 300 ms, and the chat screen
        // never counts. Stopping sends STOP so that other clients end the animation too.
        if (walked || client.field_1724.method_5715() || client.field_1724.field_6235 > 0 || span > LONGEST
                || (span > 300 && client.field_1690.field_1886.method_1434())
                || (span > 300 && client.field_1755 != null && !(client.field_1755 instanceof class_408))) {
            ACTIVE.remove(client.field_1724.method_5667());
            send(client, STOP);
            restore(client);
            return;
        }
        // particle burst during the flip
        if (mine[0] == 3 && span % 4000 > 1500 && span % 4000 < 1700) {
            for (int i = 0; i < 12; i++) client.field_1687.method_8406(class_2398.field_11220, startX, startY + 1.4, startZ,
                    (Math.random() - 0.5) * 0.6, Math.random() * 0.6, (Math.random() - 0.5) * 0.6);
        }
    }

    /**
     * A dancer is within 5 blocks with emote 3 or 5 that started under 13 s ago, which leaves at
     * least 2 s before the 15 s cutoff.
     */
    private static boolean dancerNear(class_310 client) {
        for (class_1657 other : client.field_1687.method_18456()) {
            if (other == client.field_1724 || other.method_5858(client.field_1724) > 25) continue;
            long[] e = ACTIVE.get(other.method_5667());
            if (e != null && (e[0] == 3 || e[0] == 5) && System.currentTimeMillis() - e[1] < 13000) return true;
        }
        return false;
    }

    /**
     * Refused while sneaking, because tick() would stop the emote at once; the local start comes
     * before the packet to the server.
     */
    private static void play(class_310 client, int emote) {
        if (client.field_1724 == null || client.field_1724.method_5715()) return;
        begin(client, emote, System.currentTimeMillis());
        send(client, emote);
    }

    /**
     * The recorded position is the anchor for the movement check in tick() and for the flip
     * particles.
     */
    private static void begin(class_310 client, int emote, long start) {
        startX = client.field_1724.method_23317();
        startY = client.field_1724.method_23318();
        startZ = client.field_1724.method_23321();
        startedAt = start;
        ACTIVE.put(client.field_1724.method_5667(), new long[]{emote, startedAt});
        // Saved only once, so a second emote in a row cannot save the emote's own perspective as
        // the one to restore.
        if (before == null) before = client.field_1690.method_31044();
        client.field_1690.method_31043(class_5498.field_26666); // switch the camera perspective while the emote plays
    }

    /**
     * Safe to call every tick, because it does nothing once before is null.
     */
    private static void restore(class_310 client) {
        if (before == null) return;
        client.field_1690.method_31043(before);
        before = null;
    }

    /**
     * One-byte payload; writeByte keeps the low eight bits, so STOP arrives as 255.
     */
    private static void send(class_310 client, int emote) {
        if (client.method_1562() == null) return;
        class_2540 data = new class_2540(Unpooled.buffer());
        data.writeByte(emote);
        client.method_1562().method_2883(new class_2817(CHANNEL, data));
    }

    /**
     * 3k² − 2k³ for k in 0..1; for example ease(0.25) = 0.15625 and ease(0.5) = 0.5.
     */
    private static float ease(float k) { return k * k * (3 - 2 * k); } // smoothstep
    /**
     * Maps c from [a, b] onto 0..1 with clamping and then eases it; for example step(0.8, 0.5,
     * 1.1) = ease(0.5) = 0.5. It needs b ≠ a.
     */
    private static float step(float c, float a, float b) { return ease(Math.max(0, Math.min(1, (c - a) / (b - a)))); }
    private static float sin(double v) { return (float) Math.sin(v); }
    private static void set(float[] to, float x, float y, float z) { to[0] = x; to[1] = y; to[2] = z; }

    /**
     * t is in seconds since the start. Each emote loops on c = t modulo its cycle, and differences
     * such as step(c, a1, a2) − step(c, b1, b2) give an envelope that rises over [a1, a2], holds
     * at 1 and falls over [b1, b2].
     */
    private static Pose build(int emote, float t) {
        Pose p = new Pose();
        float pi = (float) Math.PI;
        p.er = p.el = -0.12f; // slight elbow bend by default
        if (emote == 0) { // head in hand
            // 4.2 s cycle: the hand envelope off rises over 0.5–1.1 s and falls over 3.2–3.7 s, so
            // at c = 2 it is 1.
            float c = t % 4.2f, off = step(c, 0.5f, 1.1f) - step(c, 3.2f, 3.7f), w = sin(t * 9);
            set(p.ar, 0, 0, 0.2f + 2 * step(c, 0, 0.4f) + w * 0.28f * off);
            p.hz = sin(t * 5) * 0.12f * (1 - off);
            set(p.hh, 13 * off + w * 1.6f * off, (3 + sin(off * pi) * 7) * off, 0);
            // Grows linearly from 0 at 1.2 s to about 12.5 at 3.1 s, that is (3.1 − 1.2) × 6.6.
            p.hs = c > 1.2f && c < 3.1f ? (c - 1.2f) * 6.6f : 0;
            set(p.al, -0.2f, 0, -0.5f * off);
            p.y = sin(t * 9) * 0.25f;
        } else if (emote == 1) { // laugh, then falling over
            // 5 s cycle: fall rises over 1.7–2.15 s and falls over 4.2–4.8 s, and at 1 it lowers y
            // by 13.5 and flips by −1.5.
            float c = t % 5f, k = sin(t * 15), fall = step(c, 1.7f, 2.15f) - step(c, 4.2f, 4.8f);
            set(p.ar, -1.5f, -0.1f, 0);
            set(p.al, -0.9f, 0.9f, 0);
            p.lean = -0.2f + k * 0.1f;
            p.hx = -0.35f + k * 0.15f;
            p.y = Math.abs(k) * 0.6f - 13.5f * fall;
            p.flip = -1.5f * fall;
            // Past the halfway point of the fall, this branch replaces the limb and lean values
            // set above.
            if (fall > 0.5f) {          // on the ground, kicking
                p.lean = 0;
                set(p.ll, -0.9f + sin(t * 11) * 0.8f, 0, -0.25f);
                set(p.lr, -0.9f - sin(t * 11) * 0.8f, 0, 0.25f);
                set(p.al, -1.7f + k * 0.7f, 0, -0.6f);
                set(p.ar, -1.7f - k * 0.7f, 0, 0.6f);
                p.twist = sin(t * 4) * 0.3f;
            }
        } else if (emote == 2) { // one on one
            // 5 s cycle in four phases: before 1 s, 1–3 s of punches, 3–4.3 s and 4.3–5 s.
            float c = t % 5f, w = sin(t * 11), l, r;
            if (c < 1) {
                p.hz = sin(c * pi * 3) * 0.45f;
                set(p.al, -1.4f, 0.8f, 0);
                set(p.ar, -1.4f, -0.8f, 0);
            } else if (c < 3) { // alternating punches
                // l and r take the positive and negative halves of one sine, so only one arm
                // extends at a time, and twist turns toward it.
                l = Math.max(0, w);
                r = Math.max(0, -w);
                set(p.al, -0.8f - l * 0.8f, 0.25f, -0.1f);
                set(p.ar, -0.8f - r * 0.8f, -0.25f, 0.1f);
                p.twist = (r - l) * 0.45f;
                p.y = Math.abs(sin(t * 8)) * 0.9f;
                set(p.ll, -0.35f, 0, -0.12f);
                set(p.lr, 0.3f, 0, 0.12f);
                p.lean = 0.15f;
            } else if (c < 4.3f) {
                float k = Math.abs(sin(t * 6));
                set(p.ar, -1.4f - k * 0.9f, 0, 0);
                set(p.al, 0.15f, 0, -0.55f);
                p.hx = -0.2f;
                p.hz = 0.18f;
                p.twist = 0.25f;
            } else {
                set(p.ar, -1.9f, -1.1f + step(c, 4.4f, 4.75f) * 1.9f, 0);
                p.hx = -0.15f;
                p.hz = -0.25f;
            }
        } else if (emote == 3) { // flip: crouch, leap, land
            // 4 s cycle: wind rises over 0–0.45 s and falls by 0.6 s; air runs linearly from 0 to
            // 1 over 0.5–1.5 s; land rises over 1.45–1.6 s and falls over 3.4–3.9 s. Later
            // branches overwrite earlier ones where these windows overlap.
            float c = t % 4f, wind = step(c, 0, 0.45f) - step(c, 0.45f, 0.6f), air = c > 0.5f && c < 1.5f ? c - 0.5f : 0, land = step(c, 1.45f, 1.6f) - step(c, 3.4f, 3.9f);
            p.y = -wind * 2.6f;
            set(p.al, wind * 1.1f, 0, 0);
            set(p.ar, wind * 1.1f, 0, 0);
            set(p.ll, -wind * 0.7f, 0, 0);
            set(p.lr, -wind * 0.7f, 0, 0);
            p.lean = wind * 0.35f;
            if (air > 0) {
                // At air = 0.5, up = 1 gives the peak y of 13 and flip = −π, halfway through the
                // full −2π turn.
                float up = sin(air * pi);
                p.flip = -2 * pi * ease(air);
                p.y = up * 13f;
                set(p.ll, -up * 1.7f, 0, 0);
                set(p.lr, -up * 1.7f, 0, 0);
                set(p.al, -up * 1.2f, 0, -0.3f);
                set(p.ar, -up * 1.2f, 0, 0.3f);
            }
            if (land > 0) {
                p.y = -4.6f * land;
                set(p.ll, -1.5f * land, 0, -0.1f);
                set(p.lr, 0.9f * land, 0, 0.1f);
                set(p.al, -0.55f * land, 0, -0.2f);
                set(p.ar, 0, 0, 2.85f * land);
                p.lean = 0.28f * land;
                p.hx = -0.35f * land;
            }
        } else if (emote == 4) { // royal bow
            // 4.6 s cycle: k bows over 0.2–1 s and rises back by 4.2 s; drop rises over 1.1–1.45 s
            // and falls over 2.3–2.9 s, and hs turns by 2π times drop.
            float c = t % 4.6f, k = step(c, 0.2f, 1) - step(c, 3.4f, 4.2f), drop = step(c, 1.1f, 1.45f) - step(c, 2.3f, 2.9f);
            p.lean = k * 1.05f;
            p.hx = k * 0.2f;
            set(p.ar, -k * 0.5f, -k * 0.9f, 0);
            set(p.al, k * 0.7f, 0, -k * 0.25f);
            set(p.hh, 0, -9 * drop + (c > 1.45f && c < 1.9f ? Math.abs(sin((c - 1.45f) * 14)) * 2 : 0), 7 * drop);
            p.hs = drop * pi * 2;
            // This window matches the speech window in words(), 1.5–2.9 s.
            if (c > 1.5f && c < 2.9f) {
                set(p.al, -1.9f, 0.25f, 0);
                set(p.ar, -1.9f, -0.25f, 0);
            }
        } else { // break dance
            // Catches emote 5 and any other index on a 7 s cycle; w runs at 9 radians per second.
            float c = t % 7f, w = t * 9;
            if (c < 2.4f) { // rocking from leg to leg
                p.x = sin(w * 0.5f) * 5;
                p.roll = sin(w * 0.5f) * 0.22f;
                p.y = -Math.abs(sin(w)) * 1.2f;
                set(p.ll, sin(w) * 0.9f, 0, -0.15f);
                set(p.lr, -sin(w) * 0.9f, 0, 0.15f);
                set(p.al, -sin(w), 0, -0.5f);
                set(p.ar, sin(w), 0, 0.5f);
                p.twist = sin(w * 0.5f) * 0.5f;
            } else if (c < 4.8f) { // upside down, spinning
                p.cart = pi;
                p.spin = (c - 2.4f) * 13;
                set(p.ll, sin(w) * 0.4f, 0, -1.15f);
                set(p.lr, -sin(w) * 0.4f, 0, 1.15f);
                set(p.al, 0, 0, -1.9f);
                set(p.ar, 0, 0, 1.9f);
            } else {              // arm poses on the beat
                // Beat index of quarter seconds modulo 4; for example c = 5.1 gives floor(20.4) =
                // 20, so n = 0. The left arm takes the first pose for n < 2 and the right arm for
                // odd n.
                int n = (int) Math.floor(c * 4) % 4;
                set(p.al, n < 2 ? -1.57f : 0, 0, n < 2 ? 0 : -1.57f);
                set(p.ar, n % 2 == 1 ? -1.57f : 0, 0, n % 2 == 1 ? 0 : 1.57f);
                // Gives −0.675, −0.225, 0.225 and 0.675 for n = 0..3.
                p.hy = (n - 1.5f) * 0.45f;
                p.twist = (n % 2 - 0.5f) * 0.5f;
                p.hx = n == 3 ? 0.25f : 0;
            }
        }
        return p;
    }

    /** The words of the player's emote right now, or null outside the speaking beats. */
    public static String words(UUID id) {
        // Uses the same time base and cycle lengths as build(), so the text shows during the
        // matching part of each pose; emote 5 never speaks.
        long[] e = ACTIVE.get(id);
        if (e == null) return null;
        float t = (System.currentTimeMillis() - e[1]) / 1000f;
        switch ((int) e[0]) {
            case 0: return t % 4.2f > 1.3f && t % 4.2f < 3.0f ? "Привет!" : null;
            case 1: return "ХА-ХА-ХА!";
            case 2: return t % 5f < 1f ? "Хрусь!" : (t % 5f > 3 && t % 5f < 4.3f ? "Иди сюда!" : null);
            case 3: return t % 4f > 1.7f ? "ЧЕМПИОН!" : null;
            case 4: return t % 4.6f > 1.5f && t % 4.6f < 2.9f ? "Ой!" : null;
            default: return null;
        }
    }

    /** Wheel of six: direction picks from the hub, a stance row waits along the bottom. */
    private static final class Wheel extends class_437 {
        /**
         * Indexes hovered in the last render, −1 for none; the tick method reads them after the
         * button is released.
         */
        private int aim = -1, standAim = -1;

        Wheel() { super(new class_2585("Эмоции")); }

        /**
         * Angles start straight up and step 60° clockwise on screen. For a 854×480 screen, rx =
         * min(150, 365) = 150 and ry = min(max(100, 68 × 1.05 + 36), 190) ≈ 107.4.
         */
        private float[] spot(int i) {
            double a = -Math.PI / 2 + i * Math.PI / 3;
            float rx = Math.min(150, field_22789 / 2f - 62), ry = Math.min(Math.max(100, Math.max(24, field_22790 / 7) * 1.05f + 36), field_22790 / 2f - 50);
            return new float[]{field_22789 / 2f + (float) Math.cos(a) * rx, field_22790 / 2f + (float) Math.sin(a) * ry};
        }

        @Override
        public void method_25393() { // commits the choice once the middle button is released
            if (field_22787 == null || field_22787.field_1724 == null) return;
            if (GLFW.glfwGetMouseButton(field_22787.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS) return;
            class_310 c = field_22787;
            // The choices are copied before the screen closes; a stance choice wins over an emote,
            // and releasing in the dead zone only closes the wheel.
            int chosen = aim, stand = standAim;
            c.method_1507(null);
            if (stand >= 0) { Gait.choose(stand); send(c, 10 + stand); }
            else if (chosen >= 0) play(c, chosen);
        }

        @Override
        public void method_25394(class_4587 m, int mx, int my, float dt) {
            UiDraw.rect(m, 0, 0, field_22789, field_22790, 0xA0090513);
            float dx = mx - field_22789 / 2f, dy = my - field_22790 / 2f;
            // Within 30 px of the centre (900 = 30²) nothing is aimed. Adding π/2 puts up at 0,
            // adding π/6 centres each 60° sector on its button, and adding 2π keeps the result
            // positive; straight right (angle 0) gives 2π/3 ÷ π/3 = sector 2, matching spot(2) at
            // 30° below right.
            aim = dx * dx + dy * dy < 900 ? -1 : (int) ((Math.atan2(dy, dx) + Math.PI / 2 + Math.PI / 6 + 2 * Math.PI) % (2 * Math.PI) / (Math.PI / 3)) % 6;
            // The stance row sits 34 px above the bottom, with cells at most 104 px wide and
            // centred across the width minus 16 px.
            float row = field_22790 - 34, cell = Math.min(104, (field_22789 - 16f) / Gait.STANCES.length), left = field_22789 / 2f - cell * Gait.STANCES.length / 2;
            // The hit band spans 3 px above to 17 px below the row top, and hovering a stance
            // clears the emote aim.
            standAim = my >= row - 3 && my <= row + 17 && mx >= left && mx < left + cell * Gait.STANCES.length ? (int) ((mx - left) / cell) : -1;
            if (standAim >= 0) aim = -1;
            class_1657 player = field_22787.field_1724;
            // stance buttons along the bottom
            for (int i = 0; i < Gait.STANCES.length; i++) {
                float x = left + i * cell;
                // Colours show the hovered cell, then the player's current stance, then the rest.
                UiDraw.rounded(m, x + 2, row, cell - 4, 15, 6, i == standAim ? 0xFF7C3AED : i == Gait.own() ? 0x907C3AED : 0xE818102E);
                String label = field_22793.method_27523(Gait.STANCES[i], (int) cell - 8);
                field_22793.method_1720(m, label, x + cell / 2 - field_22793.method_1727(label) / 2f, row + 4, 0xFFFFFFFF);
            }
            String walking = "Походка: " + Gait.walkName(player);
            field_22793.method_1720(m, walking, field_22789 / 2f - field_22793.method_1727(walking) / 2f, 4, 0xFFC9B6EE);
            // The model grows with screen height, at least 24, with its feet that far below the
            // centre; it is drawn at z 250 inside a push and pop so it sits above the background.
            int scale = Math.max(24, field_22790 / 7), feet = field_22790 / 2 + scale;
            RenderSystem.pushMatrix();
            RenderSystem.translatef(0, 0, 250);
            class_490.method_2486(field_22789 / 2, feet, scale, (field_22789 / 2f - mx) / 3, (field_22790 / 2f - my) / 3, player); // the own player, looking toward the cursor
            RenderSystem.popMatrix();
            // Placed about two model heights above the feet and never higher than y = 4.
            nameplate(m, field_22787, field_22789 / 2, Math.max(4, feet - Math.round(scale * 2.05f) - 18)); // nameplate above the player
            for (int i = 0; i < NAMES.length; i++) {
                float[] at = spot(i);
                boolean on = i == aim;
                UiDraw.rounded(m, at[0] - 56, at[1] - 11, 112, 22, 9, on ? 0xFFE2D1FF : 0x40FFFFFF);
                UiDraw.rounded(m, at[0] - 55, at[1] - 10, 110, 20, 8, on ? 0xFF7C3AED : 0xE818102E);
                field_22793.method_1720(m, NAMES[i], at[0] - field_22793.method_1727(NAMES[i]) / 2f, at[1] - 4, 0xFFFFFFFF);
            }
            // The hint gives priority to a stance, then to no aim, then to the aimed emote.
            String hint = standAim >= 0 ? "Отпусти: " + Gait.STANCES[standAim] : aim < 0 ? "Веди мышью к эмоции" : "Отпусти: " + NAMES[aim];
            field_22793.method_1720(m, hint, field_22789 / 2f - field_22793.method_1727(hint) / 2f, field_22790 - 14, 0xFFE9E0FF);
        }

        @Override
        public boolean method_25421() { return false; }
    }

    /** Draws LobbyPause's nameplate through reflection; does nothing if it cannot be found. */
    private static void nameplate(class_4587 m, class_310 client, int center, int y) {
        // Takes the first declared method named nameplate with five parameters and calls it
        // statically, with 1f as the last argument; any lookup or call failure is swallowed so the
        // wheel still draws.
        try {
            for (Method x : Class.forName("net.quavavio.autoconnect.ui.LobbyPause").getDeclaredMethods()) {
                if (x.getName().equals("nameplate") && x.getParameterCount() == 5) {
                    x.setAccessible(true);
                    x.invoke(null, m, client, center, y, 1f);
                    return;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {}
    }
}
