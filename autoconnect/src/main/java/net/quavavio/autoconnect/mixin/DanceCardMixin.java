/*
 * Draws the dance HUD card through DanceHud.render each time ScreenshotNotice.render finishes,
 * using the same matrix stack and client that render received; with the mod's HUD on, HudOld.dance
 * draws it in the HUD's style instead.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.DanceHud;
import net.quavavio.autoconnect.ui.HudOld;
import net.quavavio.autoconnect.ui.ScreenshotNotice;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ScreenshotNotice.class, remap = false)
public abstract class DanceCardMixin {

    /**
     * The RETURN injection runs after all of render's own drawing, so the card is drawn last, and
     * also after render's early returns (no screenshot card shown), which TAIL would miss.
     */
    @Inject(method = "render", at = @At("RETURN"), remap = false)
    private static void quavavio$dance(class_4587 matrices, class_310 client, CallbackInfo ci) {
        if (HudOld.on()) HudOld.dance(matrices);
        else DanceHud.render(matrices, client);
    }
}
