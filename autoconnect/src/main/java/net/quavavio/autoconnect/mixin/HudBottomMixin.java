/*
 * Cancels several class_329 methods at HEAD while HudBar is on, leaving the bottom of the HUD to
 * HudBar. require = 0 lets each injection be skipped silently when its method is not found.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudBar;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Когда HudBar включён, ванильные элементы нижнего HUD не рисуются. */
@Mixin(value = class_329.class, remap = false)
public abstract class HudBottomMixin {

    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$hotbar(float tickDelta, class_4587 matrices, CallbackInfo info) {
        if (HudBar.on()) {
            info.cancel();
        }
    }

    /**
     * One handler covers four methods that share the same matrices-only signature.
     */
    @Inject(method = {"method_1760", "method_1741", "method_1765", "method_1749"},
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$bars(class_4587 matrices, CallbackInfo info) {
        if (HudBar.on()) {
            info.cancel();
        }
    }

    /**
     * These two also take an int x, so they need their own handler signature.
     */
    @Inject(method = {"method_1754", "method_1752"}, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$meters(class_4587 matrices, int x, CallbackInfo info) {
        if (HudBar.on()) {
            info.cancel();
        }
    }
}
