/*
 * Forces the voice chat's push-to-talk checks to answer true while the clan radio is keyed or its
 * horn is active; in every other case the original check runs unchanged.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ClanRadio;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Voice-chat integration for the clan radio: while the radio button or the horn
 * is held we report PTT down, so the voice chat's PTTKeyHandler makes it transmit.
 */
@Mixin(targets = "de.maxhenkel.voicechat.voice.client.PTTKeyHandler", remap = false)
public abstract class RadioPttMixin {
    @Inject(method = {"isPTTDown", "isAnyDown"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void impact$radio(CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value at HEAD cancels the original method, so the real key state is
        // ignored only while one of the two flags holds; otherwise the player's own PTT key still
        // works.
        if (ClanRadio.down() || ClanRadio.horn()) cir.setReturnValue(true);
    }
}
