/*
 * Turns raid status lines pushed from the server into a client HUD: a danger frame around the
 * screen, a compass and info panel, a beacon drawn over the base and full-width banners. receive
 * decodes a payload and queues apply, which updates the shared static raid table and starts the
 * timed overlays by stamping their start times. render must be called every frame: it drops stale
 * raids, picks the nearest one and draws each overlay whose timer is still running. All state is
 * static and shared by every raid, so a new wave or result replaces the one on screen.
 */
package net.quavavio.autoconnect.ui;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1109;
import net.minecraft.class_1158;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

/** Raid HUD: screen-edge danger frame, a beacon at the base site and an info panel. */
public final class RaidAlert {
    /**
     * Per-raid state. seen is the time of the last status line and drives expiry; since is when
     * the entry was created and drives the panel slide-in; announced records whether a wave banner
     * has been shown for it yet.
     */
    private static final class Raid {
        boolean fight, announced;
        String world, attacker, owners;
        int x, y, z, seconds, health, taken, limit;
        int wave = 1;
        long seen, since;
    }

    /**
     * Keyed by the raid id in field 1 of each line; insertion order means that when two raids are
     * equally near, the one added first wins, because the nearest search only replaces on strictly
     * smaller distance.
     */
    private static final Map<String, Raid> RAIDS = new LinkedHashMap<>();
    /**
     * Start times in epoch milliseconds: alarmAt and resultAt time their banners, sirenAt spaces
     * siren sounds for both the alarm and the wave banner, and drumAt spaces the proximity drum.
     */
    private static long alarmAt, resultAt, sirenAt, drumAt;
    /**
     * Holds its own reference to the newly seen raid, so the alarm banner can still read its
     * fields after the 5 s sweep has removed it from RAIDS.
     */
    private static Raid alarm;
    private static String[] result;
    /**
     * Wave banner state is global rather than per raid, so the latest announcement from any raid
     * replaces the one being shown.
     */
    private static long waveAt;
    private static int waveShown;

    private RaidAlert() {
    }

    public static void receive(class_2540 buf) {
        // Reads at most 2048 bytes; anything longer is cut off, so trailing fields may be lost or
        // truncated.
        byte[] bytes = new byte[Math.min(buf.readableBytes(), 2048)];
        buf.readBytes(bytes);
        // The limit of -1 keeps trailing empty fields, so an empty last field still counts toward
        // the length checks in apply.
        String[] part = new String(bytes, StandardCharsets.UTF_8).split("\n", -1);
        // Decoding happens here, but the tables are only changed inside the task handed to the
        // client's executor.
        class_310.method_1551().execute(() -> apply(part));
    }

    private static void apply(String[] part) {
        long now = System.currentTimeMillis();
        try {
            // Status line: S, id, fight flag, world, x, y, z, seconds, health, taken, limit,
            // attacker, owners, and an optional wave number as field 13.
            if (part.length >= 13 && "S".equals(part[0])) {
                Raid raid = RAIDS.get(part[1]);
                // A fresh entry is stored before any number is parsed. If parsing then fails, seen
                // stays 0, so the next render's 5000 ms sweep drops it.
                boolean fresh = raid == null;
                if (fresh) {
                    raid = new Raid();
                    raid.since = now;
                    RAIDS.put(part[1], raid);
                }
                raid.fight = "1".equals(part[2]);
                raid.world = part[3];
                raid.x = Integer.parseInt(part[4]);
                raid.y = Integer.parseInt(part[5]);
                raid.z = Integer.parseInt(part[6]);
                raid.seconds = Integer.parseInt(part[7]);
                raid.health = Integer.parseInt(part[8]);
                raid.taken = Integer.parseInt(part[9]);
                raid.limit = Integer.parseInt(part[10]);
                raid.attacker = part[11];
                raid.owners = part[12];
                if (part.length > 13) {
                    int wave = Integer.parseInt(part[13]);
                    // A banner plays only during the fight, and only when the wave number changes
                    // or on the first wave line for this raid. Because wave starts at 1, the
                    // announced flag is what lets wave 1 be shown at all.
                    if (raid.fight && (wave != raid.wave || !raid.announced)) {
                        raid.announced = true;
                        waveShown = wave;
                        waveAt = now;
                        play(class_3417.field_14671, 0.6f);
                    }
                    raid.wave = wave;
                }
                raid.seen = now;
                // Only the first status line for an id raises the alarm. It also clears any result
                // banner still on screen.
                if (fresh) {
                    alarm = raid;
                    alarmAt = now;
                    result = null;
                    play(class_3417.field_14671, 0.8f);
                }
            } else if (part.length >= 8 && "E".equals(part[0])) {
                RAIDS.remove(part[1]);
                result = part;
                resultAt = now;
                alarm = null;
                // The end sound has a higher pitch for a successful defense than for any other
                // outcome.
                play(class_3417.field_15195, "defense".equals(part[2]) ? 1.0f : 0.7f);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    private static void play(class_3414 sound, float pitch) {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4758(sound, pitch));
    }

    public static void render(class_4587 m) {
        class_310 client = class_310.method_1551();
        // With no world or player, for example after leaving a server, all raid state is dropped
        // so nothing carries over to the next session.
        if (client.field_1687 == null || client.field_1724 == null) {
            RAIDS.clear();
            alarm = null;
            result = null;
            return;
        }
        long now = System.currentTimeMillis();
        // Raids the server has not mentioned for more than 5 s disappear, even while the HUD is
        // hidden.
        RAIDS.values().removeIf(raid -> now - raid.seen > 5000);
        // This options flag stops the drawing, but the expiry sweep above still runs.
        if (client.field_1690.field_1842) {
            return;
        }
        int width = client.method_22683().method_4486(), height = client.method_22683().method_4502();
        Raid near = null;
        double best = Double.MAX_VALUE;
        for (Raid raid : RAIDS.values()) {
            // Distance is measured in the horizontal plane only. A raid in another world gets 1e9
            // instead, so it can still be chosen when no raid is in the current world, but it
            // never passes the 100-block test.
            double distance = same(client, raid)
                    ? Math.hypot(raid.x - client.field_1724.method_23317(), raid.z - client.field_1724.method_23321()) : 1e9;
            if (distance < best) {
                best = distance;
                near = raid;
            }
        }
        if (near != null) {
            // Frame alpha swings between 40 and 85. The drum interval is 450 + 6 ms per block: at
            // 50 blocks, a beat every 750 ms.
            if (best < 100) {
                float beat = 0.5f + 0.5f * (float) Math.sin(now / 160.0);
                // the frame pulses while you are within 100 blocks
                edges(m, width, height, (int) (40 + 45 * beat), 0xC0102A, height / 5);
                // war drums, getting more urgent the closer you are
                if (now - drumAt > 450 + best * 6) {
                    drumAt = now;
                    play(class_3417.field_15047, 0.6f);
                }
            }
            if (same(client, near)) {
                beacon(m, client, near, width, height, now, best);
            }
            panel(m, client, near, best, height, now);
        }
        // The alarm banner has priority; a wave banner is only drawn when no alarm is running. The
        // result banner can appear on top of either.
        if (alarm != null && now - alarmAt < 4500) {
            alarmScreen(m, client, width, height, now);
        } else if (near != null && now - waveAt < 3600) {
            waveBanner(m, client, width, height, now);
        }
        if (result != null && now - resultAt < 8000) {
            resultScreen(m, client, width, height, now);
        }
    }

    private static boolean same(class_310 client, Raid raid) {
        String here = client.field_1687.method_27983().method_29177().method_12832();
        // Maps a raid world name to a dimension path by its suffix, so "x_nether" becomes
        // the_nether and any name without a known suffix counts as the overworld.
        String there = raid.world.endsWith("_nether") ? "the_nether"
                : raid.world.endsWith("_the_end") ? "the_end" : "overworld";
        return here.equals(there);
    }

    private static void edges(class_4587 m, int width, int height, int strength, int colour, int depth) {
        for (int i = 0; i < 10; i++) {
            // Ten bands fade from full strength down to a tenth. With depth 100, band 0 covers 0
            // to 10 px at full alpha and band 9 covers 90 to 100 px at a tenth. colour must be
            // plain RGB, because alpha is OR-ed into the top byte.
            int alpha = strength * (10 - i) / 10;
            int from = i * depth / 10, to = (i + 1) * depth / 10;
            int argb = (alpha << 24) | colour;
            UiDraw.rect(m, 0, from, width, to, argb);
            UiDraw.rect(m, 0, height - to, width, height - from, argb);
            // The side strips run only between depth and height - depth, so they never overlap the
            // top and bottom strips and double their alpha.
            UiDraw.rect(m, from, depth, to, height - depth, argb);
            UiDraw.rect(m, width - to, depth, width - from, height - depth, argb);
        }
    }

    private static void centered(class_4587 m, class_327 font, String text,
                                 float x, float y, float scale, int colour) {
        m.method_22903();
        m.method_22904(x, y, 0);
        m.method_22905(scale, scale, 1f);
        // Drawing at minus half the text width, after the translate and scale, centres the text on
        // x at any scale.
        font.method_1720(m, text, -font.method_1727(text) / 2f, 0, colour);
        m.method_22909();
    }

    private static void alarmScreen(class_4587 m, class_310 client, int width, int height, long now) {
        long time = now - alarmAt;
        float flash = 0.5f + 0.5f * (float) Math.sin(time / 90.0);
        // Fades in over the first 250 ms and out over the last 500 ms of the 4500 ms run. show is
        // their product, so at time 0 it is 0.
        float in = Math.min(1f, time / 250f), out = Math.min(1f, (4500 - time) / 500f);
        float show = in * out;
        edges(m, width, height, (int) ((90 + 130 * flash) * show), 0xE00022, height / 3);
        int band = height / 4;
        UiDraw.rect(m, 0, band - 6, width, band + 74, ((int) (190 * show) << 24) | 0x14000A);
        for (int i = -2; i < width / 24 + 2; i++) {
            // The offset cycles through 0 to 23 px every 288 ms. The top stripes move right and
            // the bottom ones move left, and starting at i = -2 keeps the left edge covered while
            // they shift.
            int slide = (int) ((time / 12) % 24);
            UiDraw.rect(m, i * 24 + slide, band - 6, i * 24 + slide + 12, band - 2, ((int) (255 * show) << 24) | 0xFF2D4A);
            UiDraw.rect(m, i * 24 - slide, band + 70, i * 24 - slide + 12, band + 74, ((int) (255 * show) << 24) | 0xFF2D4A);
        }
        if (show > 0.15f) {
            // words slam to full size, and shake for a moment when they arrive
            float slam = 4 + 5 * (1 - in);
            float shake = time < 700 ? (float) Math.sin(time / 15.0) * 3f : 0f;
            // The title scale starts at 9 and shrinks to 4 as the fade-in completes, and it is
            // capped at width/110 so narrow screens still fit it.
            centered(m, client.field_1772, "\u26A0 РЕЙД БАЗЫ \u26A0", width / 2f + shake, band + 2, Math.min(slam, width / 110f),
                    flash > 0.5f ? 0xFFFF3B55 : 0xFFFFFFFF);
            centered(m, client.field_1772, alarm.attacker + " напал на базу " + alarm.owners, width / 2f, band + 40, 1.4f, 0xFFFFD0D6);
            centered(m, client.field_1772, "БЕГИ НА КООРДЫ: " + alarm.x + " " + alarm.y + " " + alarm.z, width / 2f, band + 56, 1.4f, 0xFFFFE066);
        }
        // The siren plays every 300 ms or more during the first 3600 ms, switching pitch every 300
        // ms block. sirenAt is shared with waveBanner, so the two never sound within 300 ms of
        // each other.
        if (time < 3600 && now - sirenAt > 300) {
            sirenAt = now;
            play(class_3417.field_14793, time / 300 % 2 == 0 ? 1.4f : 0.9f);
        }
    }

    private static void waveBanner(class_4587 m, class_310 client, int width, int height, long now) {
        long time = now - waveAt;
        float flash = 0.5f + 0.5f * (float) Math.sin(time / 90.0);
        float in = Math.min(1f, time / 250f), out = Math.min(1f, (3600 - time) / 500f);
        float show = in * out;
        // At time 0 the fade-in is 0, so the first frame after a wave update draws nothing.
        if (show <= 0) return;
        // Wave 2 is drawn in orange; every other wave uses the red of the alarm banner.
        int colour = waveShown == 2 ? 0xFF7A00 : 0xE00022;
        int stripe = waveShown == 2 ? 0xFFA53D : 0xFF2D4A;
        edges(m, width, height, (int) ((90 + 130 * flash) * show), colour, height / 3);
        int band = height / 4;
        UiDraw.rect(m, 0, band - 6, width, band + 58, ((int) (190 * show) << 24) | 0x14000A);
        for (int i = -2; i < width / 24 + 2; i++) {
            int slide = (int) ((time / 12) % 24);
            UiDraw.rect(m, i * 24 + slide, band - 6, i * 24 + slide + 12, band - 2, ((int) (255 * show) << 24) | stripe);
            UiDraw.rect(m, i * 24 - slide, band + 54, i * 24 - slide + 12, band + 58, ((int) (255 * show) << 24) | stripe);
        }
        if (show > 0.15f) {
            float slam = 4 + 5 * (1 - in);
            float shake = time < 700 ? (float) Math.sin(time / 15.0) * 3f : 0f;
            centered(m, client.field_1772, "\u26A0 ВОЛНА " + waveShown + " / 3 \u26A0", width / 2f + shake, band + 2, Math.min(slam, width / 120f),
                    flash > 0.5f ? 0xFF000000 | stripe : 0xFFFFFFFF);
            centered(m, client.field_1772,
                    waveShown == 1 ? "БОСС НА БАЗЕ"
                            : waveShown == 2 ? "БОСС В ЯРОСТИ, ПРИШЛА ПОДМОГА" : "ПОСЛЕДНЯЯ ВОЛНА: БЕШЕНСТВО",
                    width / 2f, band + 40, 1.4f, 0xFFFFE066);
        }
        if (time < 2400 && now - sirenAt > 300) {
            sirenAt = now;
            play(class_3417.field_14793, time / 300 % 2 == 0 ? 1.4f : 0.9f);
        }
    }

    private static String clock(int seconds) {
        // Minutes and zero-padded seconds: 125 gives 2:05.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    private static void panel(class_4587 m, class_310 client, Raid raid, double distance, int height, long now) {
        class_327 font = client.field_1772;
        int x = 6, y = height / 2 - 62, w = 138, h = 116;
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 200.0);
        // slide-in when the raid appears
        float in = Math.min(1f, (now - raid.since) / 350f);
        m.method_22903();
        // The whole panel starts shifted left by its width plus 10 px, which is fully off screen,
        // and reaches its place 350 ms after the raid was first seen.
        m.method_22904(-(1 - in) * (w + 10), 0, 0);
        // The outer glow breathes between alpha 40 and 100 behind the opaque border and body.
        UiDraw.rounded(m, x - 2, y - 2, w + 4, h + 4, 10, (int) (40 + 60 * pulse) << 24 | 0xFF2D4A);
        UiDraw.rounded(m, x, y, w, h, 8, 0xFFB0213C);
        UiDraw.rounded(m, x + 1, y + 1, w - 2, h - 2, 7, 0xF0150812);

        font.method_1720(m, raid.fight ? "§lИДЁТ РЕЙД" : "§lРЕЙД СКОРО", x + 8, y + 7, pulse > 0.5f ? 0xFF4D66 : 0xFFFFFF);
        String time = clock(raid.seconds);
        font.method_1720(m, time, x + w - 8 - font.method_1727(time), y + 7, 0xFFE066);

        // compass: the needle turns toward the base only when it is in the same world
        float angle = (float) (Math.toDegrees(Math.atan2(-(raid.x + 0.5 - client.field_1724.method_23317()),
                raid.z + 0.5 - client.field_1724.method_23321())) - client.field_1724.field_6031);
        m.method_22903();
        m.method_22904(x + 24, y + 38, 0);
        if (same(client, raid)) {
            // rotation about the screen axis, as a quaternion from the half angle
            double half = Math.toRadians(angle) / 2.0;
            // The angle is atan2(-dx, dz) in degrees minus the player's yaw, so the needle points
            // up when the player faces the base. In another world it is left unrotated.
            m.method_22907(new class_1158(0f, 0f, (float) Math.sin(half), (float) Math.cos(half)));
        }
        // Eleven rows that widen by about 1.8 px each form the arrowhead, and the rect below adds
        // the shaft.
        for (int i = 0; i < 11; i++) {
            UiDraw.rect(m, -i * 0.9f - 0.5f, -13 + i, i * 0.9f + 0.5f, -12 + i, 0xFFFF4D66);
        }
        UiDraw.rect(m, -3.5f, -2, 3.5f, 12, 0xFFFF4D66);
        m.method_22909();
        if (same(client, raid)) {
            m.method_22903();
            m.method_22904(x + 46, y + 26, 0);
            m.method_22905(1.6f, 1.6f, 1);
            // Within 15 blocks a fixed label replaces the distance number.
            font.method_1720(m, distance < 15 ? "ЗДЕСЬ!" : (int) distance + " м", 0, 0, 0xFFFFFF);
            m.method_22909();
        } else {
            font.method_1720(m, "Напиши", x + 46, y + 22, 0xD8C8D8);
            m.method_22903();
            m.method_22904(x + 46, y + 32, 0);
            float big = 1.5f + 0.1f * pulse;
            m.method_22905(big, big, 1f);
            font.method_1720(m, "/rtp", 0, 0, 0x6FFFC0);
            m.method_22909();
        }
        font.method_1720(m, raid.x + " " + raid.y + " " + raid.z, x + 46, y + 43, 0xFFE066);

        font.method_1720(m, font.method_27523(raid.attacker + " → " + raid.owners, w - 16), x + 8, y + 58, 0xD8C8D8);
        font.method_1720(m, raid.fight ? "Волна " + raid.wave + "/3 · босс " + raid.health + "%" : "Босс идёт", x + 8, y + 72, 0xFFFFFF);
        bar(m, x + 8, y + 82, w - 16, raid.health / 100f, 0xFFFF4D66);

        font.method_1720(m, "Вынесли " + raid.taken + " / " + raid.limit, x + 8, y + 90, 0xFFFFFF);
        // A limit of zero or less shows an empty bar instead of dividing by zero, and the fill is
        // capped at full.
        bar(m, x + 8, y + 100, w - 16, raid.limit <= 0 ? 0f : Math.min(1f, (float) raid.taken / raid.limit), 0xFFFFC13D);
        if (RAIDS.size() > 1) {
            font.method_1720(m, "ещё рейдов: " + (RAIDS.size() - 1), x + 8, y + 105, 0x9A8AA0);
        }
        m.method_22909();
    }

    private static void bar(class_4587 m, int x, int y, int width, float part, int colour) {
        // Track, coloured fill, then a 1 px highlight along the top of the fill.
        UiDraw.rect(m, x, y, x + width, y + 4, 0x40FFFFFF);
        UiDraw.rect(m, x, y, x + width * part, y + 4, colour);
        UiDraw.rect(m, x, y, x + width * part, y + 1, 0x70FFFFFF);
    }

    /** A glowing red pillar at the base site. */
    private static void beacon(class_4587 m, class_310 client, Raid raid, int width, int height, long now, double distance) {
        class_4184 camera = client.field_1773.method_19418();
        float[] low = project(camera, client.field_1690.field_1826, width, height,
                new class_243(raid.x + 0.5, raid.y, raid.z + 0.5));
        float[] high = project(camera, client.field_1690.field_1826, width, height,
                new class_243(raid.x + 0.5, raid.y + 90, raid.z + 0.5));
        // Both ends of the 90-block pillar must be in front of the camera, and it is skipped
        // within 12 blocks so it does not fill the screen.
        if (low == null || high == null || distance < 12) {
            return;
        }
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 180.0);
        int steps = 48;
        for (int i = 0; i < steps; i++) {
            float fromT = (float) i / steps, toT = (float) (i + 1) / steps;
            // The pillar is drawn as 48 segments along the projected line. Each is placed at the
            // midpoint x of its slice, so a slanted projection still reads as a column.
            float x = low[0] + (high[0] - low[0]) * (fromT + toT) / 2;
            float y0 = low[1] + (high[1] - low[1]) * fromT, y1 = low[1] + (high[1] - low[1]) * toT;
            float top = Math.min(y0, y1), bottom = Math.max(y0, y1);
            if (bottom < 0 || top > height) continue;
            // Alpha falls from 150 at the base to about 3 at the top. Segments entirely above or
            // below the screen were skipped just before this.
            int alpha = (int) ((1 - fromT) * 150);
            UiDraw.rect(m, x - 5 - 2 * pulse, top, x + 5 + 2 * pulse, bottom, (alpha / 3 << 24) | 0xFF1E3C);
            UiDraw.rect(m, x - 1.5f, top, x + 1.5f, bottom, (alpha << 24) | 0xFF8090);
        }
        centered(m, client.field_1772, "\u2620 РЕЙД " + (int) distance + " м", low[0], low[1] - 12, 1.0f, 0xFFFF6678);
    }

    /** Projects a world point to scaled screen coordinates; null when it is behind or too close to the camera. */
    static float[] project(class_4184 camera, double fov, int width, int height, class_243 point) {
        // Works in the camera frame: d is the offset from the camera, split into forward, sideways
        // and up parts using yaw, then pitch.
        class_243 d = point.method_1020(camera.method_19326());
        double yaw = Math.toRadians(camera.method_19330()), pitch = Math.toRadians(camera.method_19329());
        double forwardX = -Math.sin(yaw), forwardZ = Math.cos(yaw);
        double flat = d.field_1352 * forwardX + d.field_1350 * forwardZ;
        double side = -(d.field_1352 * Math.cos(yaw) + d.field_1350 * Math.sin(yaw));
        // Tilting by pitch turns the horizontal forward part and the height into depth along the
        // view and up on screen.
        double depth = flat * Math.cos(pitch) - d.field_1351 * Math.sin(pitch);
        double up = d.field_1351 * Math.cos(pitch) + flat * Math.sin(pitch);
        // Points less than one block in front, or behind the camera, are rejected, which also
        // keeps the division below away from zero.
        if (depth < 1) {
            return null;
        }
        // Vertical field of view sets the scale. With fov 70 and height 240, scale is about 171.4,
        // so a point 10 blocks ahead and 2 up lands near y = 120 - 34.3 = 85.7.
        double scale = (height / 2.0) / Math.tan(Math.toRadians(fov) / 2.0);
        return new float[]{(float) (width / 2.0 + side * scale / depth), (float) (height / 2.0 - up * scale / depth)};
    }

    private static void resultScreen(class_4587 m, class_310 client, int width, int height, long now) {
        long time = now - resultAt;
        float in = Math.min(1f, time / 300f), out = Math.min(1f, (8000 - time) / 600f);
        float show = in * out;
        if (show <= 0.15f) return;
        // Timeouts count as a defense for colour and confetti, but they get their own title and
        // the lower end sound.
        boolean defended = "defense".equals(result[2]) || "timeout".equals(result[2]);
        int colour = defended ? 0x3DF0A0 : ("raid".equals(result[2]) ? 0xFFC13D : 0xB0A0C0);
        String title = "defense".equals(result[2]) ? "ЗАЩИТА УСТОЯЛА"
                : "raid".equals(result[2]) ? "БАЗА ОГРАБЛЕНА"
                : "timeout".equals(result[2]) ? "ВРЕМЯ ВЫШЛО" : "РЕЙД ОСТАНОВЛЕН";
        // Each top entry is expected as name:damage; the colon is later replaced by a dash. An
        // empty field 7 gives no rows, and each row makes the box 12 px taller.
        String[] top = result.length > 7 && !result[7].isEmpty() ? result[7].split(",") : new String[0];
        int w = 250, h = 78 + top.length * 12;
        // While fading in, the box drops 30 px down into place.
        int x = width / 2 - w / 2, y = height / 5 - (int) ((1 - in) * 30);
        UiDraw.rounded(m, x - 2, y - 2, w + 4, h + 4, 12, ((int) (110 * show) << 24) | colour);
        UiDraw.rounded(m, x, y, w, h, 10, ((int) (235 * show) << 24) | 0x100B18);
        centered(m, client.field_1772, "§l" + title, width / 2f, y + 9, 2.0f, 0xFF000000 | colour);
        centered(m, client.field_1772, result[3] + " → " + result[4], width / 2f, y + 34, 1.0f, 0xFFFFFFFF);
        centered(m, client.field_1772, "Вынесено лута: " + result[5] + " / " + result[6], width / 2f, y + 47, 1.0f, 0xFFFFE066);
        if (top.length > 0) {
            centered(m, client.field_1772, "Лучшие в бою с боссом:", width / 2f, y + 62, 1.0f, 0xFFB8A8C8);
        }
        for (int i = 0; i < top.length; i++) {
            centered(m, client.field_1772, (i + 1) + ". " + top[i].replace(":", " — ") + " урона", width / 2f, y + 74 + i * 12, 1.0f,
                    i == 0 ? 0xFFFFD65A : 0xFFFFFFFF);
        }
        if (defended) {
            // конфетти сыпятся сверху по ширине баннера первые 2,5 секунды
            int[] colours = {0xFF3DF0A0, 0xFFFFD65A, 0xFFB98CFF, 0xFFFFFFFF};
            for (int i = 0; i < 60 && time < 2500; i++) {
                float t = time / 1000f;
                // Pieces are spread across the banner by i*53 mod w and start up to 40 px apart.
                // They fall at 40 to 172 px per second: piece 3 starts at x + 159, y - 13 and
                // falls 106 px per second.
                float px = x + (i * 53) % w;
                float py = y - 20 + ((i * 29) % 40) + t * (40 + (i % 7) * 22);
                UiDraw.rect(m, px, py, px + 2, py + 3, colours[i % 4]);
            }
        }
    }
}
