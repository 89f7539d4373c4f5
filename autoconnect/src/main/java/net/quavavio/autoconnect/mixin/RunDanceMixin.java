/*
 * Intercepts packets that Emotes would otherwise parse: a packet marked as a fight is routed to
 * RunDance, and any other packet falls through to the regular handler. Each Emotes tick also lets
 * RunDance run and possibly reset the emote's start position. Every non-null pose returned by
 * Emotes is passed through RunDance.adjust.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.Emotes;
import net.quavavio.autoconnect.ui.RunDance;
import net.minecraft.class_2540;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Feeds incoming fight packets into {@link RunDance} instead of the regular
 * {@link Emotes} handling, and hosts the running body overrides for poses.
 */
@Mixin(value = Emotes.class, priority = 900, remap = false)
public abstract class RunDanceMixin {
    /**
     * Emotes' own static state: the active emotes keyed by player UUID, and the position the local
     * emote started from.
     */
    @Shadow(remap = false) private static Map<UUID, long[]> ACTIVE;
    @Shadow(remap = false) private static double startX, startY, startZ;

    @Inject(method = "receive", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$fight(class_2540 b, CallbackInfo ci) {
        // Packet layout: UUID(16) + marker byte + duration(4 BE). Marker 0xFE marks a fight.
        if (b.readableBytes() < 21 || (b.getByte(b.readerIndex() + 16) & 0xFF) != 0xFE) return;
        // Skips the 16 UUID bytes and the marker; the UUID itself is never used.
        b.skipBytes(17);
        // Duration is clamped to 1..60, e.g. 0 becomes 1 and 120 becomes 60.
        int dur = Math.max(1, Math.min(60, b.readInt()));
        class_310.method_1551().execute(() -> RunDance.fight(dur));
        // Cancelling stops Emotes from reading the rest of a buffer it could not parse.
        ci.cancel();
    }

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private static void quavavio$move(CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        boolean inDance = ACTIVE.containsKey(mc.field_1724.method_5667());
        // When RunDance.tick reports true, the emote's start point is moved to the player's
        // current position.
        if (RunDance.tick(inDance)) {
            startX = mc.field_1724.method_23317();
            startY = mc.field_1724.method_23318();
            startZ = mc.field_1724.method_23321();
        }
    }

    @Inject(method = "pose", at = @At("RETURN"), cancellable = true, remap = false)
    private static void quavavio$walking(UUID uuid, CallbackInfoReturnable<Emotes.Pose> cir) {
        if (cir.getReturnValue() != null) {
            cir.setReturnValue(RunDance.adjust(uuid, cir.getReturnValue()));
        }
    }
}
