/*
 * Poses players in two passes around the model's angle setup. The HEAD handler zeroes the rolls
 * and pivots that later code writes. The TAIL handler then applies the pose Emotes returns for the
 * entity, or passes to quavavio$gait when there is none. Every path that changes parts ends by
 * copying them onto the six outer layers, and quavavio$set writes pitch, yaw and roll for both
 * paths.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.Emotes;
import net.quavavio.autoconnect.ui.Gait;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rewrites the pose of players: an active emote from Emotes sets the torso, head, arms and legs,
 * otherwise the Gait styles adjust the walking, running and idle poses. The outer layers copy
 * the posed parts.
 */
@Mixin(class_591.class)
public abstract class EmoteModelMixin {

    /**
     * The parts are fields on the model object and keep what the previous call left in them. These
     * rolls, pivots, torso pitch and leg yaws are cleared first so that a lean or roll from an
     * earlier frame does not stay on a player whose emote has ended.
     */
    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V", at = @At("HEAD"))
    private void quavavio$reset(class_1309 e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        class_591<?> m = (class_591<?>) (Object) this;
        // Clear roll angles
        for (class_630 p : new class_630[]{m.field_3398, m.field_3394, m.field_3391, m.field_3392, m.field_3397}) {
            p.field_3674 = 0f;
        }
        // Return head, torso and legs to their rest positions.
        m.field_3398.field_3655 = 0f;
        m.field_3398.field_3657 = 0f;
        m.field_3391.field_3655 = 0f;
        m.field_3391.field_3657 = 0f;
        m.field_3391.field_3656 = 0f;
        m.field_3391.field_3654 = 0f;
        m.field_3392.field_3675 = 0f;
        m.field_3397.field_3675 = 0f;

        // The leg x pivots are mirrored at -1.9 and 1.9. The emote path rewrites only their y and
        // z, so it keeps these x values.
        m.field_3392.field_3657 = -1.9f;
        m.field_3397.field_3657 =  1.9f;
    }

    /**
     * Applies the active emote pose of a player, or the gait styles when no emote is playing.
     */
    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void quavavio$emote(class_1309 e, float limbSwing, float limbSwingAmount, float ageInTicks,
                                   float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Only class_1657 entities are posed; any other entity keeps the vanilla result.
        if (!(e instanceof class_1657)) return;
        // A call whose five animation inputs are all exactly zero keeps the vanilla pose, so the
        // emote and gait code never touch it.
        if (limbSwing == 0f && limbSwingAmount == 0f && ageInTicks == 0f && netHeadYaw == 0f && headPitch == 0f)
            return;
        class_591<?> m = (class_591<?>) (Object) this;
        Emotes.Pose p = Emotes.pose(e.method_5667());
        if (p == null) {
            quavavio$gait(m, (class_1657) e, limbSwing, limbSwingAmount);
            return;
        }
        // dy and dz move the torso pivot so the 12-unit torso turns about its far end. For lean
        // 0.5, dy = 12 * (1 - cos 0.5) ≈ 1.47 and dz = -12 * sin 0.5 ≈ -5.75. The head and
        // shoulder pivots take the same offsets so they stay attached.
        float dy = 12f * (1f - (float) Math.cos(p.lean));
        float dz = -12f * (float) Math.sin(p.lean);

        // Torso leans around the hips; the head follows the shifted neck.
        m.field_3391.field_3654 = p.lean;
        m.field_3391.field_3675 = p.twist;
        m.field_3391.field_3674 = p.roll;
        m.field_3391.field_3656 = dy;
        m.field_3391.field_3655 = dz;

        // Head pitch gets 40% of the lean on top of hx, and yaw adds hs to hy. The pivot is the
        // shifted neck minus the hh offsets, so with hh all zero and lean 0.5 it lands at (0,
        // 1.47, -5.75).
        m.field_3398.field_3654 = p.hx + p.lean * 0.4f;
        m.field_3398.field_3675 = p.hy + p.hs;
        m.field_3398.field_3674 = p.hz;
        m.field_3398.field_3657 = -p.hh[0];
        m.field_3398.field_3656 = dy - p.hh[1];
        m.field_3398.field_3655 = dz - p.hh[2];

        // Arms: emote angles plus part of the torso lean, shoulders moved with the torso.
        quavavio$set(m.field_3401, p.ar, p.lean);
        quavavio$set(m.field_3390, p.al, p.lean);
        m.field_3401.field_3657 = -5f;
        m.field_3390.field_3657 =  5f;

        m.field_3401.field_3656 = 2f + dy;
        m.field_3401.field_3655 = dz;
        m.field_3390.field_3656 = 2f + dy;
        m.field_3390.field_3655 = dz;

        // Legs take the emote angles at fixed hip pivots.
        quavavio$set(m.field_3392, p.lr, 0f);
        // Legs get no lean, and their pivots are written as fixed values, so they do not move with
        // the torso.
        quavavio$set(m.field_3397, p.ll, 0f);
        m.field_3392.field_3656 = 12f;
        m.field_3392.field_3655 = 0.1f;
        m.field_3397.field_3656 = 12f;
        m.field_3397.field_3655 = 0.1f;

        // Outer layers copy the posed parts.
        m.field_3394.method_17138(m.field_3398);
        m.field_3483.method_17138(m.field_3391);
        m.field_3486.method_17138(m.field_3401);
        m.field_3484.method_17138(m.field_3390);
        m.field_3479.method_17138(m.field_3392);
        m.field_3482.method_17138(m.field_3397);
    }

    /**
     * Works on the angles vanilla has already produced, mostly scaling or offsetting them.
     * Gait.stance is called on every pass, before the excluded-state return and even while moving.
     */
    private static void quavavio$gait(class_591<?> m, class_1657 p, float swing, float swingAmount) {
        // Movement is judged only by swing amount. Above 0.08 counts as moving, so a slowing
        // player switches to the standing stance at 0.08.
        boolean moving = swingAmount > 0.08f;
        int still = Gait.stance(p.method_5667(), moving);
        // Any of these states, or a positive field_6251 or field_6235, keeps the vanilla pose and
        // also skips the layer copy.
        boolean airborne = p.method_5715() || p.method_5681() || p.method_6128() || p.method_5765()
                || p.method_6113() || p.method_6115() || p.field_6251 > 0 || p.field_6235 > 0;
        if (airborne) return;
        // In the method_5624 state a moving player runs through quavavio$run, which copies the
        // layers itself. Standing still in that state keeps the vanilla pose.
        if (p.method_5624()) {
            if (moving) quavavio$run(m, Gait.walk(p), swing);
            return;
        }
        if (moving) {
            int g = Gait.walk(p);
            if (g == 0) return;
            float c = (float) Math.sin(swing * 0.6662f);
            if (g == 1) {
                // Style 1 keeps 35% of the vanilla arm swing plus 0.12, so a pitch of 0.8 becomes
                // 0.40. It also widens the leg swing by 20%.
                m.field_3401.field_3654 = m.field_3401.field_3654 * 0.35f + 0.12f;
                m.field_3390.field_3654 = m.field_3390.field_3654 * 0.35f + 0.12f;
                m.field_3392.field_3654 *= 1.2f;
                m.field_3397.field_3654 *= 1.2f;
                m.field_3398.field_3654 -= 0.22f;
            } else if (g == 2) {
                m.field_3401.field_3674 += 0.6f;
                m.field_3390.field_3674 -= 0.6f;
                m.field_3391.field_3675 = c * 0.38f;
                m.field_3398.field_3674 = c * 0.2f;
                m.field_3392.field_3674 = 0.12f;
                m.field_3397.field_3674 = -0.12f;
            } else if (g == 3) {
                // Style 3 uses the emote path's hip rule with a fixed lean of 0.5 (dy ≈ 1.47, dz ≈
                // -5.75) and keeps 30% of the arm swing around 0.85.
                float lean = 0.5f;
                float dy = 12f * (1f - (float) Math.cos(lean)), dz = -12f * (float) Math.sin(lean);
                m.field_3391.field_3654 = lean;
                m.field_3391.field_3656 = dy; m.field_3398.field_3656 = dy;
                m.field_3391.field_3655 = dz; m.field_3398.field_3655 = dz;
                m.field_3401.field_3656 = 2f + dy;
                m.field_3390.field_3656 = 2f + dy;
                m.field_3401.field_3655 = dz;
                m.field_3390.field_3655 = dz;
                m.field_3401.field_3654 = m.field_3401.field_3654 * 0.3f + 0.85f;
                m.field_3390.field_3654 = m.field_3390.field_3654 * 0.3f + 0.85f;
                m.field_3401.field_3674 += 0.45f;
                m.field_3390.field_3674 -= 0.45f;
            } else { // arms held forward and out, shorter steps, slight torso sway
                quavavio$set(m.field_3401, new float[]{0.55f, 0f, -0.32f}, 0f);
                quavavio$set(m.field_3390, new float[]{0.55f, 0f, 0.32f}, 0f);
                m.field_3392.field_3654 *= 0.75f;
                m.field_3397.field_3654 *= 0.75f;
                m.field_3398.field_3654 -= 0.28f;
                m.field_3391.field_3675 = c * 0.12f;
            }
        } else {
            if (still == 0) return;
            if (still == 1) { // both arms raised and turned inward in front of the chest
                quavavio$set(m.field_3401, new float[]{-0.85f, -0.95f, 0f}, 0f);
                quavavio$set(m.field_3390, new float[]{-0.7f, 0.95f, 0f}, 0f);
            } else if (still == 2) { // arms hanging back and out to the sides
                quavavio$set(m.field_3401, new float[]{0.5f, 0f, -0.3f}, 0f);
                quavavio$set(m.field_3390, new float[]{0.5f, 0f, 0.3f}, 0f);
            } else { // hands on hips, legs apart
                quavavio$set(m.field_3401, new float[]{-0.75f, -0.42f, 0f}, 0f);
                quavavio$set(m.field_3390, new float[]{-0.75f, 0.42f, 0f}, 0f);
                m.field_3392.field_3674 = 0.14f;
                m.field_3397.field_3674 = -0.14f;
            }
        }
        // Reached only when a walk or stance style changed parts; every early return above leaves
        // the layers as they were.
        m.field_3394.method_17138(m.field_3398);
        m.field_3483.method_17138(m.field_3391);
        m.field_3486.method_17138(m.field_3401);
        m.field_3484.method_17138(m.field_3390);
        m.field_3479.method_17138(m.field_3392);
        m.field_3482.method_17138(m.field_3397);
    }

    /**
     * The lean is 0.75 for style 3, 0.2 for style 4, 0.15 for style 2 and 0.35 for any other
     * value. A lean of 0.35 gives dy ≈ 0.73 and dz ≈ -4.12. Styles above 4 take the default lean
     * but the arm branch of style 4.
     */
    private static void quavavio$run(class_591<?> m, int style, float swing) {
        float s = (float) Math.sin(swing * 0.6662f), c = (float) Math.cos(swing * 0.6662f);
        float lean = style == 3 ? 0.75f : style == 4 ? 0.2f : style == 2 ? 0.15f : 0.35f;
        float dy = 12f * (1f - (float) Math.cos(lean)), dz = -12f * (float) Math.sin(lean);
        m.field_3391.field_3654 = lean;
        m.field_3398.field_3656 = dy; m.field_3391.field_3656 = dy;
        m.field_3398.field_3655 = dz; m.field_3391.field_3655 = dz;
        m.field_3401.field_3656 = 2f + dy;
        m.field_3390.field_3656 = 2f + dy;
        m.field_3401.field_3655 = dz;
        m.field_3390.field_3655 = dz;
        m.field_3392.field_3654 *= 1.25f;
        m.field_3397.field_3654 *= 1.25f;
        if (style == 0) { // arms pumping strongly along the body
            // The arms use c and -c, so they swing in opposite phase. They pass 0 as lean, so the
            // torso lean does not reach them.
            quavavio$set(m.field_3401, new float[]{c * 1.7f, 0f, 0.12f}, 0f);
            quavavio$set(m.field_3390, new float[]{-c * 1.7f, 0f, -0.12f}, 0f);
        } else if (style == 1) { // arms raised forward, swinging in turn
            quavavio$set(m.field_3401, new float[]{-0.7f + c * 0.9f, -0.2f, 0f}, 0f);
            quavavio$set(m.field_3390, new float[]{-0.7f - c * 0.9f, 0.2f, 0f}, 0f);
        } else if (style == 2) { // arms spread wide and flapping, torso and head swaying
            quavavio$set(m.field_3401, new float[]{c * 0.9f, 0f, 1.35f + s * 0.45f}, 0f);
            quavavio$set(m.field_3390, new float[]{-c * 0.9f, 0f, -1.35f + s * 0.45f}, 0f);
            m.field_3391.field_3675 = s * 0.4f;
            m.field_3398.field_3674 = s * 0.22f;
        } else if (style == 3) { // deep forward lean with arms trailing behind
            quavavio$set(m.field_3401, new float[]{1.5f + s * 0.08f, 0f, 0.2f}, 0f);
            quavavio$set(m.field_3390, new float[]{1.5f - s * 0.08f, 0f, -0.2f}, 0f);
            m.field_3398.field_3654 -= 0.2f;
        } else { // arms held back and out to the sides
            quavavio$set(m.field_3401, new float[]{0.75f, 0f, 0.9f + s * 0.1f}, 0f);
            quavavio$set(m.field_3390, new float[]{0.75f, 0f, -0.9f - s * 0.1f}, 0f);
            m.field_3398.field_3654 -= 0.22f;
        }
        m.field_3394.method_17138(m.field_3398);
        m.field_3483.method_17138(m.field_3391);
        m.field_3486.method_17138(m.field_3401);
        m.field_3484.method_17138(m.field_3390);
        m.field_3479.method_17138(m.field_3392);
        m.field_3482.method_17138(m.field_3397);
    }

    // Sets pitch, yaw and roll of a part, adding half of the torso lean to the pitch
    private static void quavavio$set(class_630 b, float[] a, float lean) {
        // a needs at least three entries, in pitch, yaw, roll order. With a[0] = 0.2 and lean 0.5,
        // the pitch becomes 0.45, replacing the old value.
        b.field_3654 = a[0] + lean * 0.5f;
        b.field_3675 = a[1];
        b.field_3674 = a[2];
    }
}
