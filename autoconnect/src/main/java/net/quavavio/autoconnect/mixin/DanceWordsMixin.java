/*
 * Hooks Emotes in two places: every tick first calls CloudSounds.start, and words answers null for
 * every target.
 */
package net.quavavio.autoconnect.mixin;

import java.util.UUID;

import net.quavavio.autoconnect.ui.CloudSounds;
import net.quavavio.autoconnect.ui.Emotes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Emotes.class, remap = false)
public abstract class DanceWordsMixin {

    // Starts the cloud sounds on every emote tick.
    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private static void quavavio$fetch(CallbackInfo ci) {
        CloudSounds.start();
    }

    // Dances never show any words.
    @Inject(method = "words", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$quiet(UUID target, CallbackInfoReturnable<String> out) {
        // setReturnValue also cancels the call, so the body of words never runs and its callers
        // always get null.
        out.setReturnValue(null);
    }
}
