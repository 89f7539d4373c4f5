/*
 * Extends the Emotes receiver and its pose, nearby-dancer and tick hooks. In receive only dance
 * (20-35), style (200-206) and won (253) frames are consumed and cancelled. Any other frame is
 * left unread for the original handler. Parsed frames are applied on the client thread, where they
 * update ACTIVE, which the other three hooks read. ACTIVE is therefore shared state, written in
 * receive and read by pose, dancerNear and tick.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.DanceFx;
import net.quavavio.autoconnect.ui.Dances;
import net.quavavio.autoconnect.ui.Emotes;
import net.quavavio.autoconnect.ui.RunDance;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Extends the emote receiver, poses and music with dances (ids 20-35),
 * dance styles (200-206) and the dance-won signal (253).
 */
@Mixin(value = Emotes.class, remap = false)
public abstract class EmoteDanceMixin {
    /**
     * Each value is a two-element array: the dance type and its start time in epoch milliseconds.
     */
    @Shadow(remap = false) private static Map<UUID, long[]> ACTIVE;
    /**
     * Epoch ms of the last join request; reset to 0 once a join is used.
     */
    @Shadow(remap = false) private static long joinAsked;
    /** Starts the local player's emote. */
    @Shadow(remap = false) private static void begin(class_310 c, int id, long start) {
        // Never runs; the mixin binds calls to the real begin in Emotes.
        throw new AssertionError();
    }

    @Inject(method = "receive", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$receive(class_2540 buf, CallbackInfo ci) {
        // Frame layout: uuid(16) + type(1) + elapsed ms(4).
        if (buf.readableBytes() < 21) return;
        // An absolute getByte does not move the reader index, so a frame of another type reaches
        // the original receive unread.
        int type = buf.getByte(buf.readerIndex() + 16) & 0xFF;
        boolean isDance = type >= Dances.FIRST && type <= Dances.LAST;
        boolean isStyle = type >= 200 && type <= 206;
        boolean isWon = type == 253;
        if (!isDance && !isStyle && !isWon) return;
        UUID who = new UUID(buf.readLong(), buf.readLong());
        buf.readByte(); // type, already peeked above
        // Clamp the sender's elapsed time to the dance length.
        int elapsed = (int) Math.max(0, Math.min(5L * 60_000L, (long) buf.readInt()));
        class_310 c = class_310.method_1551();
        // The lambda runs later on the client thread; all reads and writes of ACTIVE, joinAsked
        // and field_1724 happen there.
        c.execute(() -> {
            boolean mine = c.field_1724 != null && c.field_1724.method_5667().equals(who);
            if (isStyle) {
                // The style index is 0-6; styles for the local UUID are ignored.
                if (!mine) DanceFx.style(who, type - 200);
                return;
            }
            if (isWon) {
                if (mine) DanceFx.won();
                return;
            }
            // The start is back-dated by the sender's elapsed time, e.g. elapsed 2000 means a
            // start two seconds ago, so the phase matches the sender's.
            long start = System.currentTimeMillis() - elapsed;
            if (mine) {
                // Our own dance: only start it if we asked to join within the last 3 seconds.
                if (System.currentTimeMillis() - joinAsked < 3000) {
                    // Clearing joinAsked stops a second frame from restarting the same dance.
                    joinAsked = 0;
                    begin(c, type, start);
                }
                return;
            }
            // Another player: keep the running entry if it is the same dance with nearly the same start.
            long[] running = ACTIVE.get(who);
            // An entry is replaced when the type differs or the start moved by 1200 ms or more; a
            // 1000 ms drift keeps the old entry and its phase.
            if (running == null || running[0] != type
                    || Math.abs(running[1] - start) >= 1200L) {
                ACTIVE.put(who, new long[]{type, start});
            }
        });
        // Cancelled only after this frame's 21 bytes were consumed.
        ci.cancel();
    }

    @Inject(method = "pose", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$pose(UUID who, CallbackInfoReturnable<Emotes.Pose> ci) {
        class_310 c = class_310.method_1551();
        // While Dances.preview is set and the open screen's class name ends with Emotes$Wheel, the
        // local player gets the preview pose instead of any dance.
        if (Dances.preview >= 0 && c.field_1755 != null
                && c.field_1755.getClass().getName().endsWith("Emotes$Wheel")
                && c.field_1724 != null && c.field_1724.method_5667().equals(who)) {
            ci.setReturnValue(Dances.previewPose());
            return;
        }
        long[] e = ACTIVE.get(who);
        // For no entry or a non-dance type, returns without a value, so the original pose logic
        // decides.
        if (e == null || e[0] < 20L || e[0] > 35L) return;
        long phase = System.currentTimeMillis() - e[1];
        // The same 300000 ms limit as the elapsed clamp in receive.
        if (phase > Dances.LONGEST) {   // drop expired dances
            ACTIVE.remove(who);
            ci.setReturnValue(null);
            return;
        }
        ci.setReturnValue(RunDance.adjust(
                who, Dances.pose((int) e[0], phase)));
    }

    @Inject(method = "dancerNear", at = @At("RETURN"), cancellable = true, remap = false)
    private static void quavavio$dancerNear(class_310 c, CallbackInfoReturnable<Boolean> ci) {
        // Searches only when the original method found no dancer.
        if (ci.getReturnValueZ()) return;
        for (class_1657 p : c.field_1687.method_18456()) {
            // Skips field_1724 itself and any player whose method_5858 value to it exceeds 25.
            if (p == c.field_1724 || p.method_5858(c.field_1724) > 25) continue;
            long[] e = ACTIVE.get(p.method_5667());
            // Only the lower type bound is checked, and entries 300000 ms or older do not count.
            if (e != null && e[0] >= Dances.FIRST && System.currentTimeMillis() - e[1] < Dances.LONGEST) {
                ci.setReturnValue(true);
                return;
            }
        }
    }

    @Inject(method = "tick", at = @At("RETURN"), remap = false)
    private static void quavavio$music(CallbackInfo ci) {
        // Runs after the original tick, passing the same shared ACTIVE map to both.
        Dances.music(ACTIVE);
        DanceFx.tick(ACTIVE);
    }
}
