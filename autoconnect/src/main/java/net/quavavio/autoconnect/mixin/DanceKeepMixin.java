/*
 * Replaces the sneaking check (method_5715) inside Emotes.tick. A player whose ACTIVE entry has an
 * id of 20 or more is reported as not sneaking; every other player gets the real value.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.Dances;
import net.quavavio.autoconnect.ui.Emotes;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = Emotes.class, remap = false)
public abstract class DanceKeepMixin {

    @Shadow(remap = false) private static Map<UUID, long[]> ACTIVE;

    // Sneaking does not cancel our own dances with id 20 and above.
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_746;method_5715()Z", remap = false), remap = false)
    private static boolean quavavio$crouch(class_746 player) {
        long[] dance = ACTIVE.get(player.method_5667());
        // dance[0] holds the emote id. For example, id 25 returns false here, while id 5 falls
        // through to the real check.
        if (dance != null && dance[0] >= Dances.FIRST) return false;
        return player.method_5715();
    }
}
