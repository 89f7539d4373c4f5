/*
 * Cancels Notes.draw at HEAD while HudOld is on.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudOld;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.quavavio.autoconnect.Notes", remap = false)
public abstract class HudOldNotesMixin {

    /**
     * Checked on every call, so toggling HudOld takes effect immediately.
     */
    @Inject(method = "draw", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void quavavio$new(class_4587 stack, CallbackInfo info) {
        if (HudOld.on()) {
            info.cancel();
        }
    }
}
