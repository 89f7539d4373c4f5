/*
 * Cancels class_355's method_1919 at its head whenever HudTab.on() is true, so none of that
 * method's drawing happens. The check runs on every call, so toggling HudTab takes effect on the
 * next frame.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudTab;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_355;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// ===== Tab list =================================================================
// The vanilla tab list is not drawn while our own list (HudTab) is on.
@Mixin(value = class_355.class, remap = false)
public abstract class HudTabMixin {

    /**
     * With require = 0, a missing method_1919 only disables this hook.
     */
    @Inject(method = "method_1919", at = @At("HEAD"), cancellable = true, remap = false,
            require = 0)
    private void quavavio$ourList(class_4587 matrices, int width, class_269 board,
            class_266 obj, CallbackInfo info) {
        if (HudTab.on()) info.cancel();
    }
}
