/*
 * Cancels openScreen at its head for any screen whose class belongs to Simple Voice Chat's GUI
 * package. Every other screen opens normally.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Не даёт открыться экранам Simple Voice Chat. Отбор идёт по пакету GUI мода
 * (de.maxhenkel.voicechat.gui.), а не по конкретному классу экрана.
 */
@Mixin(class_310.class)
public abstract class VoiceScreenMixin {

    @Inject(method = "openScreen", at = @At("HEAD"), cancellable = true)
    private void impact$noVoiceWindows(class_437 screen, CallbackInfo ci) {
        // A null screen, which closes the current screen, is never blocked. The prefix test also
        // catches classes in subpackages of the gui package.
        if (screen != null && screen.getClass().getName().startsWith("de.maxhenkel.voicechat.gui."))
            ci.cancel();
    }
}
