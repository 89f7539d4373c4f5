/*
 * Runs before the client's method_1507 and lets StartNet.intercept decide for each screen passed
 * in. When intercept returns true, the call is cancelled and the current screen stays. require = 0
 * keeps a missing target from being fatal.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_310.class, remap = false)
public abstract class StartOpenMixin {
    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$startV2Open(net.minecraft.class_437 screen, CallbackInfo ci) {
        if (net.quavavio.autoconnect.ui.StartNet.intercept(screen)) {
            ci.cancel();
        }
    }
}
