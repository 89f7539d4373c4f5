/*
 * Appends a GearPower badge to every LobbyPause.nameplate call. It reuses that method's matrices,
 * client, centre x and delta.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.GearPower;
import net.quavavio.autoconnect.ui.LobbyPause;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Бейдж GearPower под ником, навешивается в конец LobbyPause.nameplate.
 * Чистая косметика: любая ошибка глушится.
 */
@Mixin(value = LobbyPause.class, remap = false)
public abstract class GearPowerBadgeMixin {

    @Inject(method = "nameplate(Lnet/minecraft/class_4587;Lnet/minecraft/class_310;IIF)V",
            at = @At("TAIL"), remap = false)
    private static void quavavio$gearPower(class_4587 matrices, class_310 client,
                                              int centerX, int nameY, float delta, CallbackInfo info) {
        try {
            // Drawn 5 pixels above nameY. Any Throwable is swallowed, so nameplate still returns
            // normally.
            GearPower.badge(matrices, client, centerX, nameY - 5, delta);
        } catch (Throwable ignored) {
        }
    }
}
