/*
 * Dancing on the move. While the switch is on and no fight is going, tick() has Emotes move the
 * own emote's start point along with the player, so walking no longer ends the dance, and adjust()
 * lets a walking dancer's legs step while the upper body keeps dancing. A fight, sent by the
 * server or reported on taking damage, lasts the given seconds: it pauses dancing on the move and
 * mutes other players' dance music (Dances.music).
 */
package net.quavavio.autoconnect.ui;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_310;

public final class RunDance {
    private static boolean on;
    /** Epoch ms when the current fight ends; in the past when there is none. */
    private static long fightUntil;

    private RunDance() {}

    public static boolean on() {
        return on;
    }

    public static void toggle() {
        on = !on;
    }

    /** A fight for the next {@code seconds}; a running fight is only ever extended, never shortened. */
    public static void fight(int seconds) {
        fightUntil = Math.max(fightUntil, System.currentTimeMillis() + seconds * 1000L);
    }

    public static boolean inFight() {
        return System.currentTimeMillis() < fightUntil;
    }

    /** Called each Emotes tick; true means the own emote's start point follows the player. */
    public static boolean tick(boolean inDance) {
        return inDance && on && !inFight();
    }

    /**
     * Blends a walking dancer's pose toward walking: the legs take the vanilla step and the
     * whole-body moves (shift, flip, cartwheel, spin, roll, deep squats, bows) fade out, so the
     * arms, head and torso twist keep dancing. A dancer standing still keeps the pose unchanged.
     */
    public static Emotes.Pose adjust(UUID id, Emotes.Pose pose) {
        class_310 client = class_310.method_1551();
        if (pose == null || client.field_1687 == null) return pose;
        for (class_1657 player : client.field_1687.method_18456()) {
            if (!player.method_5667().equals(id)) continue;
            // field_6225 is how far the legs swing: up to 0.08 counts as standing (as in the
            // model's gait), and from 0.38 the walk takes over fully.
            float k = Math.max(0f, Math.min(1f, (player.field_6225 - 0.08f) / 0.3f));
            if (k == 0f) return pose;
            float keep = 1f - k;
            // The vanilla leg swing: the right leg forward while the left goes back.
            float step = (float) Math.cos(player.field_6249 * 0.6662f) * 1.4f * player.field_6225;
            legs(pose.lr, step, keep);
            legs(pose.ll, -step, keep);
            pose.x *= keep;
            pose.roll *= keep;
            // Angles are wrapped into -π..π first, so a spin that built up over many turns fades
            // the short way round.
            pose.flip = wrap(pose.flip) * keep;
            pose.cart = wrap(pose.cart) * keep;
            pose.spin = wrap(pose.spin) * keep;
            pose.y = pose.y * keep + Math.max(-1f, Math.min(1.5f, pose.y)) * k;
            pose.lean = pose.lean * keep + Math.max(-0.3f, Math.min(0.3f, pose.lean)) * k;
            return pose;
        }
        return pose;
    }

    private static void legs(float[] leg, float pitch, float keep) {
        leg[0] = leg[0] * keep + pitch * (1f - keep);
        leg[1] *= keep;
        leg[2] *= keep;
    }

    private static float wrap(float angle) {
        return (float) Math.IEEEremainder(angle, Math.PI * 2);
    }
}
