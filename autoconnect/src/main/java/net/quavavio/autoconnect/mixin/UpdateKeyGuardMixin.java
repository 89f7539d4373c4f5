/*
 * Suppresses the update notice's tick while a pack is pending and for one second after it is
 * installed, using timestamps in Notes. @Pseudo lets the mixin load when the GameUpdateNotice
 * class is absent.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Notes;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Пропускает тик окна обновления, пока ставится пакет, и ещё секунду после установки. */
@Mixin(targets = "net.quavavio.autoconnect.ui.GameUpdateNotice", remap = false)
@Pseudo
public abstract class UpdateKeyGuardMixin {

    @Inject(method = "tick(Lnet/minecraft/class_310;)V", at = @At("HEAD"), cancellable = true,
            remap = false)
    private static void quavavio$wait(class_310 client, CallbackInfo ci) {
        // Blocks while pendingPack is non-null, or for 1000 ms after packInstalled. For example,
        // installed at t, a tick at t+400 is cancelled and a tick at t+1000 runs. When
        // packInstalled is 0, the difference is huge, so nothing is blocked.
        if (Notes.pendingPack != null
                || System.currentTimeMillis() - Notes.packInstalled < 1000) ci.cancel();
    }
}
