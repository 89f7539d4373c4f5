/*
 * Simulates and draws three client effects: corpses built from nine Verlet points, spinning block
 * debris, and camera shake. receive decodes each packet at once and passes plain values through
 * execute to death or explosion, which add bodies or chunks and raise quake. tick resets the
 * per-tick blast counter, decays quake, clears both lists whenever the world object changes, then
 * pushes, steps and ages every body and chunk. render and cameraShake read the same static lists
 * and fields, interpolating between the positions saved at the start of a step and the new ones.
 * Every entry point calls load first, so options are read lazily and only once.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Client-side effects: ragdoll corpses, flying debris from blasts and camera shake.
 *
 * <p><b>Ragdolls</b> - each body is nine points (head, neck, hips, shoulders, hands, feet)
 * joined by sticks that keep their length, integrated with position-Verlet:
 * next = pos + (pos - last) * drag - gravity. Extra constraints keep some points apart,
 * and the points are moved out of blocks one axis at a time. The player's skin and armour
 * are drawn as six model parts oriented from the solved points. Swings, players walking
 * through, projectiles and blasts all push the points.
 *
 * <p><b>Debris</b> - the server sends the blast centre with the offsets and names of the
 * destroyed blocks; they fly as small spinning block models.
 *
 * <p><b>The quake</b> - a blast near the player shakes the camera.
 */
public final class Physics {
    private Physics() {}

    /** Options, stored in the config directory. */
    public static boolean ragdolls = true;
    /**
     * Read as seconds and turned into ticks by multiplying by 20, both for the corpse lifetime in
     * tick and for the sinking over the last second in draw; 15 gives 300 ticks, with sinking from
     * age 280.
     */
    public static int corpseSeconds = 15;
    /**
     * At level 1 explosion keeps offs.length / 3 pieces with integer division, so a blast of two
     * blocks spawns none; the level also sets the chunk cap, 80 instead of 200.
     */
    public static int debrisLevel = 2;   // 0 off, 1 a third, 2 all of it
    /**
     * Divided by 100 in explosion, so 40 gives a peak quake of 0.4 for a blast right at the
     * player.
     */
    public static int shake = 40;        // camera shake percent

    /**
     * Set before the file is read, so a missing or broken file is never read again and the
     * defaults, or the values parsed before the failure, stay in place.
     */
    private static boolean loaded;

    private static java.nio.file.Path file() {
        return net.fabricmc.loader.api.FabricLoader.getInstance()
                .getConfigDir().resolve("quavavio-physics.properties");
    }

    /**
     * Parses the keys in order and swallows any exception. If corpseSeconds is not a number,
     * ragdolls is already set but debris and shake keep their defaults. Missing keys fall back to
     * the same defaults as the field initialisers.
     */
    public static void load() {
        if (loaded) return;
        loaded = true;
        try {
            java.nio.file.Path path = file();
            if (!java.nio.file.Files.exists(path)) return;
            java.util.Properties p = new java.util.Properties();
            try (java.io.InputStream in = java.nio.file.Files.newInputStream(path)) {
                p.load(in);
            }
            // The key for debrisLevel is "debris", the same key save writes.
            ragdolls = Boolean.parseBoolean(p.getProperty("ragdolls", "true"));
            corpseSeconds = Integer.parseInt(p.getProperty("corpseSeconds", "15"));
            debrisLevel = Integer.parseInt(p.getProperty("debris", "2"));
            shake = Integer.parseInt(p.getProperty("shake", "40"));
        } catch (Exception ignored) {}
    }

    /**
     * Writes the four keys in the form load parses, one per line; a write error is swallowed and
     * the fields keep their values.
     */
    public static void save() {
        try {
            java.nio.file.Files.write(file(),
                    ("ragdolls=" + ragdolls + "\n"
                    + "corpseSeconds=" + corpseSeconds + "\n"
                    + "debris=" + debrisLevel + "\n"
                    + "shake=" + shake + "\n").getBytes("UTF-8"));
        } catch (Exception ignored) {}
    }

    // ===== ragdoll data =====

    // bone ends: 0 head, 1 neck, 2 hips, 3/4 shoulders, 5/6 hands, 7/8 feet
    private static final int HEAD = 0, NECK = 1, PELVIS = 2;
    /**
     * POINTS sizes every per-point array; the index constants must match the row order of STAND.
     */
    private static final int LS = 3, RS = 4, LH = 5, RH = 6, LF = 7, RF = 8, POINTS = 9;

    /** Rest pose as {sideways, height}, feet near y = 0. */
    private static final float[][] STAND = {
        {0f, 1.66f}, {0f, 1.40f},
        {0f, 0.70f},                       // hips
        {0.29f, 1.34f}, {-0.29f, 1.34f},   // shoulders
        {0.37f, 0.70f}, {-0.37f, 0.70f},   // hands
        {0.13f, 0.02f}, {-0.13f, 0.02f},   // feet
    };

    // spine up, arms along, legs down
    private static final int[][] STICKS = {
        {1, 2}, {0, 1}, {1, LS}, {1, RS},
        {LS, RS}, {LS, PELVIS}, {RS, PELVIS}, {LS, LH}, {RS, RH}, {PELVIS, LF}, {PELVIS, RF},
    };

    /** Minimum distances between pairs of points that are not joined by a stick. */
    private static final float[][] APART = {
        {HEAD, PELVIS, 0.82f},             // the body does not fold in half
        {LF, RF, 0.16f}, {LF, NECK, 0.95f}, {RF, NECK, 0.95f}, {HEAD, LS, 0.30f}, {HEAD, RS, 0.30f},
        {LH, NECK, 0.28f}, {RH, NECK, 0.28f},
    };

    /**
     * Verlet state: velocity is never stored but is now minus before, so every push subtracts from
     * before. Each step copies now into shown first, so render can blend from shown to now with
     * the frame delta.
     */
    private static final class Ragdoll {
        UUID id;
        final double[][] now = new double[POINTS][3];
        final double[][] before = new double[POINTS][3];   // last tick, for the Verlet momentum
        final double[][] shown = new double[POINTS][3];    // last tick, for render interpolation
        /**
         * Rest length of STICKS[s], measured once from the spawn pose in death.
         */
        final float[] length = new float[STICKS.length];
        net.minecraft.class_2960 skin;
        boolean slim;
        /**
         * Slots not filled from a player entity are set to a shared constant at spawn, so draw
         * never meets null.
         */
        final net.minecraft.class_1799[] armor = new net.minecraft.class_1799[4]; // head chest legs feet
        /**
         * age counts simulated ticks, still counts consecutive near-motionless ticks, and burning
         * counts ticks in lava and never resets.
         */
        int age, still, burning;
    }

    /**
     * Kept in spawn order, so index 0 is always the oldest body and is the one dropped when the
     * cap of 12 is reached.
     */
    private static final List<Ragdoll> BODIES = new ArrayList<>();

    // ===== debris =====

    private static final class Chunk {
        /**
         * Debris uses explicit velocity, not Verlet. px/py/pz hold the position from the start of
         * the last step, for interpolation.
         */
        double x, y, z, px, py, pz, vx, vy, vz;
        /**
         * angle and spin are in degrees, converted in render. The axis ax/ay/az is normalised only
         * when drawn; az gets at least 0.1, so the axis never has zero length.
         */
        float size, angle, prevAngle, spin, ax, ay, az;
        net.minecraft.class_2680 state;
        /**
         * life is 60 to 99 ticks; still works as it does for bodies.
         */
        int age, life, still;
    }

    /**
     * Capped at 200 pieces at debris level 2 and 80 at level 1, with the oldest dropped first.
     */
    private static final List<Chunk> CHUNKS = new ArrayList<>();
    private static final Random RANDOM = new Random();
    /**
     * Compared by identity in tick and render; a mismatch clears the lists or skips drawing.
     */
    private static net.minecraft.class_1937 world; // corpses do not survive a world change

    // ===== state =====

    private static double shakeX, shakeY, shakeZ;
    /**
     * Decays in tick by 0.8 per tick and snaps to 0 below 0.02. From 0.4 that takes 14 ticks,
     * since 0.4 × 0.8^14 ≈ 0.018.
     */
    private static float quake;          // camera shake strength, decays each tick
    /**
     * Reset to 0 at the start of every tick and raised by each explosion call.
     */
    private static int blasts;           // blasts folded in this tick (limits debris spawn)
    // where we just finished somebody - the corpse must not spawn on top of them
    private static double finisherX, finisherY, finisherZ;
    /**
     * Wall-clock milliseconds; it starts at 0, so no death is suppressed before the first finisher
     * call.
     */
    private static long finisherAt;

    /** Entry point for one packet - kind 0 = death, 1 = blast debris. */
    public static void receive(net.minecraft.class_2540 buf) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // Any kind other than 0 or 1 reads nothing further and is dropped.
        int kind = buf.readByte();
        if (kind == 0) {
            // The two longs are the most and then the least significant halves of the id.
            UUID id = new UUID(buf.readLong(), buf.readLong());
            double x = buf.readDouble(); double y = buf.readDouble(); double z = buf.readDouble();
            float yaw = buf.readFloat();
            float hx = buf.readFloat(); float hy = buf.readFloat(); float hz = buf.readFloat();
            // Read as a signed byte; death gives 1 and 0 their own spin, and any other value the
            // smallest.
            int severity = buf.readByte();
            // The buffer is fully read here, and only captured plain values reach death through
            // execute.
            client.execute(() -> death(id, x, y, z, yaw, hx, hy, hz, severity));
        } else if (kind == 1) {
            double sx = buf.readDouble(); double sy = buf.readDouble(); double sz = buf.readDouble();
            // Masked to 0..255, so at most 255 blocks per packet.
            int count = buf.readByte() & 0xFF;
            int[][] offs = new int[count][3];
            String[] names = new String[count];
            for (int i = 0; i < count; i++) {
                // Signed offsets from the floored blast centre, each in -128..127.
                offs[i][0] = buf.readByte(); offs[i][1] = buf.readByte(); offs[i][2] = buf.readByte();
                // Each name is a length byte from 0 to 255 followed by that many UTF-8 bytes.
                byte[] raw = new byte[buf.readByte() & 0xFF];
                buf.readBytes(raw);
                names[i] = new String(raw, java.nio.charset.StandardCharsets.UTF_8);
            }
            client.execute(() -> explosion(sx, sy, sz, offs, names));
        }
    }

    /**
     * Mark where we just dealt the kill, so a death packet arriving there within
     * 1.5 seconds spawns no corpse, and young corpses already near it are removed.
     */
    public static void finisher(double x, double y, double z) {
        // Runs through execute like the packet handlers, so it changes BODIES and the finisher
        // fields on the same path as death.
        net.minecraft.class_310.method_1551().execute(() -> {
            // Kept for death's check, which suppresses a corpse within a Manhattan distance of 3
            // for 1500 ms.
            finisherX = x; finisherY = y; finisherZ = z;
            finisherAt = System.currentTimeMillis();
            // and whatever is already standing there goes too
            BODIES.removeIf(b -> b.age < 20 && square(b.now[PELVIS], x, y + 0.7, z) < 9.0);
        });
    }

    /**
     * Float arguments widen to double, so packet floats are checked too. NaN or any infinity
     * fails.
     */
    private static boolean finite(double... values) {
        for (double v : values) if (Double.isNaN(v) || Double.isInfinite(v)) return false;
        return true;
    }

    /**
     * Symmetric limit; NaN passes through unchanged, because both comparisons are false.
     */
    private static double clamp(double v, double limit) {
        return v > limit ? limit : v < -limit ? -limit : v;
    }

    /**
     * Squared distance, compared against squared thresholds to avoid a square root.
     */
    private static double square(double[] a, double x, double y, double z) {
        return (a[0] - x) * (a[0] - x) + (a[1] - y) * (a[1] - y) + (a[2] - z) * (a[2] - z);
    }

    // ===== death =====

    private static void death(UUID id, double x, double y, double z, float yaw,
                              float hx, float hy, float hz, int severity) {
        // Loads the options first, so ragdolls holds the saved value before it is tested.
        load();
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (!ragdolls || client.field_1687 == null) return;
        // Keeps NaN and infinite packet values out of the point arrays, where they would spread
        // through the stick solver.
        if (!finite(x, y, z, yaw, hx, hy, hz)) return;
        // a kill we just dealt here leaves no corpse
        if (System.currentTimeMillis() - finisherAt < 1500
                && Math.abs(x - finisherX) + Math.abs(y - finisherY) + Math.abs(z - finisherZ) < 3.0) return;
        // Recording the world here stops the next tick from treating it as changed and wiping the
        // new body.
        world = client.field_1687;
        Ragdoll body = new Ragdoll();
        body.id = id;
        net.minecraft.class_1657 entity = client.field_1687.method_18470(id);
        if (entity instanceof net.minecraft.class_742) {
            // invisible and still alive: no corpse
            if (entity.method_5767() && entity.method_6032() > 0) return;
            net.minecraft.class_742 player = (net.minecraft.class_742) entity;
            body.skin = player.method_3117();
            body.slim = "slim".equals(player.method_3121());
            net.minecraft.class_1304[] slots = {
                    net.minecraft.class_1304.field_6169, net.minecraft.class_1304.field_6174,
                    net.minecraft.class_1304.field_6172, net.minecraft.class_1304.field_6166};
            for (int i = 0; i < 4; i++) body.armor[i] = player.method_6118(slots[i]).method_7972();
        } else {
            // Without a matching entity, the skin and slim flag come from the info looked up by
            // id; if there is none, the skin comes from method_4648(id) and slim stays false.
            net.minecraft.class_640 info = client.method_1562() == null
                    ? null : client.method_1562().method_2871(id);
            body.skin = info != null ? info.method_2968() : net.minecraft.class_1068.method_4648(id);
            body.slim = info != null && "slim".equals(info.method_2977());
        }
        // Fills any slot still null, including all four in the fallback branch.
        for (int i = 0; i < 4; i++) if (body.armor[i] == null) body.armor[i] = net.minecraft.class_1799.field_8037;

        // facing sets the sideways axis of the rest pose
        double rad = Math.toRadians(yaw);
        // The unit vector (cos yaw, sin yaw) carries each STAND sideways offset. At yaw 0 the
        // shoulders land at x ± 0.29 and z is unchanged.
        double fx = Math.cos(rad), fz = Math.sin(rad);
        // the hit is exaggerated a little, more sideways than up
        hx *= 1.4f; hy *= 1.25f; hz *= 1.4f;
        // the kind of death sets how much the body spins
        double spin = severity == 1 ? 0.28 : severity == 0 ? 0.08 : 0.03;
        for (int i = 0; i < POINTS; i++) {
            double px = x + fx * STAND[i][0];
            double py = y + STAND[i][1];
            double pz = z + fz * STAND[i][0];
            body.now[i][0] = px; body.now[i][1] = py; body.now[i][2] = pz;
            // For severity 1, the head gets (1.66 − 0.9) × 0.28 ≈ 0.21 and the feet about −0.25,
            // so the head's horizontal push is scaled by 1.21 and the feet's by 0.75, which tips
            // the body over.
            double height = (STAND[i][1] - 0.9) * spin;   // upper points fly further than lower ones
            // side is multiplied by (−fz, fx), which is square to the facing axis, so the two
            // sides move in opposite directions and the body twists. side × 0.6 in svy raises one
            // side and drops the other.
            double side = STAND[i][0] * spin;
            // Each axis is clamped to 1.5 blocks per tick after the exaggeration, so extreme hit
            // values cannot launch a body.
            double svx = clamp(hx * (1 + height) + (RANDOM.nextDouble() - 0.5) * 0.04 - fz * side, 1.5);
            double svy = clamp(hy + side * 0.6, 1.5);
            double svz = clamp(hz * (1 + height) + (RANDOM.nextDouble() - 0.5) * 0.04 + fx * side, 1.5);
            // momentum goes into the previous position
            body.before[i][0] = px - svx; body.before[i][1] = py - svy; body.before[i][2] = pz - svz;
            // shown starts equal to now, so the first frame does not blend from the origin.
            System.arraycopy(body.now[i], 0, body.shown[i], 0, 3);
        }
        // The spawn pose is STAND rotated about the vertical axis, so these lengths equal the
        // distances in STAND.
        for (int s = 0; s < STICKS.length; s++) {
            double[] a = body.now[STICKS[s][0]], b = body.now[STICKS[s][1]];
            body.length[s] = (float) Math.sqrt(square(a, b[0], b[1], b[2]));
        }
        BODIES.removeIf(b -> b.id.equals(id)); // one body each: the player's current death wins
        while (BODIES.size() >= 12) BODIES.remove(0); // at most 12 bodies, the oldest goes first
        BODIES.add(body);
    }

    // ===== debris + quake =====

    private static void explosion(double sx, double sy, double sz, int[][] offs, String[] names) {
        load();
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // Needs both a world and field_1724, whose position the quake distance is measured from.
        if (client.field_1687 == null || client.field_1724 == null) return;
        if (!finite(sx, sy, sz)) return;
        // Recorded for the same reason as in death, so the next tick does not clear the new
        // debris.
        world = client.field_1687;

        // quake: strongest blast wins, falls off with distance from the player
        net.minecraft.class_243 eye = client.field_1724.method_19538();
        // Straight-line distance from the player's position to the blast centre.
        double dist = Math.sqrt((eye.field_1352 - sx) * (eye.field_1352 - sx)
                + (eye.field_1351 - sy) * (eye.field_1351 - sy)
                + (eye.field_1350 - sz) * (eye.field_1350 - sz));
        // Linear falloff to zero at 12 blocks; Math.max keeps the strongest blast, so blasts do
        // not add up. At 6 blocks with shake 40: (1 − 0.5) × 0.4 = 0.2.
        if (dist < 12) quake = Math.max(quake, (float) (1 - dist / 12) * shake / 100f);

        // bodies within 6 blocks are pushed away from the blast and up
        for (Ragdoll body : BODIES) for (int i = 0; i < POINTS; i++) {
            // Blast push: each point within 6 blocks gets velocity away from the centre through
            // its before position.
            double[] p = body.now[i];
            double d = Math.sqrt(square(p, sx, sy, sz));
            // Points within 0.01 are skipped, because the direction would divide by a near-zero
            // distance.
            if (d > 6 || d < 0.01) continue;
            // The push falls linearly to zero at 6 blocks. At d = 3 it is 0.225 outward, and the y
            // line adds 0.1125 upward.
            double force = (1 - d / 6) * 0.45;
            body.before[i][0] -= (p[0] - sx) / d * force;
            body.before[i][1] -= (p[1] - sy) / d * force + force * 0.5;
            body.before[i][2] -= (p[2] - sz) / d * force;
            // Resetting still wakes a settled body, which step would otherwise skip.
            body.still = 0;
        }

        // debris: only the first three blasts of a tick spawn any
        if (++blasts > 3 || debrisLevel == 0) return;
        // All pieces at level 2, a third at level 1: 10 destroyed blocks give 3 pieces.
        int limit = debrisLevel == 2 ? offs.length : offs.length / 3;
        for (int i = 0; i < limit; i++) {
            // Every name gets the "minecraft:" namespace; names that do not parse give null and
            // are skipped.
            net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829("minecraft:" + names[i]);
            if (id == null) continue;
            net.minecraft.class_2680 state = net.minecraft.class_2378.field_11146.method_10223(id).method_9564();
            if (state.method_26217() != net.minecraft.class_2464.field_11458) continue; // only blocks drawn as models
            Chunk c = new Chunk();
            c.state = state;
            // Each piece starts at the centre of its block: floored blast centre plus offset plus
            // 0.5.
            c.x = Math.floor(sx) + offs[i][0] + 0.5;
            c.y = Math.floor(sy) + offs[i][1] + 0.5;
            c.z = Math.floor(sz) + offs[i][2] + 0.5;
            double dx = c.x - sx, dy = c.y - sy, dz = c.z - sz;
            // The 0.5 floor keeps pieces near the centre from being flung by a tiny divisor.
            double d = Math.max(0.5, Math.sqrt(dx * dx + dy * dy + dz * dz));
            // Horizontal speed along the direction from the centre is 0.2 to 0.55 of its unit
            // component.
            c.vx = dx / d * (0.2 + RANDOM.nextDouble() * 0.35);
            // The vertical part is −0.25..0.25 from the direction, plus 0.25, plus up to 0.30, so
            // it spans 0 to 0.8 and never points down.
            c.vy = dy / d * 0.25 + 0.25 + RANDOM.nextDouble() * 0.30;
            c.vz = dz / d * (0.2 + RANDOM.nextDouble() * 0.35);
            // The previous position equals the spawn point, so the first frame draws the piece
            // where it starts.
            c.px = c.x; c.py = c.y; c.pz = c.z;
            c.size = 0.25f + RANDOM.nextFloat() * 0.20f;
            c.spin = (RANDOM.nextFloat() - 0.5f) * 40f;
            c.ax = RANDOM.nextFloat(); c.ay = RANDOM.nextFloat(); c.az = RANDOM.nextFloat() + 0.1f;
            c.life = 60 + RANDOM.nextInt(40); // 3-5 s, then it is gone
            while (CHUNKS.size() >= (debrisLevel == 2 ? 200 : 80)) CHUNKS.remove(0);
            // The cap loop above runs before every add, so the list never exceeds its level's
            // limit even in a single large blast.
            CHUNKS.add(c);
        }
    }

    // ===== collision =====

    private static boolean solid(net.minecraft.class_1937 w, double x, double y, double z) {
        // Tests a point against the block's shape boxes, in block-local coordinates.
        net.minecraft.class_2338 pos = new net.minecraft.class_2338(x, y, z);
        net.minecraft.class_265 shape = w.method_8320(pos).method_26220(w, pos);
        if (shape.method_1110()) return false;
        // Coordinates relative to the block corner, matching the boxes' local bounds; the
        // comparisons are inclusive, so a point on a face counts as inside.
        double lx = x - pos.method_10263(), ly = y - pos.method_10264(), lz = z - pos.method_10260();
        for (net.minecraft.class_238 box : shape.method_1090()) {
            if (lx >= box.field_1323 && lx <= box.field_1320 && ly >= box.field_1322 && ly <= box.field_1325
                    && lz >= box.field_1321 && lz <= box.field_1324) return true;
        }
        return false;
    }

    // ===== tick =====

    public static void tick(net.minecraft.class_310 client) {
        // Order matters: the blast counter resets and the quake decays before the world and pause
        // checks, so the shake fades even while paused.
        load();
        blasts = 0;
        quake = quake < 0.02f ? 0 : quake * 0.8f;
        // A null or different world drops every body and chunk; simulation resumes on the next
        // tick against the new world.
        if (client.field_1687 == null || client.field_1687 != world) {
            BODIES.clear(); CHUNKS.clear();
            world = client.field_1687;
            return;
        }
        if (client.method_1493()) return; // paused: nothing moves, not even corpses
        // touch only adds velocity to before, so it must run before the bodies are stepped this
        // tick.
        if (!BODIES.isEmpty()) touch(client);
        for (Iterator<Ragdoll> it = BODIES.iterator(); it.hasNext(); ) {
            Ragdoll b = it.next();
            // Because of short-circuiting, age only rises when step succeeds. With corpseSeconds
            // 15 a body is removed once age reaches 301.
            if (!step(client.field_1687, b) || ++b.age > corpseSeconds * 20) it.remove();
        }
        for (Iterator<Chunk> it = CHUNKS.iterator(); it.hasNext(); ) {
            Chunk c = it.next();
            // Chunks age the same way and are removed after life ticks, or at once when step
            // reports them lost.
            if (!step(client.field_1687, c) || ++c.age > c.life) it.remove();
        }
    }

    // ===== live world: players and projectiles push the bodies =====

    /**
     * Players swinging at a body or walking through it, and flying projectiles,
     * push the corpses in their direction of travel.
     */
    private static void touch(net.minecraft.class_310 client) {
        // Players push bodies twice over: a swing pushes along the look ray, and walking pushes
        // along the horizontal motion.
        for (net.minecraft.class_1657 p : client.field_1687.method_18456()) {
            if (!p.method_5805() || p.method_7325()) continue;
            if (p.field_6252 && p.field_6279 == 0) {
                // a swing pushes the point under the crosshair, the rest of the body a little less
                net.minecraft.class_243 eye = p.method_5836(1f);
                net.minecraft.class_243 dir = p.method_5828(1f);
                // A swing pushes with 0.85 when method_5624 is true and 0.5 otherwise.
                double power = p.method_5624() ? 0.85 : 0.5;
                for (Ragdoll b : BODIES) for (int i = 0; i < POINTS; i++) {
                    double[] pt = b.now[i];
                    // Dot product of the point's offset with dir; for a unit dir this is the
                    // distance along the look ray, limited to 0..3.8 blocks.
                    double t = (pt[0] - eye.field_1352) * dir.field_1352
                            + (pt[1] - eye.field_1351) * dir.field_1351
                            + (pt[2] - eye.field_1350) * dir.field_1350;
                    if (t < 0 || t > 3.8) continue;
                    double ox = eye.field_1352 + dir.field_1352 * t;
                    double oy = eye.field_1351 + dir.field_1351 * t;
                    double oz = eye.field_1350 + dir.field_1350 * t;
                    // The squared distance from the point to its nearest spot on the ray must be
                    // at most 0.30, about 0.55 blocks.
                    if (square(pt, ox, oy, oz) > 0.30) continue;
                    for (int k = 0; k < POINTS; k++) {
                        // The point hit takes the full push and the rest of the body 0.55 of it.
                        // With power 0.5 and a level look, the hit point gets 0.5 forward and 0.28
                        // up, the others 0.275 and 0.154.
                        double near = k == i ? 1.0 : 0.55;
                        b.before[k][0] -= dir.field_1352 * power * near;
                        b.before[k][1] -= (dir.field_1351 * power * 0.5 + 0.28) * near;
                        b.before[k][2] -= dir.field_1350 * power * near;
                    }
                    b.still = 0;
                    client.field_1687.method_8486(pt[0], pt[1], pt[2],
                            net.minecraft.class_3417.field_14840,
                            net.minecraft.class_3419.field_15248, 0.7f, 0.8f, false);
                    // Ends the point loop, so each body takes at most one push per swing, from its
                    // first point in index order that lies on the ray.
                    break;
                }
            }
            // Horizontal motion since the previous tick. The squared threshold 0.002 is about
            // 0.045 blocks per tick, so a standing player pushes nothing.
            double vx = p.method_23317() - p.field_6014, vz = p.method_23321() - p.field_5969;
            if (vx * vx + vz * vz > 0.002)
                kick(p.method_23317(), p.method_23318(), p.method_23321(), vx, vz, 0.65, 1.1);
        }
        for (net.minecraft.class_1297 e : client.field_1687.method_18112()) {
            if (!(e instanceof net.minecraft.class_1676)) continue;
            double vx = e.method_23317() - e.field_6014, vz = e.method_23321() - e.field_5969;
            // Only class_1676 entities are tested, with a threshold of 0.4 blocks per tick. The
            // test band starts half a block lower, and only half the motion is passed on.
            if (vx * vx + vz * vz > 0.16)
                kick(e.method_23317(), e.method_23318() - 0.5, e.method_23321(), vx * 0.5, vz * 0.5, 0.7, 1.0);
        }
    }

    /**
     * Pushes every point inside a vertical cylinder around the mover: horizontal radius reach,
     * height from y − 0.3 to y + height.
     */
    private static void kick(double x, double y, double z, double mx, double mz, double reach, double height) {
        for (Ragdoll b : BODIES) {
            // fresh bodies are left alone for half a second
            if (b.age < 10) continue;
            for (int i = 0; i < POINTS; i++) {
                double[] p = b.now[i];
                double dx = p[0] - x, dz = p[2] - z;
                if (dx * dx + dz * dz > reach * reach) continue;
                if (p[1] < y - 0.3 || p[1] > y + height) continue;
                // Clamped motion times 0.7, plus 5% of the point's offset from the mover. With mx
                // 0.3 and dx 0.4 that is 0.21 + 0.02 = 0.23.
                b.before[i][0] -= clamp(mx, 0.6) * 0.7 + dx * 0.05;
                b.before[i][1] -= 0.09; // a push also lifts a little
                b.before[i][2] -= clamp(mz, 0.6) * 0.7 + dz * 0.05;
                b.still = 0;
            }
        }
    }

    /**
     * One tick for one body: save shown, check fluid, integrate, satisfy constraints, collide,
     * then update still. A false result makes tick remove the body.
     */
    private static boolean step(net.minecraft.class_1937 w, Ragdoll b) {
        // Copied before any early return, so a resting body interpolates to where it already is.
        for (int i = 0; i < POINTS; i++) System.arraycopy(b.now[i], 0, b.shown[i], 0, 3);
        net.minecraft.class_3610 fluid = w.method_8316(
                new net.minecraft.class_2338(b.now[PELVIS][0], b.now[PELVIS][1], b.now[PELVIS][2]));
        // Fluid is sampled only at the pelvis block, so the whole body counts as wet or dry
        // together.
        boolean wet = fluid.method_15767(net.minecraft.class_3486.field_15517);
        if (fluid.method_15767(net.minecraft.class_3486.field_15518)) {
            // in lava the body smokes and is gone after two seconds
            b.burning++;
            w.method_8406(net.minecraft.class_2398.field_11237,
                    b.now[PELVIS][0], b.now[PELVIS][1] + 0.3, b.now[PELVIS][2],
                    0, 0.03, 0);
            // Forty ticks in lava in total, since burning never resets, then the body is gone.
            if (b.burning > 40) return false;
            // Lava also damps motion like water, and keeps the body from resting.
            wet = true;
        }
        // a settled body costs nothing per tick
        if (b.still > 10 && !wet) return true;

        // Velocity is scaled each tick, 0.80 wet and 0.985 dry; a dry body loses 1.5% of its speed
        // per tick.
        double water = wet ? 0.80 : 0.985;
        double moved = 0;
        for (int i = 0; i < POINTS; i++) {
            double[] p = b.now[i], bf = b.before[i];
            // Each axis is clamped to 3 blocks per tick, so a runaway constraint cannot launch a
            // point.
            double vx = clamp((p[0] - bf[0]) * water, 3), vy = clamp((p[1] - bf[1]) * water, 3),
                    vz = clamp((p[2] - bf[2]) * water, 3);
            vy += wet ? -0.006 : -0.06;  // a body in water loses most of its gravity
            // The old position becomes before and is then advanced, which is what carries the
            // momentum to the next tick.
            System.arraycopy(p, 0, bf, 0, 3);
            p[0] += vx; p[1] += vy; p[2] += vz;
        }

        // sticks keep their length; APART pairs keep a minimum distance
        for (int pass = 0; pass < 5; pass++) {
            // Five passes of sticks and then APART pairs; each pull fixes one pair but disturbs
            // its neighbours, so repeating brings the body closer to all the limits at once.
            for (int s = 0; s < STICKS.length; s++) pull(b.now[STICKS[s][0]], b.now[STICKS[s][1]], b.length[s], false);
            for (float[] pair : APART) pull(b.now[(int) pair[0]], b.now[(int) pair[1]], pair[2], true);
        }

        // collision: each point moves one axis at a time and stops where a block is in the way
        for (int i = 0; i < POINTS; i++) {
            double[] p = b.now[i], bf = b.before[i];
            // Collision radius below the point: 0.20 for the head and 0.10 for the rest, so the
            // head rests a little higher.
            double c = i == HEAD ? 0.20 : 0.10;
            double px = p[0], py = p[1], pz = p[2]; // where the solver wanted them
            // Starts from the last accepted position and takes the solver's target one axis at a
            // time: y first, then x at the new y, then z at the new x and y. Each axis is blocked
            // separately, so a point can slide along a wall.
            double x = bf[0], y = bf[1], z = bf[2];
            if (solid(w, x, y - c, z)) y += 0.05; // tunnelled last step: lift it out
            if (!solid(w, x, py - c, z)) y = py;
            else { bf[0] = px - (px - bf[0]) * 0.6; bf[2] = pz - (pz - bf[2]) * 0.6; } // landing eats sideways momentum
            // Tested at the already accepted height, so a point that just landed can still slide
            // sideways.
            if (!solid(w, px, y - c, z)) x = px;
            if (!solid(w, x, y - c, pz)) z = pz;
            p[0] = x; p[1] = y; p[2] = z;
            if (!finite(x, y, z) || y < -20) return false; // numeric blow-up or a hole: gone
            // The largest Manhattan displacement of any point since the start of the tick.
            moved = Math.max(moved, Math.abs(x - b.shown[i][0]) + Math.abs(y - b.shown[i][1])
                    + Math.abs(z - b.shown[i][2]));
        }
        // After 11 consecutive ticks under 0.015, the check before integration skips the body
        // until something resets still.
        b.still = moved < 0.015 ? b.still + 1 : 0;
        return true;
    }

    /**
     * Moves both ends by half the error along the line between them. With target 1 and d = 1.2, k
     * = 0.2 / 1.2 × 0.5 ≈ 0.083, so each end moves 0.1 and d becomes 1.0. Coincident points are
     * skipped to avoid dividing by zero; with onlyApart, pairs already far enough apart are left
     * alone.
     */
    private static void pull(double[] a, double[] b, float target, boolean onlyApart) {
        double dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d < 1e-5 || (onlyApart && d >= target)) return;
        double k = (d - target) / d * 0.5;
        a[0] += dx * k; a[1] += dy * k; a[2] += dz * k;
        b[0] -= dx * k; b[1] -= dy * k; b[2] -= dz * k;
    }

    /**
     * Saves the previous position and angle before the resting check, so a resting chunk renders
     * without jitter.
     */
    private static boolean step(net.minecraft.class_1937 w, Chunk c) {
        c.px = c.x; c.py = c.y; c.pz = c.z; c.prevAngle = c.angle;
        if (c.still > 10) return true; // a resting chunk is no longer simulated
        // Gravity of 0.045 per tick, applied before the move.
        c.vy -= 0.045;
        double half = c.size / 2;
        double nx = c.x + c.vx, ny = c.y + c.vy, nz = c.z + c.vz;
        // A blocked axis keeps its position and reverses at 35% speed, which makes the bounce.
        if (solid(w, nx, c.y, c.z)) { c.vx *= -0.35; } else c.x = nx;
        // Tests the leading face: half the size below the centre when falling, above it when
        // rising.
        if (solid(w, c.x, ny - (c.vy < 0 ? half : -half), c.z)) {
            // Hitting floor or ceiling also bleeds off horizontal speed and spin, so pieces come
            // to rest.
            c.vy *= -0.35; c.vx *= 0.7; c.vz *= 0.7; c.spin *= 0.6f;
        } else c.y = ny;
        if (solid(w, c.x, c.y, nz)) { c.vz *= -0.35; } else c.z = nz;
        c.vx = clamp(c.vx * 0.98, 3); c.vy = clamp(c.vy, 3); c.vz = clamp(c.vz * 0.98, 3);
        c.angle += c.spin;
        // Age is raised in tick after this step, so particles spawn at ages 0, 3, ..., 24: nine in
        // all.
        if (c.age < 25 && c.age % 3 == 0)
            w.method_8406(net.minecraft.class_2398.field_11251, c.x, c.y, c.z, 0, 0.01, 0);
        double moved = Math.abs(c.x - c.px) + Math.abs(c.y - c.py) + Math.abs(c.z - c.pz);
        c.still = moved < 0.015 ? c.still + 1 : 0;
        // A non-finite position or a fall below y −20 returns false, and tick drops the chunk.
        return finite(c.x, c.y, c.z) && c.y > -20;
    }

    // ===== render hooks =====

    /** True for a dead player whose ragdoll is drawn in place of the normal model. */
    public static boolean replaces(net.minecraft.class_1657 player) {
        // False at once when there are no bodies or method_6032 is above zero; otherwise true only
        // if a body has this player's id.
        if (BODIES.isEmpty() || player.method_6032() > 0) return false;
        for (Ragdoll b : BODIES) if (b.id.equals(player.method_5667())) return true;
        return false;
    }

    /** Two camera shake offsets while the quake lasts, or null. */
    public static float[] cameraShake() {
        if (quake <= 0) return null;
        // Two sines at rates 1.7 and 2.3 give a path that repeats slowly. With quake 0.2 the
        // offsets reach 0.8 and 0.6.
        double t = System.currentTimeMillis() / 18.0;
        return new float[]{(float) (Math.sin(t * 1.7) * 4 * quake), (float) (Math.cos(t * 2.3) * 3 * quake)};
    }

    /** Draws the flying blocks, then the corpses. */
    public static void render(net.minecraft.class_4587 m, net.minecraft.class_4184 camera, float delta) {
        if (BODIES.isEmpty() && CHUNKS.isEmpty()) return;
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // After a world change the stale lists are not drawn; the next tick clears them.
        if (client.field_1687 == null || client.field_1687 != world) return;
        net.minecraft.class_243 eye = camera.method_19326();

        net.minecraft.class_4597.class_4598 buffers = client.method_22940().method_23000();
        // level lighting for the flying blocks and corpses
        net.minecraft.class_308.method_1452(m.method_23760().method_23761());
        for (Chunk c : CHUNKS) {
            // Blends the previous and current positions with the frame delta.
            double x = c.px + (c.x - c.px) * delta, y = c.py + (c.y - c.py) * delta, z = c.pz + (c.z - c.pz) * delta;
            // Culls pieces more than 64 blocks from the camera, using squared distance.
            if (eye.method_1028(x, y, z) > 64 * 64) continue;
            // shrinks away over the last half second
            float s = c.size * Math.min(1f, (c.life - c.age) / 10f);
            m.method_22903();
            m.method_22904(x - eye.field_1352, y - eye.field_1351, z - eye.field_1350);
            // Degrees to radians, halved, as a quaternion needs: (axis × sin(θ/2), cos(θ/2)).
            float ang = (float) Math.toRadians(c.prevAngle + (c.angle - c.prevAngle) * delta) / 2;
            float l = (float) Math.sqrt(c.ax * c.ax + c.ay * c.ay + c.az * c.az);
            // Dividing by the axis length makes the quaternion unit length.
            float sn = (float) Math.sin(ang) / l;
            m.method_22907(new net.minecraft.class_1158(c.ax * sn, c.ay * sn, c.az * sn, (float) Math.cos(ang)));
            m.method_22905(s, s, s);
            // The block model spans 0..1, so shifting by −0.5 after the scale makes it spin and
            // shrink about its centre.
            m.method_22904(-0.5, -0.5, -0.5);
            // Light is sampled 0.2 above the piece.
            int packed = net.minecraft.class_761.method_23794(client.field_1687,
                    new net.minecraft.class_2338(x, y + 0.2, z));
            client.method_1541().method_3353(c.state, m, buffers, packed,
                    net.minecraft.class_4608.field_21444);
            m.method_22909();
        }
        for (Ragdoll b : BODIES) draw(client, m, eye, buffers, b, delta);
        buffers.method_22993();
    }

    // The six skin boxes with their outer layer, and the four armour pieces, built once and reused.
    private static final String[] ARMOR_PARTS = {"head", "body", "rarm", "larm", "rleg", "lleg"};
    /**
     * Built on first use by models and then shared by every body.
     */
    private static net.minecraft.class_630[] skinWide, skinThin;
    private static net.minecraft.class_630[] helmet, chest, leggings, boots;

    /**
     * Builds one box: texture size tw × th, UV origin (u, v), corner (x, y, z) and size (sx, sy,
     * sz) in pixels, grown by grow on each side, with mirror stored on the part.
     */
    private static net.minecraft.class_630 part(int tw, int th, int u, int v,
                                                float x, float y, float z, int sx, int sy, int sz,
                                                float grow, boolean mirror) {
        net.minecraft.class_630 p = new net.minecraft.class_630(tw, th, u, v);
        p.field_3666 = mirror;
        p.method_2856(x, y, z, sx, sy, sz, grow);
        return p;
    }

    // A skin is two layers: the bare body/arms/legs and the hat/jacket/sleeves/trousers grown over
    // them. Slim skins have 3-wide arms.
    private static net.minecraft.class_630[] skinParts(boolean slim) {
        // Slim arms are 3 pixels wide; the offset centres the arm on its pivot: −1.5 for slim, −2
        // for wide.
        int arm = slim ? 3 : 4;
        float off = -arm / 2f;
        // Index i and i + 6 are the bare box and its outer layer for the same part. The order
        // head, body, right arm, left arm, right leg, left leg must match draw's from and to
        // arrays.
        return new net.minecraft.class_630[]{
                part(64, 64, 0, 0, -4, -8, -4, 8, 8, 8, 0, false),            //  0 head
                part(64, 64, 16, 16, -4, 0, -2, 8, 12, 4, 0, false),           //  1 body
                part(64, 64, 40, 16, off, -1, -2, arm, 12, 4, 0, false),       //  2 right arm
                part(64, 64, 32, 48, off, -1, -2, arm, 12, 4, 0, false),       //  3 left arm
                part(64, 64, 0, 16, -2, 0, -2, 4, 12, 4, 0, false),            //  4 right leg
                part(64, 64, 16, 48, -2, 0, -2, 4, 12, 4, 0, false),           //  5 left leg
                part(64, 64, 32, 0, -4, -8, -4, 8, 8, 8, 0.5f, false),        //  6 hat
                part(64, 64, 16, 32, -4, 0, -2, 8, 12, 4, 0.25f, false),      //  7 jacket
                part(64, 64, 40, 32, off, -1, -2, arm, 12, 4, 0.25f, false),  //  8 right sleeve
                part(64, 64, 48, 48, off, -1, -2, arm, 12, 4, 0.25f, false),  //  9 left sleeve
                part(64, 64, 0, 32, -2, 0, -2, 4, 12, 4, 0.25f, false),       // 10 right pants
                part(64, 64, 0, 48, -2, 0, -2, 4, 12, 4, 0.25f, false)};      // 11 left pants
    }

    private static void models() {
        // Built once; a non-null skinWide means every array below already exists.
        if (skinWide != null) return;
        skinWide = skinParts(false);
        skinThin = skinParts(true);
        // armour grows the same boxes: 1 all round, 0.5 for the leggings' body and 0.45 for their legs
        helmet = new net.minecraft.class_630[]{part(64, 32, 0, 0, -4, -8, -4, 8, 8, 8, 1, false), null, null, null, null, null};
        chest = new net.minecraft.class_630[]{null, part(64, 32, 16, 16, -4, 0, -2, 8, 12, 4, 1, false),
                part(64, 32, 40, 16, -2, -1, -2, 4, 12, 4, 1, false), part(64, 32, 40, 16, -2, -1, -2, 4, 12, 4, 1, true), null, null};
        leggings = new net.minecraft.class_630[]{null, part(64, 32, 16, 16, -4, 0, -2, 8, 12, 4, 0.5f, false), null, null,
                part(64, 32, 0, 16, -2, 0, -2, 4, 12, 4, 0.45f, false), part(64, 32, 0, 16, -2, 0, -2, 4, 12, 4, 0.45f, true)};
        boots = new net.minecraft.class_630[]{null, null, null, null,
                part(64, 32, 0, 16, -2, 0, -2, 4, 12, 4, 1, false), part(64, 32, 0, 16, -2, 0, -2, 4, 12, 4, 1, true)};
    }

    /**
     * Blends a point between its start-of-step copy and its current position, as render does for
     * chunks.
     */
    private static net.minecraft.class_243 lerp(Ragdoll b, int point, float delta) {
        return new net.minecraft.class_243(
                b.shown[point][0] + (b.now[point][0] - b.shown[point][0]) * delta,
                b.shown[point][1] + (b.now[point][1] - b.shown[point][1]) * delta,
                b.shown[point][2] + (b.now[point][2] - b.shown[point][2]) * delta);
    }

    private static void draw(net.minecraft.class_310 client, net.minecraft.class_4587 m,
                             net.minecraft.class_243 eye, net.minecraft.class_4597.class_4598 buffers,
                             Ragdoll b, float delta) {
        net.minecraft.class_243 neck = lerp(b, NECK, delta);
        net.minecraft.class_243 hips = lerp(b, PELVIS, delta);
        // Culls bodies whose hips are more than 64 blocks from the camera.
        if (eye.method_1025(hips) > 64 * 64) return;
        // over its last second the body sinks half a block into the floor
        models();
        // With corpseSeconds 15 and age 290: (290 − 280) / 20 × 0.5 = 0.25 blocks down.
        double sink = Math.max(0, b.age - (corpseSeconds * 20 - 20)) / 20.0 * 0.5;

        // shoulder axis and spine direction orient the parts
        net.minecraft.class_243 left = lerp(b, LS, delta).method_1020(lerp(b, RS, delta)).method_1029();
        // trunk points from neck to hips, so each part's +Y runs from its pivot toward its far
        // end, matching boxes that extend along +Y (the head box spans −8..0, so it lies toward
        // the head point).
        net.minecraft.class_243 trunk = hips.method_1020(neck).method_1029();

        // where each of the six parts starts and which way it points: head, body, arms, legs
        net.minecraft.class_243[] from = {neck, neck, lerp(b, RS, delta), lerp(b, LS, delta),
                hips.method_1019(left.method_1021(-0.11)), hips.method_1019(left.method_1021(0.11))};
        net.minecraft.class_243[] to = {neck.method_1020(lerp(b, HEAD, delta)), trunk,
                lerp(b, RH, delta).method_1020(from[2]), lerp(b, LH, delta).method_1020(from[3]),
                lerp(b, RF, delta).method_1020(from[4]), lerp(b, LF, delta).method_1020(from[5])};
        // One light value, sampled 0.3 above the hips, serves all six parts.
        int packed = net.minecraft.class_761.method_23794(client.field_1687,
                new net.minecraft.class_2338(hips.field_1352, hips.field_1351 + 0.3, hips.field_1350));
        net.minecraft.class_630[] skin = b.slim ? skinThin : skinWide;
        for (int i = 0; i < 6; i++) {
            m.method_22903();
            m.method_22904(from[i].field_1352 - eye.field_1352,
                    from[i].field_1351 - eye.field_1351 - sink,
                    from[i].field_1350 - eye.field_1350);
            m.method_22907(basis(left, to[i].method_1029()));
            // model scale 15/16
            m.method_22905(0.9375f, 0.9375f, 0.9375f);
            net.minecraft.class_4588 out = buffers.getBuffer(
                    net.minecraft.class_1921.method_23580(b.skin));
            // Bare layer first, then the outer layer, both with the body's skin texture.
            skin[i].method_22698(m, out, packed, net.minecraft.class_4608.field_21444);
            skin[i + 6].method_22698(m, out, packed, net.minecraft.class_4608.field_21444);
            // Leggings use texture layer 2 and the other three pieces layer 1; each call returns
            // early when this part has no box for that piece.
            armor(m, buffers, b.armor[0], helmet[i], 1, packed);
            armor(m, buffers, b.armor[1], chest[i], 1, packed);
            armor(m, buffers, b.armor[2], leggings[i], 2, packed);
            armor(m, buffers, b.armor[3], boots[i], 1, packed);
            m.method_22909();
        }
    }

    private static void armor(net.minecraft.class_4587 m, net.minecraft.class_4597 buffers,
                              net.minecraft.class_1799 stack, net.minecraft.class_630 part,
                              int layer, int packed) {
        // Draws nothing unless the part exists and the stack's item is a class_1738.
        if (part == null || !(stack.method_7909() instanceof net.minecraft.class_1738)) return;
        net.minecraft.class_1738 item = (net.minecraft.class_1738) stack.method_7909();
        // The texture path is built from the material name and the layer number.
        net.minecraft.class_2960 texture = new net.minecraft.class_2960(
                "textures/models/armor/" + item.method_7686().method_7694() + "_layer_" + layer + ".png");
        float r = 1, gn = 1, bl = 1;
        if (item instanceof net.minecraft.class_4057) {
            // Unpacks 0xRRGGBB into 0..1 channels; for example 0x804020 gives r ≈ 0.50, g ≈ 0.25,
            // b ≈ 0.13.
            int c = ((net.minecraft.class_4057) item).method_7800(stack);
            r = ((c >> 16) & 0xFF) / 255f; gn = ((c >> 8) & 0xFF) / 255f; bl = (c & 0xFF) / 255f;
        }
        part.method_22699(m, buffers.getBuffer(net.minecraft.class_1921.method_25448(texture)),
                packed, net.minecraft.class_4608.field_21444, r, gn, bl, 1f);
    }

    /**
     * Rotation taking +Y to {@code y} and +X toward {@code left}, as far as it is
     * square to {@code y}.
     */
    private static net.minecraft.class_1158 basis(net.minecraft.class_243 left, net.minecraft.class_243 y) {
        // Removes from left its component along y (y is unit length from draw), leaving a vector
        // square to y.
        net.minecraft.class_243 x = left.method_1020(y.method_1021(left.method_1026(y)));
        // When left is nearly parallel to y, a cross product with Z, and failing that with X,
        // still gives a usable side axis.
        if (x.method_1027() < 1e-4) x = y.method_1036(new net.minecraft.class_243(0, 0, 1));
        if (x.method_1027() < 1e-4) x = y.method_1036(new net.minecraft.class_243(1, 0, 0));
        x = x.method_1029();
        // x × y completes a right-handed frame.
        net.minecraft.class_243 z = x.method_1036(y);
        // matrix columns are the basis vectors
        double m00 = x.field_1352, m01 = y.field_1352, m02 = z.field_1352;
        double m10 = x.field_1351, m11 = y.field_1351, m12 = z.field_1351;
        double m20 = x.field_1350, m21 = y.field_1350, m22 = z.field_1350;
        // Matrix-to-quaternion conversion. The branch picks the largest of the trace and the
        // diagonal entries, so s never gets near zero. For the identity the trace is 3, s = 4 and
        // qw = 1.
        double trace = m00 + m11 + m22;
        double qw, qx, qy, qz;
        if (trace > 0) {
            double s = Math.sqrt(trace + 1) * 2; qw = s / 4; qx = (m21 - m12) / s; qy = (m02 - m20) / s; qz = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            double s = Math.sqrt(1 + m00 - m11 - m22) * 2; qw = (m21 - m12) / s; qx = s / 4; qy = (m01 + m10) / s; qz = (m02 + m20) / s;
        } else if (m11 > m22) {
            double s = Math.sqrt(1 + m11 - m00 - m22) * 2; qw = (m02 - m20) / s; qx = (m01 + m10) / s; qy = s / 4; qz = (m12 + m21) / s;
        } else {
            double s = Math.sqrt(1 + m22 - m00 - m11) * 2; qw = (m10 - m01) / s; qx = (m02 + m20) / s; qy = (m12 + m21) / s; qz = s / 4;
        }
        // The constructor takes x, y, z and then w.
        return new net.minecraft.class_1158((float) qx, (float) qy, (float) qz, (float) qw);
    }

}
