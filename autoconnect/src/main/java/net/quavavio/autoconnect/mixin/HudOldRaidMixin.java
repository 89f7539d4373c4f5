/*
 * Hooks four kinds of RaidAlert drawing, and each hook checks HudOld.on() on every call, so
 * switching the old HUD takes effect on the next frame. Panel and beacon are cancelled outright.
 * The result screen is cancelled and replaced by HudOld.raidResult(). Inside the alarm and the
 * wave banner, the rect and centered calls are redirected: with the old HUD on, rectangles vanish
 * and each centered string goes to HudOld.raidLine in call order. Every injection uses require =
 * 0, so a missing target leaves the game running.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudOld;
import net.quavavio.autoconnect.ui.UiDraw;
import net.minecraft.class_327;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Raid alarm, wave banner and result screen: while the old HUD is on, they are
// replaced by HudOld's own display.
@Mixin(targets = "net.quavavio.autoconnect.ui.RaidAlert", remap = false)
public abstract class HudOldRaidMixin {

    @Shadow(remap = false) private static void centered(class_4587 matrices,
            class_327 font, String s, float x, float y, float size, int color) {
        // Never run: the shadow binds this signature to RaidAlert's own centered method, which the
        // text redirect below calls when the old HUD is off.
        throw new AssertionError();
    }

    // The panel and the beacon are not drawn at all.
    @Inject(method = {"panel", "beacon"}, at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private static void quavavio$gone(CallbackInfo info) {
        if (HudOld.on()) info.cancel();
    }

    // The result screen is handed over to HudOld.
    @Inject(method = "resultScreen", at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private static void quavavio$result(CallbackInfo info) {
        if (!HudOld.on()) return;
        info.cancel();
        HudOld.raidResult();
    }

    // In the alarm and the wave banner the rectangles are dropped and the text lines
    // go to HudOld instead of being drawn on screen.
    @Redirect(method = {"alarmScreen", "waveBanner"},
            at = @At(value = "INVOKE", target = "Lnet/quavavio/autoconnect/ui/UiDraw;rect"
                    + "(Lnet/minecraft/class_4587;FFFFI)V", remap = false),
            remap = false, require = 0)
    private static void quavavio$stripes(class_4587 matrices, float x, float y,
            float w, float h, int color) {
        // With the old HUD off, the original call is replayed with the same arguments, so drawing
        // is unchanged.
        if (!HudOld.on()) UiDraw.rect(matrices, x, y, w, h, color);
    }

    @Redirect(method = {"alarmScreen", "waveBanner"},
            at = @At(value = "INVOKE", target = "Lnet/quavavio/autoconnect/ui/RaidAlert"
                    + ";centered(Lnet/minecraft/class_4587;Lnet/minecraft/class_327;Ljava/lang/String;"
                    + "FFFI)V", remap = false),
            remap = false, require = 0)
    private static void quavavio$words(class_4587 matrices, class_327 font, String s,
            float x, float y, float size, int color) {
        if (HudOld.on()) HudOld.raidLine(s);
        else centered(matrices, font, s, x, y, size, color);
    }
}
