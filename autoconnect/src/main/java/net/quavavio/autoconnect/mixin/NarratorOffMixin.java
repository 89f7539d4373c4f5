/*
 * Every hook is optional through require = 0, so a missing target is skipped instead of failing
 * the load. Each hook replaces its whole target by returning or cancelling at the head.
 */
package net.quavavio.autoconnect.mixin;

import java.util.UUID;

import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_333;
import net.minecraft.class_4065;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Silences the narrator completely: it reports itself inactive and every
// narration or mode switch is cancelled.
@Mixin(value = class_333.class, remap = false)
public abstract class NarratorOffMixin {
    /**
     * method_1791 always answers false.
     */
    @Inject(method = "method_1791", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$none(CallbackInfoReturnable<Boolean> cir) { cir.setReturnValue(false); }

    @Inject(method = "method_1794", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$noChat(class_2556 type, class_2561 message, UUID uuid, CallbackInfo ci) { ci.cancel(); }

    @Inject(method = "method_19788", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$noLine(String line, CallbackInfo ci) { ci.cancel(); }

    /**
     * The interrupt flag is ignored; nothing is spoken either way.
     */
    @Inject(method = "method_18621", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$noSay(boolean interrupt, String line, CallbackInfo ci) { ci.cancel(); }

    @Inject(method = "method_1792", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$noSwitch(class_4065 option, CallbackInfo ci) { ci.cancel(); }
}
