/*
 * Cancels the quest toast's hint and waypoint methods at their start whenever HudOld.on() is true,
 * so neither runs for that call; with require = 0 a missing target method is skipped without
 * failing.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudOld;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// While the old HUD is on, the quest hint and waypoint toasts are not drawn.
@Mixin(targets = "net.quavavio.autoconnect.ui.QuestToast", remap = false)
public abstract class HudOldQuestMixin {

    @Inject(method = {"hint", "waypoint"}, at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private static void quavavio$gone(CallbackInfo info) {
        if (HudOld.on()) info.cancel();
    }
}
