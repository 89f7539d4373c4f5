/*
 * Cancels the class_329 crosshair method while HudMore draws its own crosshair.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudMore;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ванильный прицел не рисуется, когда HudMore рисует свой. */
@Mixin(value = class_329.class, remap = false)
public abstract class HudCrossMixin {

    /**
     * Checked each frame, so switching HudMore.ownCross takes effect on the next draw.
     */
    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$cross(class_4587 matrices, CallbackInfo info) {
        if (HudMore.ownCross()) {
            info.cancel();
        }
    }
}
