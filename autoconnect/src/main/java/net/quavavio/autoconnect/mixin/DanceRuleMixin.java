/*
 * Guards Emotes.play for floor dances (ids 20 to 35) and tracks in Emotes.tick when the local
 * floor dance ends. The RETURN hook compares each tick's state with quavavio$was and, on the
 * change from dancing to not dancing, sets quavavio$until fifteen seconds ahead. play then
 * refuses floor dances before that time, and also while a nearby player has a floor dance younger
 * than five minutes, explaining why in chat.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.Dances;
import net.quavavio.autoconnect.ui.Emotes;
import net.minecraft.class_1657;
import net.minecraft.class_2585;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Emotes.class, remap = false)
public abstract class DanceRuleMixin {

    @Shadow(remap = false) private static Map<UUID, long[]> ACTIVE;

    // Floor dances (20..35) wait out a cooldown after the last one and are refused
    // while another player within 30 blocks is already doing one.
    @Inject(method = "play", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$rule(class_310 client, int id, CallbackInfo ci) {
        if (id < Dances.FIRST || id > Dances.LAST || client.field_1724 == null || client.field_1687 == null) return;
        long now = System.currentTimeMillis();
        // Remaining seconds round up: 1 ms left shows 1 s, and 14 001 ms left shows 15 s.
        if (now < quavavio$until) {
            client.field_1724.method_7353(new class_2585("§d§lТанцы §8» §fПодожди ещё §d"
                    + ((quavavio$until - now + 999) / 1000) + " с§f перед следующим танцем."), false);
            ci.cancel();
            return;
        }
        for (class_1657 other : client.field_1687.method_18456()) {
            // 900 is 30 squared, matching the 30 block radius, so method_5858 is compared as a
            // squared distance. For example, a player 20 blocks away gives 400 and is checked.
            if (other == client.field_1724 || other.method_5858(client.field_1724) > 900) continue;
            long[] dance = ACTIVE.get(other.method_5667());
            // dance[1] is used as a start time in millis, so an entry older than 300 000 ms counts
            // as over even while it remains in ACTIVE.
            if (dance == null || dance[0] < Dances.FIRST || dance[0] > Dances.LAST || now - dance[1] >= Dances.LONGEST)
                continue;
            client.field_1724.method_7353(new class_2585("§d§lТанцы §8» §fРядом уже танцует §d"
                    + other.method_5477().getString() + "§f. Присоединись: §dAlt + J§f,"
                    + " или подожди, пока закончит."), false);
            ci.cancel();
            return;
        }
    }

    // Start the fifteen-second cooldown when our floor dance stops, whatever stopped it.
    private static boolean quavavio$was;
    /**
     * Epoch millis before which play refuses floor dances; it starts at 0, so there is no cooldown
     * at launch.
     */
    private static long quavavio$until;

    @Inject(method = "tick", at = @At("RETURN"), remap = false)
    private static void quavavio$pause(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        long[] dance = ACTIVE.get(client.field_1724.method_5667());
        boolean now = dance != null && dance[0] >= Dances.FIRST && dance[0] <= Dances.LAST;
        if (quavavio$was && !now) {
            // Only the change from dancing to not dancing sets the cooldown, so a dance that is
            // still running or never started adds none.
            quavavio$until = System.currentTimeMillis() + 15_000;
        }
        quavavio$was = now;
    }
}
