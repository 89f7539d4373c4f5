/*
 * Plays short per-player arm animations. start records a start time and kind, pose turns the
 * elapsed time into an Emotes.Pose, and stop marks every active entry so its pose fades over 600
 * ms and is then removed. Each pose raises the right arm into a wave over 0.5 s, then from 2.2 s
 * to 3.0 s lowers it while blending in a gesture chosen by kind.
 */
package net.quavavio.autoconnect.ui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TourWave {
    private TourWave() {}
    // uuid → [startMs, stopMs(0=active), kind]
    private static final Map<UUID, long[]> ACTIVE = new ConcurrentHashMap<>();

    /**
     * Replaces any entry for that player, so calling it again restarts the timing.
     */
    public static void start(UUID who, int kind) { ACTIVE.put(who, new long[]{System.currentTimeMillis(), 0, kind}); }
    public static void stop() {
        long now = System.currentTimeMillis();
        // Only entries still active get a stop time, so a repeated stop does not restart a fade
        // already running.
        for (long[] s : ACTIVE.values()) if (s[1] == 0) s[1] = now;
    }

    private static float smooth(float t) {
        float x = Math.max(0f, Math.min(1f, t));
        // Computes 6x^5 - 15x^4 + 10x^3 on the clamped input: 0 maps to 0, 0.5 to 0.5 and 1 to 1,
        // with zero slope at both ends.
        return x * x * x * (x * (x * 6f - 15f) + 10f); // smootherstep
    }
    private static float sin(double a) { return (float) Math.sin(a); }

    /** Current override pose, or null when nothing plays. After stop()
     *  the pose fades out over 600 ms and is then dropped. */
    public static Emotes.Pose pose(UUID who) {
        long[] s = ACTIVE.get(who);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        float fade = 1f;
        long t0 = now;
        if (s[1] != 0) {
            // For example 300 ms after stop gives fo = 0.5, so fade = 0.5; at 600 ms the entry is
            // removed.
            float fo = (now - s[1]) / 600f;
            if (fo >= 1f) { ACTIVE.remove(who); return null; }
            fade = 1f - smooth(fo);
            // After stop the clock freezes at the stop time, so the pose holds still while it
            // fades.
            t0 = s[1];
        }
        // For example t = 0.25 s gives raise = smooth(0.5) = 0.5; at t = 2.6 s lower = 0.5, and
        // from 3.0 s lower = 1, leaving only the gesture.
        float t = (t0 - s[0]) / 1000f;
        float raise = smooth(t / 0.5f);
        float lower = smooth((t - 2.2f) / 0.8f);
        Emotes.Pose p = new Emotes.Pose();
        // the wave uses the right arm; the gesture takes over as the wave lowers
        p.er = -0.12f; p.el = -0.12f;
        // At full raise and no lowering this is 2.2 plus or minus 0.3 from the sine sway.
        float r = (0.2f + 2f * raise + sin(t * 9f) * 0.3f * raise) * (1f - lower) * fade;
        p.ar[2] = r;                               // arm up + sway outward
        p.hz = sin(t * 5f) * 0.08f * raise * (1f - lower) * fade; // hand flap
        float a = lower * fade;                    // gesture weight
        // The kind stored as a long is cast back; any value other than 1 to 6 uses the default
        // gesture.
        switch ((int) s[2]) {
            case 1: // both hands forward, clapping
                p.ar[0] = -1.1f * a; p.al[0] = -1.1f * a;
                p.er = -0.12f - 0.8f * a; p.el = -0.12f - 0.8f * a;
                p.ar[2] = p.ar[2] + sin(t * 10f) * 0.2f * a;
                p.al[2] = -sin(t * 10f) * 0.2f * a;
                break;
            case 2: // right arm raised, bobbing
                p.ar[0] = (-1.7f + Math.max(0f, sin(t * 6f)) * 1.3f) * a;
                p.er = -0.12f - 0.5f * a;
                break;
            case 3: // both arms raised sideways, swaying
                // Adds to the wave value instead of replacing it, so the fading wave and the
                // rising gesture combine on the same slot.
                p.ar[2] = p.ar[2] + (2.5f + sin(t * 8f) * 0.3f) * a;
                p.al[2] = -(2.5f + sin(t * 8f + 1f) * 0.3f) * a;
                break;
            case 4: // right arm overhead, waving up and down
                p.ar[0] = (-2.0f + sin(t * 5f) * 0.9f) * a;
                p.er = -0.12f - 0.2f * a;
                break;
            case 5: // right hand to the head, slight lean
                p.ar[0] = -1.5f * a; p.er = -0.05f;
                p.lean = 0.05f * a;
                break;
            case 6: // arm forward and up, elbow bent hard
                p.ar[0] = -2.2f * a;
                p.er = -0.12f - 1.6f * a;
                break;
            default: // arm forward, elbow pumping, slight lean
                p.ar[0] = -1.3f * a;
                p.er = -0.12f + (-0.18f - 0.9f * (0.5f + 0.5f * sin(t * 8f))) * a;
                p.lean = 0.08f * a;
                break;
        }
        return p;
    }
}
