/*
 * While StreamerMode is on, replaces the text returned by method_5414 of class_1259 with
 * StreamerMode.mask of that text. The injection runs at RETURN, so the original value is computed
 * first and only the result is masked. When the mode is off, the original value is returned
 * unchanged.
 */
package net.quavavio.autoconnect.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = net.minecraft.class_1259.class, remap = false)
public abstract class StreamerBossMixin {
    @Inject(method = "method_5414()Lnet/minecraft/class_2561;", at = @At("RETURN"), cancellable = true, remap = false)
    private void quavavio$barName(CallbackInfoReturnable<net.minecraft.class_2561> cir) {
        if (net.quavavio.autoconnect.ui.StreamerMode.on()) {
            cir.setReturnValue(net.quavavio.autoconnect.ui.StreamerMode.mask(cir.getReturnValue()));
        }
    }
}
