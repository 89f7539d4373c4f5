/*
 * Before each Emotes.tick, gives DanceHud the local player's ACTIVE entry. When DanceHud.ended
 * reports that entry as finished, the dance is stopped: the entry is removed, id 255 is sent
 * through Emotes.send, Emotes.restore is called and the HUD is cleared.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.DanceHud;
import net.quavavio.autoconnect.ui.Emotes;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Emotes.class, remap = false)
public abstract class DanceHudMixin {

    @Shadow(remap = false) private static Map<UUID, long[]> ACTIVE;
    @Shadow(remap = false) private static void send(class_310 client, int id) { throw new AssertionError(); }
    @Shadow(remap = false) private static void restore(class_310 client) { throw new AssertionError(); }

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private static void quavavio$card(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // With no player, DanceHud is given null, so it keeps no entry from a previous world.
        if (client.field_1724 == null) {
            DanceHud.own(null);
            return;
        }
        UUID me = client.field_1724.method_5667();
        DanceHud.own(ACTIVE.get(me));
        if (DanceHud.ended()) {
            // The entry is removed first, so the body of tick that runs after this HEAD hook no
            // longer finds the dance in ACTIVE.
            ACTIVE.remove(me);
            send(client, 255);
            restore(client);
            DanceHud.own(null);
        }
    }
}
