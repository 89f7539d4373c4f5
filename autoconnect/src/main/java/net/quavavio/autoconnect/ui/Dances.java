/*
 * Computes animated body poses for sixteen numbered dances, draws the radial dance picker with its
 * tabs and buttons, and starts or stops each nearby dancer's tune. pose turns a dance id and
 * elapsed milliseconds into a beat, read from CloudSounds or derived from the fixed BPM, then
 * builds the dance's own raw pose, blends in a partner dance during loud bars, scales it by
 * loudness and eases it in over the first 450 ms. render, tabs and shown share the static tab,
 * aim, preview and hover flags; release reads them when the wheel is let go, and opened resets
 * them. music keeps a per-player map of tunes and must be called repeatedly so stale tunes are
 * dropped and new rounds started.
 */
package net.quavavio.autoconnect.ui;

public final class Dances {
    /**
     * Dance ids run from FIRST to LAST (20 to 35); subtracting FIRST gives the 0 to 15 index into
     * NAMES, FILES, BPM and PARTNER, so each of those arrays must keep COUNT entries in the same
     * order.
     */
    public static final int FIRST = 20;
    public static final int COUNT = 16;
    public static final int LAST = FIRST + COUNT - 1;
    /**
     * One round in milliseconds; elapsed time is taken modulo LENGTH, so beat, pose and tune all
     * restart every 15 seconds.
     */
    public static final long LENGTH = 15_000;
    /**
     * Tab 0 shows no dances because render returns early, tabs 1 to 4 each show four consecutive
     * dances, and tab 5 shows the recent list; see shown.
     */
    private static final String[] TABS = {"ЭМОЦИИ", "НАРОДНЫЕ", "УЛИЧНЫЕ", "МЕМНЫЕ", "ТОЛПОЙ", "НЕДАВНИЕ"};
    private static final String[] NAMES = {
            "Калинка", "Лезгинка", "Гопак", "Чечётка", "Шаффл", "Тектоник", "Лунная походка", "Брейк-фриз",
            "Гридди", "Орбита", "Мельница", "Победный флекс", "Хоровод", "Паровозик", "Волна", "Хлопки"};
    private static final String[] FILES = {
            "kalinka", "lezginka", "gopak", "tap", "shuffle", "tektonik", "moonwalk", "freeze",
            "griddy", "orbit", "windmill", "flex", "horovod", "train", "wave", "claps"};
    /**
     * Fallback tempo per index, used when CloudSounds gives no beat: beat = seconds * BPM / 60, so
     * 2 s of dance 0 at 132 BPM is beat 4.4.
     */
    private static final int[] BPM = {132, 144, 140, 150, 128, 140, 112, 100, 120, 124, 136, 108, 104, 126, 96, 116};
    /**
     * Once a dancer has been going this long (5 minutes), music stops an existing tune and will
     * not start a new one.
     */
    public static final long LONGEST = 300_000;
    /** the dance index that is mixed into each dance during the loud parts of the tune */
    private static final int[] PARTNER = {2, 3, 0, 1, 5, 4, 4, 10, 11, 8, 7, 8, 13, 15, 12, 13};

    private Dances() {
    }

    private static float sin(double value) {
        return (float) Math.sin(value);
    }

    private static float cos(double value) {
        return (float) Math.cos(value);
    }

    /**
     * Smoothstep: the input is clamped to 0..1 and then mapped through 3x² - 2x³, so 0.25 gives
     * 0.15625 and 0.5 gives 0.5; inputs outside the range flatten to 0 or 1, which the eases below
     * rely on.
     */
    private static float smooth(float value) {
        float x = Math.max(0.0F, Math.min(1.0F, value));
        return x * x * (3.0F - 2.0F * x);
    }

    private static float swap(float b) {
        // A squared-off sine with a period of two beats: tanh(3.2·sin(πb)) stays near +1 for beats
        // 0..1 and near -1 for beats 1..2, flipping quickly at whole beats; dividing by 0.9967,
        // about tanh(3.2), makes the half-beat peaks reach ±1.
        return (float) Math.tanh(3.2 * sin(Math.PI * b)) / 0.9967F;
    }

    private static float hop(float b) {
        // |sin(πb)| is 0 on every whole beat and 1 at each half beat, one hump per beat.
        return Math.abs(sin(b * Math.PI));
    }

    /**
     * Writes indexes 0, 1 and 2 of a limb array in place, so the pose's own arrays are changed
     * rather than replaced.
     */
    private static void set(float[] arm, float out, float up, float fwd) {
        arm[0] = out;
        arm[1] = up;
        arm[2] = fwd;
    }

    /** the pose of one dance at beat b */
    private static Emotes.Pose raw(int index, float b, float time) {
        // Shared waveforms: swing and steer change side every beat with a two-beat period, bounce
        // peaks mid-beat, and right and left split steer into its positive and negative halves so
        // at most one of them is nonzero.
        float swing = sin(b * (float) Math.PI);
        float cross = cos(b * (float) Math.PI);
        float steer = swap(b);
        float bounce = hop(b);
        float right = Math.max(0.0F, steer);
        float left = Math.max(0.0F, -steer);
        // A new pose per call; fields a case does not set keep whatever a new Emotes.Pose starts
        // with, which is also what mix blends toward for those fields.
        Emotes.Pose pose = new Emotes.Pose();
        switch (index) {
            case 0 -> {
                // A 16-beat cycle: for beats 0 to 12 the legs kick out in turn through left and
                // right in a deep squat; for beats 12 to 16 the body stands and spins two full
                // turns, e.g. phase 14 gives squat 0.5 and spin 2π.
                float phase = b % 16.0F;
                if (phase < 12.0F) {
                    pose.y = -8.5F + bounce * 2.2F;
                    set(pose.ar, -1.45F, -0.95F, 0.05F);
                    set(pose.al, -1.30F, 0.95F, -0.05F);
                    set(pose.lr, -1.45F * left - 0.25F * right, 0.10F, 0.08F + 0.20F * right);
                    set(pose.ll, -1.45F * right - 0.25F * left, -0.10F, -0.08F - 0.20F * left);
                    pose.twist = steer * 0.12F;
                    pose.hz = swing * 0.12F;
                } else {
                    float squat = smooth((phase - 12.0F) / 4.0F);
                    pose.spin = squat * (float) Math.PI * 4.0F;
                    pose.y = bounce * 1.5F;
                    set(pose.ar, -0.2F, 0.0F, 1.75F + swing * 0.2F);
                    set(pose.al, -0.2F, 0.0F, -1.75F + swing * 0.2F);
                    set(pose.lr, swing * 0.35F, 0.0F, 0.1F);
                    set(pose.ll, -swing * 0.35F, 0.0F, -0.1F);
                    pose.hx = -0.15F;
                }
            }
            case 1 -> {
                // swap(b / 4) changes side every four beats, and weight maps its -1..1 onto 0..1,
                // so at weight 0 the right arm holds -1.35, -1.15 while the left stretches out,
                // and at weight 1 the roles swap.
                float switchLeg = swap(b / 4.0F);
                float weight = (switchLeg + 1.0F) / 2.0F;
                set(pose.ar, -1.35F * (1.0F - weight) - 0.1F * weight, -1.15F * (1.0F - weight), 1.75F * weight);
                set(pose.al, -1.35F * weight - 0.1F * (1.0F - weight), 1.15F * weight, -1.75F * (1.0F - weight));
                // Three toe taps per beat; y uses the absolute value so the body lifts on each tap
                // in either direction.
                float toe = sin(b * (float) Math.PI * 3.0F);
                set(pose.lr, toe * 0.38F, 0.0F, 0.06F);
                set(pose.ll, -toe * 0.38F, 0.0F, -0.06F);
                pose.y = Math.abs(toe) * 0.9F;
                pose.x = switchLeg * 4.0F;
                pose.hy = -switchLeg * 0.75F;
                pose.hx = -0.18F;
                pose.twist = switchLeg * 0.28F;
                pose.spin = sin(b * (float) Math.PI / 8.0F) * 0.7F;
            }
            case 2 -> {
                // A 4-beat cycle: two beats of squat hops at double speed, then a two-beat jump
                // where kick rises from 0 to 1 and back as a half sine, peaking at phase 3 with y
                // = 11.
                float phase = b % 4.0F;
                if (phase < 2.0F) {
                    pose.y = -8.0F + hop(b * 2.0F) * 2.0F;
                    set(pose.lr, -1.4F * left - 0.2F, 0.0F, 0.35F);
                    set(pose.ll, -1.4F * right - 0.2F, 0.0F, -0.35F);
                    set(pose.ar, -0.2F, 0.0F, 1.45F);
                    set(pose.al, -0.2F, 0.0F, -1.45F);
                } else {
                    float kick = sin((phase - 2.0F) / 2.0F * (float) Math.PI);
                    pose.y = kick * 11.0F;
                    set(pose.lr, -0.15F, 0.0F, 0.10F + kick * 1.25F);
                    set(pose.ll, -0.15F, 0.0F, -0.10F - kick * 1.25F);
                    set(pose.ar, -0.15F, 0.0F, 1.50F + kick * 1.0F);
                    set(pose.al, -0.15F, 0.0F, -1.50F - kick * 1.0F);
                    pose.hx = -0.25F * kick;
                }
            }
            case 3 -> {
                // Four chatters per beat; whichFoot, with a four-beat period, decides which leg
                // taps while the other rests at 0.05.
                float chatter = sin(b * (float) Math.PI * 4.0F);
                float whichFoot = swap(b / 2.0F);
                set(pose.lr, whichFoot > 0.0F ? -Math.abs(chatter) * 0.65F : 0.05F, 0.0F, 0.08F);
                set(pose.ll, whichFoot < 0.0F ? -Math.abs(chatter) * 0.65F : 0.05F, 0.0F, -0.08F);
                set(pose.ar, -2.55F, -0.35F, 0.2F);
                set(pose.al, -0.35F + swing * 0.25F, 0.0F, -0.95F);
                pose.x = sin(b * (float) Math.PI / 4.0F) * 5.0F;
                pose.y = Math.abs(chatter) * 0.45F;
                pose.twist = sin(b * (float) Math.PI / 4.0F) * 0.35F;
                pose.hz = steer * 0.13F;
            }
            case 4 -> {
                // The legs slide in opposite directions each beat and the arms swing against them.
                float glide = swing;
                set(pose.lr, glide * 0.95F, 0.0F, 0.05F);
                set(pose.ll, -glide * 0.95F, 0.0F, -0.05F);
                set(pose.ar, -1.1F - glide * 0.65F, -0.15F, 0.2F);
                set(pose.al, -1.1F + glide * 0.65F, 0.15F, -0.2F);
                pose.y = bounce * 2.0F - 0.5F;
                pose.lean = 0.18F;
                // swap(b / 8) turns the body slowly, changing direction every eight beats.
                pose.spin = swap(b / 8.0F) * 0.8F;
            }
            case 5 -> {
                // Both arms trace a circle every two beats; the right uses +sin and the left -sin,
                // so they move mirror-wise.
                float wave = b * (float) Math.PI;
                set(pose.ar, -1.7F + sin(wave) * 0.95F, -0.4F + cos(wave) * 0.5F,
                        0.75F + cos(wave) * 0.65F);
                set(pose.al, -1.7F - sin(wave) * 0.95F, 0.4F + cos(wave) * 0.5F,
                        -0.75F + cos(wave) * 0.65F);
                pose.twist = steer * 0.45F;
                pose.hy = -steer * 0.35F;
                set(pose.lr, 0.0F, 0.0F, 0.18F + left * 0.28F);
                set(pose.ll, 0.0F, 0.0F, -0.18F - right * 0.28F);
                pose.y = bounce * 1.1F;
            }
            case 6 -> {
                // A 16-beat cycle: for 12 beats x travels one full sine of ±9 while swap(phase /
                // 6) gives quarter turns, then the body spins two turns over 2.5 beats and the
                // right arm lifts between phase 14.5 and 15.2.
                float phase = b % 16.0F;
                if (phase < 12.0F) {
                    float step = swap(phase / 6.0F);
                    pose.x = sin(phase / 12.0F * (float) Math.PI * 2.0F) * 9.0F;
                    pose.spin = step * (float) Math.PI / 2.0F;
                    set(pose.lr, 0.7F * right - 0.1F, 0.0F, 0.03F);
                    set(pose.ll, 0.7F * left - 0.1F, 0.0F, -0.03F);
                    set(pose.ar, 0.35F * steer, 0.0F, 0.12F);
                    set(pose.al, -0.35F * steer, 0.0F, -0.12F);
                    pose.lean = 0.12F;
                    pose.hx = 0.2F;
                } else {
                    float spinPhase = (phase - 12.0F) / 2.5F;
                    pose.spin = smooth(spinPhase) * (float) Math.PI * 4.0F;
                    // Before phase 14.5 the argument is negative, so smooth holds lift at 0 until
                    // the spin is almost done.
                    float lift = smooth((phase - 14.5F) / 0.7F);
                    set(pose.ar, -2.7F * lift, -0.4F * lift, 0.25F);
                    set(pose.al, 0.1F, 0.0F, -0.35F - lift * 0.5F);
                    pose.y = lift * 1.5F;
                    pose.hx = 0.35F * lift;
                    set(pose.lr, -0.3F * lift, 0.0F, 0.1F);
                }
            }
            case 7 -> {
                // A 12-beat cycle: eight beats of a spinning freeze, then four beats of a crawl
                // that eases in over 0.8 beat and out from 11.2 to 12.
                float phase = b % 12.0F;
                if (phase < 8.0F) {
                    // An ease in over the first 1.2 beats times an ease out from 6.8 to 8.0; at
                    // phase 4 hang is 1, giving flip π and y 5.
                    float hang = smooth(phase / 1.2F) * (1.0F - smooth((phase - 6.8F) / 1.2F));
                    pose.flip = hang * (float) Math.PI;
                    // Spin grows by 1.5π per beat without wrapping; mix and blend wrap angles
                    // before using them.
                    pose.spin = phase * (float) Math.PI * 1.5F;
                    pose.y = hang * 5.0F;
                    set(pose.lr, 0.2F * swing, 0.0F, 0.15F + hang * 0.9F);
                    set(pose.ll, -0.2F * swing, 0.0F, -0.15F - hang * 0.9F);
                    set(pose.ar, 0.0F, 0.0F, 0.3F + hang * 1.5F);
                    set(pose.al, 0.0F, 0.0F, -0.3F - hang * 1.5F);
                } else {
                    float crawl = smooth((phase - 8.0F) / 0.8F) * (1.0F - smooth((phase - 11.2F) / 0.8F));
                    pose.cart = 1.75F * crawl;
                    pose.y = -4.0F * crawl;
                    set(pose.ar, 0.0F, 0.0F, 2.9F * crawl);
                    set(pose.al, -0.9F * crawl, 0.0F, -0.9F * crawl);
                    set(pose.lr, -0.6F * crawl, 0.0F, 1.0F * crawl);
                    set(pose.ll, 0.5F * crawl, 0.0F, -0.35F * crawl);
                    pose.hz = -0.5F * crawl;
                }
            }
            case 8 -> {
                // An 8-beat round: six beats of arms swinging with steer, then two beats with both
                // arms raised and the head tilted.
                float round = b % 8.0F;
                set(pose.lr, -0.85F * right, 0.0F, 0.06F);
                set(pose.ll, -0.85F * left, 0.0F, -0.06F);
                pose.y = bounce * 1.6F;
                pose.lean = 0.2F;
                if (round < 6.0F) {
                    set(pose.ar, 1.15F * steer, 0.0F, 0.18F);
                    set(pose.al, -1.15F * steer, 0.0F, -0.18F);
                } else {
                    set(pose.ar, -1.95F, -0.55F, 0.1F);
                    set(pose.al, -1.95F, 0.55F, -0.1F);
                    pose.hx = -0.15F;
                    pose.hz = swing * 0.2F;
                }
            }
            case 9 -> {
                // The arms circle once every four beats, the left offset by π so the two are
                // always opposite.
                float loop = b * (float) Math.PI / 2.0F;
                set(pose.ar, -1.55F + sin(loop) * 0.7F, cos(loop) * 0.95F, 0.35F);
                set(pose.al, -1.55F + sin(loop + (float) Math.PI) * 0.7F,
                        cos(loop + (float) Math.PI) * 0.95F, -0.35F);
                pose.twist = sin(loop) * 0.35F;
                pose.hy = -sin(loop) * 0.3F;
                set(pose.lr, 0.0F, 0.0F, 0.20F);
                set(pose.ll, 0.0F, 0.0F, -0.20F);
                pose.y = -1.0F + bounce * 1.4F;
                pose.spin = sin(b * (float) Math.PI / 8.0F) * 0.5F;
            }
            case 10 -> {
                // An 8-beat cycle: bend eases from 0 to 1 between beats 2 and 6, turning cart
                // through a full 2π and lifting y by up to 7 when bend is 0.5; the bounce applies
                // only outside beats 2 to 6.
                float wave = b % 8.0F;
                float bend = smooth((wave - 2.0F) / 4.0F);
                pose.cart = bend * (float) Math.PI * 2.0F;
                pose.y = (wave < 2.0F || wave > 6.0F ? bounce * 1.2F : 0.0F)
                        + sin(bend * (float) Math.PI) * 7.0F;
                float stand = sin(bend * (float) Math.PI);
                set(pose.ar, 0.0F, 0.0F, 0.4F + stand * 2.2F + swing * 0.25F * (1.0F - stand));
                set(pose.al, 0.0F, 0.0F, -0.4F - stand * 2.2F + swing * 0.25F * (1.0F - stand));
                set(pose.lr, swing * 0.2F * (1.0F - stand), 0.0F, 0.1F + stand * 0.9F);
                set(pose.ll, -swing * 0.2F * (1.0F - stand), 0.0F, -0.1F - stand * 0.9F);
            }
            case 11 -> {
                float phase = b % 8.0F;
                // Three windows in each 8-beat phase, each an ease in times an ease out: left2
                // about 0 to 3.1, right2 2.7 to 5.7, both 5.3 to 8.0; at phase 1.5 left2 is 1 and
                // right2 is 0.
                float left2 = smooth(phase / 0.7F) * (1.0F - smooth((phase - 2.4F) / 0.7F));
                float right2 = smooth((phase - 2.7F) / 0.7F) * (1.0F - smooth((phase - 5.0F) / 0.7F));
                float both = smooth((phase - 5.3F) / 0.7F) * (1.0F - smooth((phase - 7.4F) / 0.6F));
                set(pose.ar, -0.25F * (left2 + both), 0.0F, 0.12F + 2.35F * Math.max(left2, both));
                set(pose.al, -0.25F * (right2 + both), 0.0F, -0.12F - 2.35F * Math.max(right2, both));
                pose.twist = (left2 - right2) * 0.55F;
                pose.hy = (left2 - right2) * 0.6F;
                pose.hx = -0.35F * both;
                pose.y = -1.5F * both + bounce * 0.5F;
                set(pose.lr, 0.0F, 0.0F, 0.12F + 0.25F * both);
                set(pose.ll, 0.0F, 0.0F, -0.12F - 0.25F * both);
                pose.spin = both * swing * 0.15F;
            }
            case 12 -> {
                // Spin grows π/5 per beat, one full turn every ten beats, and is not wrapped here.
                pose.spin = b * (float) Math.PI / 5.0F;
                pose.x = sin(b * (float) Math.PI / 5.0F) * 3.0F;
                set(pose.ar, -0.15F, 0.0F, 1.3F + swing * 0.22F);
                set(pose.al, -0.15F, 0.0F, -1.3F + swing * 0.22F);
                set(pose.lr, swing * 0.35F, 0.0F, 0.08F + left * 0.25F);
                set(pose.ll, -swing * 0.35F, 0.0F, -0.08F - right * 0.25F);
                pose.y = bounce * 1.3F;
                pose.hz = swing * 0.14F;
            }
            case 13 -> {
                // A 4-beat cycle: the right leg kicks during beat 1 to 2 and the left during beat
                // 3 to 4, each as a half sine; roll and hz lean toward whichever leg is kicking.
                float pair = b % 4.0F;
                float first = pair >= 1.0F && pair < 2.0F ? sin((pair - 1.0F) * (float) Math.PI) : 0.0F;
                float second = pair >= 3.0F ? sin((pair - 3.0F) * (float) Math.PI) : 0.0F;
                set(pose.ar, -1.5F, -0.12F, 0.0F);
                set(pose.al, -1.5F, 0.12F, 0.0F);
                set(pose.lr, -0.2F * first, 0.0F, first * 1.0F);
                set(pose.ll, -0.2F * second, 0.0F, -second * 1.0F);
                pose.y = bounce * 1.5F;
                pose.roll = (second - first) * 0.18F;
                pose.hz = (second - first) * 0.2F;
            }
            case 14 -> {
                // The circle repeats every four beats; the left arm lags by 1.4 rad and the body
                // sway by 0.7.
                float circle = b * (float) Math.PI / 2.0F;
                set(pose.ar, -0.15F, 0.0F, 1.55F + sin(circle) * 1.1F);
                set(pose.al, -0.15F, 0.0F, -1.55F + sin(circle - 1.4F) * 1.1F);
                pose.roll = sin(circle - 0.7F) * 0.2F;
                pose.hz = sin(circle - 0.7F) * 0.25F;
                pose.x = sin(circle - 0.7F) * 2.5F;
                pose.y = sin(circle * 2.0F) * 0.8F;
                set(pose.lr, 0.0F, 0.0F, 0.1F);
                set(pose.ll, 0.0F, 0.0F, -0.1F);
            }
            default -> {
                // Handles index 15 and any other index; cycle steps 0, 1, 0, -1 over the four
                // beats, and middle is 1 on beats 0 and 2, when both arms go up.
                float round = b % 4.0F;
                // down is 1 on whole beats and 0 at mid-beat, so the arms spread out between
                // beats.
                float down = Math.abs(cos(b * (float) Math.PI));
                float cycle = round < 1.0F ? 0.0F : round < 2.0F ? 1.0F : round < 3.0F ? 0.0F : -1.0F;
                float middle = cycle == 0.0F ? 1.0F : 0.0F;
                set(pose.ar, -1.45F - 1.35F * middle, -0.5F * (1.0F - down) + cycle * 0.65F - 0.12F,
                        0.35F * (1.0F - down));
                set(pose.al, -1.45F - 1.35F * middle, 0.5F * (1.0F - down) + cycle * 0.65F + 0.12F,
                        -0.35F * (1.0F - down));
                pose.twist = cycle * 0.35F;
                pose.hx = -0.25F * middle;
                pose.y = bounce * 1.7F;
                set(pose.lr, cycle > 0.0F ? -bounce * 0.55F : 0.0F, 0.0F, 0.1F);
                set(pose.ll, cycle < 0.0F ? -bounce * 0.55F : 0.0F, 0.0F, -0.1F);
            }
        }
        return pose;
    }

    /** how hard the bar at index hits, from 0 to 1 */
    private static float loudBar(int index, int bar) {
        // Sums power at four points of the bar, each 0.2 beat after a beat, and then smoothsteps
        // the average: 0.58 or less gives 0, 0.78 or more gives 1, and 0.68 gives 0.5.
        float power = 0.0F;
        for (int k = 0; k < 4; k++) {
            power += CloudSounds.power(index, bar * 4 + k + 0.2F);
        }
        return smooth((power / 4.0F - 0.58F) / 0.2F);
    }

    /** how much of the partner dance is mixed in, following the loudness of the bars */
    private static float chorus(int index, float b) {
        // At each bar start the amount eases from the previous bar's loudness to this bar's over
        // one beat, since smooth saturates once b - 4·bar reaches 1; at b = 9.5 the bar is 2 and
        // the result equals here.
        int bar = (int) Math.floor(b / 4.0F);
        float here = loudBar(index, bar);
        float before = loudBar(index, bar - 1);
        return before + (here - before) * smooth(b - bar * 4.0F);
    }

    private static float turn(float from, float to, float amount) {
        // Interpolates an angle the short way round by wrapping the difference into -π..π; from
        // 0.1 to 6.2 it moves by about -0.18 instead of +6.1.
        return from + wrap(to - from) * amount;
    }

    private static void mix(Emotes.Pose a, Emotes.Pose b, float amount) {
        // Moves a toward b in place: amount 0 leaves a as it was, and amount 1 gives b's values,
        // with angles matching modulo 2π.
        a.x += (b.x - a.x) * amount;
        a.y += (b.y - a.y) * amount;
        a.flip = turn(a.flip, b.flip, amount);
        a.cart = turn(a.cart, b.cart, amount);
        a.spin = turn(a.spin, b.spin, amount);
        a.lean += (b.lean - a.lean) * amount;
        a.twist += (b.twist - a.twist) * amount;
        a.roll += (b.roll - a.roll) * amount;
        a.hx += (b.hx - a.hx) * amount;
        a.hy += (b.hy - a.hy) * amount;
        a.hz += (b.hz - a.hz) * amount;
        for (int k = 0; k < 3; k++) {
            a.al[k] += (b.al[k] - a.al[k]) * amount;
            a.ar[k] += (b.ar[k] - a.ar[k]) * amount;
            a.ll[k] += (b.ll[k] - a.ll[k]) * amount;
            a.lr[k] += (b.lr[k] - a.lr[k]) * amount;
        }
    }

    /** the beat number at this point of the dance, the tune's own one when it is known */
    public static float beats(int dance, long elapsed) {
        // Expects an id from FIRST to LAST, since the index goes straight into the arrays.
        int index = dance - FIRST;
        float time = elapsed % LENGTH / 1000.0F;
        // Reads the beat 85 ms earlier, clamped at 0; NaN from CloudSounds means no beat is known,
        // and then the BPM formula is used. pose repeats this computation, so the two must stay in
        // step.
        float heard = CloudSounds.beat(index, Math.max(0.0F, time - 0.085F));
        return Float.isNaN(heard) ? time * BPM[index] / 60.0F : heard;
    }

    public static String title(int dance) {
        // Takes a dance id, not an index, with the same range rule as beats.
        return NAMES[dance - FIRST];
    }

    /** starts the emote through the private Emotes.play */
    public static void start(int dance) {
        try {
            // Looks up play(class_310, int) on Emotes by reflection on every call and invokes it
            // with the instance from method_1551; any exception is printed and swallowed, and then
            // no emote starts.
            var method = Emotes.class.getDeclaredMethod("play",
                    net.minecraft.class_310.class, int.class);
            method.setAccessible(true);
            method.invoke(null, net.minecraft.class_310.method_1551(), dance);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /** the dance at this point, with the beat read from the tune when it is known */
    public static Emotes.Pose pose(int dance, long elapsed) {
        int index = dance - FIRST;
        // The same beat computation as beats, but heardTime is kept for the hit and side lookups
        // below.
        float time = elapsed % LENGTH / 1000.0F;
        float heardTime = Math.max(0.0F, time - 0.085F);
        float heard = CloudSounds.beat(index, heardTime);
        float b = Float.isNaN(heard) ? time * BPM[index] / 60.0F : heard;

        float swing = sin(b * (float) Math.PI);
        float cross = cos(b * (float) Math.PI);
        float steer = swap(b);
        float bounce = hop(b);
        float right = Math.max(0.0F, steer);
        float left = Math.max(0.0F, -steer);

        // The dance's own pose; when the beat is known, chorus decides how much of the PARTNER
        // dance at the same beat is mixed in, and a second raw call is skipped when that amount is
        // 0.01 or less.
        Emotes.Pose pose = raw(index, b, time);
        float together = Float.isNaN(heard) ? 0.0F : chorus(index, heard);
        if (together > 0.01F) {
            mix(pose, raw(PARTNER[index], b, time), together);
        }

        // kick falls linearly from 1 on each whole beat to 0 about 0.31 beat later; squared it
        // gives a short dip on the beat, e.g. 0.1 beat in gives 0.68² ≈ 0.46.
        float kick = Math.max(0.0F, 1.0F - (b - (float) Math.floor(b)) * 3.2F);
        if (Float.isNaN(heard)) {
            // Without a heard beat every dance gets the same fixed dip of 1.5 and a head nod.
            pose.y -= kick * kick * 1.5F;
            pose.hx += kick * kick * 0.14F;
        } else {
            /* play the dancers from the sound: the louder the moment, the bigger the move */
            float power = CloudSounds.power(index, heard);
            // Power 0 gives big = 0.6 and power 1 gives 1.22; the arms' first component uses the
            // gentler 0.82 to 1.08, so arms do not overshoot sideways.
            float big = 0.6F + 0.62F * power;
            for (int k = 0; k < 3; k++) {
                pose.al[k] *= k == 0 ? 0.82F + 0.26F * power : big;
                pose.ar[k] *= k == 0 ? 0.82F + 0.26F * power : big;
                pose.ll[k] *= big;
                pose.lr[k] *= big;
            }
            pose.x *= big;
            pose.twist *= big;
            // Only heights above zero are scaled, so squats with negative y keep their depth.
            if (pose.y > 0.0F) {
                pose.y *= big;
            }
            pose.y -= kick * kick * (0.7F + 1.4F * power);
            pose.hx += kick * kick * (0.07F + 0.13F * power);
            // hit pushes the body down and the arms apart, and side sets which way the twist and
            // head tilt go; both are read at the same delayed time as the beat.
            float hit = CloudSounds.hit(index, heardTime);
            float side = CloudSounds.side(index, heardTime);
            pose.y -= hit * 1.1F;
            pose.twist += side * hit * 0.2F;
            pose.hz += side * hit * 0.17F;
            pose.al[2] -= hit * 0.22F;
            pose.ar[2] += hit * 0.22F;
        }

        /* ease into the dance over the first 450 ms */
        float take = smooth(elapsed / 450.0F);
        // blend scales every offset toward zero; once take reaches 1 after 450 ms it is skipped,
        // while at 225 ms take is 0.5.
        if (take < 1.0F) {
            blend(pose, take);
        }
        return pose;
    }

    /**
     * Scales every field toward zero; cart and spin are wrapped into -π..π first so a large
     * accumulated angle eases in the short way instead of whirling through several turns, while
     * flip is only scaled.
     */
    private static void blend(Emotes.Pose pose, float amount) {
        pose.x *= amount;
        pose.y *= amount;
        pose.flip *= amount;
        pose.cart = wrap(pose.cart) * amount;
        pose.spin = wrap(pose.spin) * amount;
        pose.lean *= amount;
        pose.twist *= amount;
        pose.roll *= amount;
        pose.hx *= amount;
        pose.hy *= amount;
        pose.hz *= amount;
        for (int k = 0; k < 3; k++) {
            pose.al[k] *= amount;
            pose.ar[k] *= amount;
            pose.ll[k] *= amount;
            pose.lr[k] *= amount;
        }
    }

    private static float wrap(float value) {
        // Java's % keeps the sign of value, so v starts within ±2π and the two checks bring it
        // into -π..π; 7.0 becomes about 0.717 and -4.0 about 2.283.
        float v = value % (float) (Math.PI * 2.0);
        if (v > Math.PI) {
            v -= (float) (Math.PI * 2.0);
        }
        if (v < -Math.PI) {
            v += (float) (Math.PI * 2.0);
        }
        return v;
    }

    /**
     * The hovered dance id, or -1; render sets it and resets previewSince whenever it changes.
     */
    public static int preview = -1;
    private static long previewSince;

    /** the pose of the dance the player is hovering at the moment */
    public static Emotes.Pose previewPose() {
        // Loops every 8 s and adds 450 ms so the preview starts past the ease-in at full size; it
        // is meant to be used only while preview holds a dance id.
        long time = (System.currentTimeMillis() - previewSince) % 8000;
        return pose(Dances.preview, time + 450);
    }

    /**
     * One player's tune: dance and start copy the dancer's state so a changed dance or a restart
     * is noticed, round is which 15 s round it began in, and version is DanceSettings.version at
     * that moment.
     */
    private static final class Tune {
        int dance;
        long start;
        net.minecraft.class_1113 sound;
        long round;
        int version;
    }

    /**
     * Keyed by player UUID with at most one tune each; an entry stays until music finds it
     * stopped.
     */
    private static final java.util.Map<java.util.UUID, Tune> TUNES = new java.util.HashMap<>();

    /** turn the dance music on for the dancing players that are close, and off when it stops */
    public static void music(java.util.Map<java.util.UUID, long[]> dancers) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        DanceSettings.load();
        boolean inFight = RunDance.inFight();
        var tuned = TUNES.entrySet().iterator();
        while (tuned.hasNext()) {
            var entry = tuned.next();
            Tune playing = entry.getValue();
            // Each dancer maps to state[0] = dance id and state[1] = start time in
            // currentTimeMillis terms, since elapsed subtracts it from the clock.
            long[] state = dancers.get(entry.getKey());
            long elapsed = state == null ? 0 : System.currentTimeMillis() - state[1];
            boolean self = client.field_1724 != null
                    && entry.getKey().equals(client.field_1724.method_5667());
            // A tune ends when the world is gone, the player stopped or changed or restarted the
            // dance, five minutes passed, a new 15 s round began (so each round starts the tune
            // afresh), the settings version changed, music is off, or a fight is on and the dancer
            // is not the local player.
            boolean stopped = client.field_1687 == null
                    || state == null
                    || state[0] != playing.dance
                    || state[1] != playing.start
                    || elapsed >= LONGEST
                    || elapsed / LENGTH != playing.round
                    || playing.version != DanceSettings.version
                    || !DanceSettings.music
                    || (!self && inFight);
            if (stopped) {
                if (playing.sound != null) {
                    client.method_1483().method_4870(playing.sound);
                }
                // Removing through the iterator lets entries be dropped while TUNES is being
                // walked.
                tuned.remove();
            }
        }
        // The stop pass above still runs without a world, so every tune is stopped before this
        // return.
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        for (net.minecraft.class_1657 player : client.field_1687.method_18456()) {
            java.util.UUID id = player.method_5667();
            long[] state = dancers.get(id);
            // Skips players not dancing, ids outside this class's dances, and players who already
            // have an entry.
            if (state == null || state[0] < FIRST || state[0] > LAST || TUNES.containsKey(id)) {
                continue;
            }
            long elapsed = System.currentTimeMillis() - state[1];
            // A new tune starts only in the first 2.5 s of a round and when method_5858 is under
            // 34²; the squared limit means the player is within 34 units.
            if (!DanceSettings.music || (inFight && player != client.field_1724)
                    || elapsed >= LONGEST || elapsed % LENGTH > 2500
                    || player.method_5858(client.field_1724) > 34.0 * 34.0) {
                continue;
            }
            Tune playing = new Tune();
            playing.dance = (int) state[0];
            playing.start = state[1];
            // Which round the dancer is in, e.g. 31 s elapsed gives round 2.
            playing.round = elapsed / LENGTH;
            playing.version = DanceSettings.version;
            /* one tune per dance round, however many are dancing together */
            boolean sounding = false;
            // Another entry counts as already sounding if it has a sound, the same dance, and a
            // start within 400 ms.
            for (Tune other : TUNES.values()) {
                sounding |= other.sound != null && other.dance == playing.dance
                        && Math.abs(other.start - playing.start) < 400;
            }
            if (!sounding) {
                /* other players' tunes play at a higher volume than the own one */
                playing.sound = new net.minecraft.class_1106(new net.minecraft.class_3414(
                        new net.minecraft.class_2960("quavavio",
                                "dance." + FILES[playing.dance - FIRST])),
                        net.minecraft.class_3419.valueOf("MASTER"),
                        (player == client.field_1724 ? 1.0F : 2.2F) * DanceSettings.volume / 100.0F,
                        1.0F, player);
                client.method_1483().method_4873(playing.sound);
                var id2 = new net.minecraft.class_2960("quavavio",
                        "dance." + FILES[playing.dance - FIRST]);
                // The master volume is read for the log line and for the zero-volume warning
                // below.
                float master = client.field_1690.method_1630(net.minecraft.class_3419.valueOf("MASTER"));
                System.out.println("[QuavaVio] tune " + id2 + " of=" + player.method_5477().getString()
                        + " own=" + (player == client.field_1724)
                        + " blocks=" + Math.round(Math.sqrt(player.method_5858(client.field_1724)))
                        + " known=" + (client.method_1483().method_4869(id2) != null)
                        + " master=" + master
                        + " fetched=" + !Float.isNaN(CloudSounds.beat(playing.dance - FIRST, 1.0F)));
                /* no sound can mean the game volume is at zero rather than the mod being broken */
                if (master <= 0.01F && player == client.field_1724) {
                    // Sent only for the local player's own tune when master volume is at 0.01 or
                    // below.
                    client.field_1724.method_7353(new net.minecraft.class_2585(
                            "§eМузыки танца не слышно: общая громкость на нуле"), true);
                }
            }
            // Stored even when no sound was made, so this player counts as handled and is not
            // tried again until the entry is stopped.
            TUNES.put(id, playing);
        }
    }

    private static float tabLeft(int width) {
        // Centres the tab row: half the width minus half the total; width 500 gives tabWidth 78, a
        // total of 468 and a left edge of 16.
        return width / 2.0F - TABS.length * tabWidth(width) / 2.0F;
    }

    private static float tabWidth(int width) {
        // Each tab is at most 78 wide; narrower screens share width minus 12 evenly among the six.
        return Math.min(78.0F, (width - 12.0F) / TABS.length);
    }

    public static int tab;
    public static boolean overTab;
    /** hovering the run dance switch button */
    public static boolean overRun;
    /** hovering the settings button */
    public static boolean overSet;

    /** the settings button, the run dance switch and the category tabs */
    public static void tabs(net.minecraft.class_4587 matrices, int width, int mouseX, int mouseY) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        float tabWidth = tabWidth(width);
        float tabLeft = tabLeft(width);

        /* the settings button is its own, not a category */
        overSet = mouseY < 16 && mouseX < 84;
        UiDraw.rounded(matrices, 4, 1, 80, 14, 6,
                overSet ? 0xFF7C3AED : 0xE818102E);
        client.field_1772.method_1720(matrices, "Настройки",
                44 - client.field_1772.method_1727("Настройки") / 2.0F, 4, 0xFFFFFFFF);

        /* the run dance switch at the top right */
        overRun = mouseY < 16 && mouseX >= width - 126;
        UiDraw.rounded(matrices, width - 126, 1, 122, 14, 6,
                overRun ? 0xFF7C3AED : 0xE818102E);
        String runState = "На ходу: " + (RunDance.on() ? "§aВКЛ" : "§cВЫКЛ");
        client.field_1772.method_1720(matrices, runState,
                width - 65 - client.field_1772.method_1727(runState) / 2.0F, 4, 0xFFFFFFFF);

        // Hovering a tab selects it right away with no click; Math.min keeps the index in range at
        // the right edge.
        overTab = mouseY >= 16 && mouseY < 33
                && mouseX >= tabLeft && mouseX < tabLeft + tabWidth * TABS.length;
        if (overTab) {
            tab = Math.min(TABS.length - 1, (int) ((mouseX - tabLeft) / tabWidth));
        }
        for (int k = 0; k < TABS.length; k++) {
            float x = tabLeft + k * tabWidth;
            UiDraw.rounded(matrices, x + 2, 17, tabWidth - 4, 15, 6,
                    k == tab ? 0xFF7C3AED : 0xE818102E);
            // The label is given the tab width minus 6 so it fits inside the padded box.
            String label = client.field_1772.method_27523(TABS[k], (int) tabWidth - 6);
            client.field_1772.method_1720(matrices, label,
                    x + tabWidth / 2.0F - client.field_1772.method_1727(label) / 2.0F, 21, 0xFFFFFFFF);
        }
    }

    /** the dances of the current tab around the player, picked by the mouse direction */
    public static void render(net.minecraft.class_4587 matrices, int width, int height, int mouseX, int mouseY) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        UiDraw.rect(matrices, 0, 0, width, height, 0xB0090513);
        tabs(matrices, width, mouseX, mouseY);
        // Tab 0 draws only the header, without the player or pads.
        if (tab == 0) {
            return;
        }

        float reach = mouseX - width / 2.0F;
        float drop = mouseY - height / 2.0F;
        int[] shown = shown();
        // aim is -1 over any button or within 30 px of the centre; otherwise atan2 is shifted by
        // π/2 so up is 0, by π/4 so each quarter is centred on its direction, and by 2π before the
        // modulo, then divided by π/2: 0 up, 1 right, 2 down, 3 left. Straight right gives (π/2 +
        // π/4)/(π/2) = 1.5, so 1.
        aim = overTab || overRun || overSet || reach * reach + drop * drop < 30.0F * 30.0F ? -1
                : (int) (((Math.atan2(drop, reach) + Math.PI / 2 + Math.PI / 4
                + Math.PI * 2) % (Math.PI * 2)) / (Math.PI / 2)) % 4;
        // The recent tab can list fewer than four dances, so an aim past the end is dropped.
        if (aim >= shown.length) {
            aim = -1;
        }

        /* restart the preview when the player moves to another dance */
        int point = aim < 0 ? -1 : shown[aim];
        if (point != preview) {
            preview = point;
            previewSince = System.currentTimeMillis();
        }

        // The model scale is a seventh of the height, but never below 24.
        int scale = Math.max(24, height / 7);
        com.mojang.blaze3d.systems.RenderSystem.pushMatrix();
        // Raising z by 250 between push and pop draws the player model above the background; the
        // translation is undone afterward.
        com.mojang.blaze3d.systems.RenderSystem.translatef(0, 0, 250);
        net.minecraft.class_490.method_2486(width / 2, height / 2 + scale, scale, 0, 0, client.field_1724);
        com.mojang.blaze3d.systems.RenderSystem.popMatrix();

        /* the vertical radius keeps the pads clear of the player model */
        float pillows = Math.min(150.0F, width / 2.0F - 62.0F);
        float below = Math.min(Math.max(95.0F, scale * 1.05F + 36.0F), height / 2.0F - 50.0F);
        for (int k = 0; k < shown.length; k++) {
            // Pad k sits at angle -π/2 + k·π/2, so 0 is top, 1 right, 2 bottom and 3 left, the
            // same numbering aim uses.
            double value = -Math.PI / 2 + k * Math.PI / 2;
            float px = width / 2.0F + (float) Math.cos(value) * pillows;
            float py = height / 2.0F + (float) Math.sin(value) * below;
            boolean selected = k == aim;
            String name = NAMES[shown[k] - FIRST];
            UiDraw.rounded(matrices, px - 56, py - 11, 112, 22, 9,
                    selected ? 0xFFE2D1FF : 0x40FFFFFF);
            UiDraw.rounded(matrices, px - 55, py - 10, 110, 20, 8,
                    selected ? 0xFF7C3AED : 0xE818102E);
            client.field_1772.method_1720(matrices, name,
                    px - client.field_1772.method_1727(name) / 2.0F, py - 4, 0xFFFFFFFF);
        }

        // The first hint shows on an empty recent tab, the second while nothing is aimed at, the
        // third names the dance under the mouse.
        String hint = shown.length == 0
                ? "Здесь появятся танцы, которые ты уже включал"
                : aim < 0
                ? "Веди мышью к танцу"
                : "Отпусти: " + NAMES[shown[aim] - FIRST];
        client.field_1772.method_1720(matrices, hint, width / 2.0F - client.field_1772.method_1727(hint) / 2.0F,
                height - 14, 0xFFE9E0FF);
    }

    /**
     * The index into shown() of the pad under the mouse, or -1.
     */
    public static int aim = -1;

    /** the dances shown under the current tab */
    private static int[] shown() {
        // The recent tab takes at most the first four recent dances, in the list's order.
        if (tab == 5) {
            java.util.List<Integer> recent = DanceSettings.recent();
            int[] list = new int[Math.min(4, recent.size())];
            for (int k = 0; k < list.length; k++) {
                list[k] = recent.get(k);
            }
            return list;
        }
        // Tabs 1 to 4 give four consecutive ids, e.g. tab 2 gives 24 to 27; render returns before
        // calling this on tab 0.
        return new int[]{FIRST + (tab - 1) * 4, FIRST + (tab - 1) * 4 + 1,
                FIRST + (tab - 1) * 4 + 2, FIRST + (tab - 1) * 4 + 3};
    }

    /** handles the wheel being let go; true when the wheel took the release */
    public static boolean release() {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // Acts only once the middle mouse button is no longer held.
        if (client.field_1724 != null
                && org.lwjgl.glfw.GLFW.glfwGetMouseButton(client.method_22683().method_4490(),
                org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_MIDDLE) != org.lwjgl.glfw.GLFW.GLFW_PRESS) {
            // preview is copied before being cleared; it is the dance under the mouse at the last
            // render.
            int chosen = preview;
            if (overSet) {
                preview = -1;
                overSet = false;
                // The settings button opens DanceScreen; the run switch below closes the screen
                // before toggling RunDance.
                client.method_1507(new DanceScreen());
                return true;
            }
            if (overRun) {
                preview = -1;
                overRun = false;
                client.method_1507(null);
                RunDance.toggle();
                return true;
            }
            // On tab 0 with no tab under the mouse nothing closes and false is returned.
            boolean leave = tab != 0 || overTab;
            preview = -1;
            if (leave) {
                boolean switchingTab = overTab;
                client.method_1507(null);
                // Letting go over a tab closes the wheel without playing; otherwise the chosen
                // dance plays through the same reflective Emotes.play call as start.
                if (!switchingTab && chosen >= 0) {
                    try {
                        var method = Emotes.class.getDeclaredMethod("play",
                                net.minecraft.class_310.class, int.class);
                        method.setAccessible(true);
                        method.invoke(null, client, chosen);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
                return true;
            }
            return false;
        }
        // While the button is still held, this only reports whether the wheel would take the
        // release.
        return tab != 0 || overTab || overRun || overSet;
    }

    /**
     * Clears hover state and preview so leftovers from an earlier opening do not act on the first
     * release; tab is kept.
     */
    public static void opened() {
        preview = -1;
        aim = -1;
        overTab = false;
        overRun = false;
        overSet = false;
    }
}
