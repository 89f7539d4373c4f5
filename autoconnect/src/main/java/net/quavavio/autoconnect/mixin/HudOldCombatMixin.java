/*
 * Silences the text drawn in CombatHud.hud while the old HUD is on.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudOld;
import net.minecraft.class_327;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.quavavio.autoconnect.ui.CombatHud", remap = false)
public abstract class HudOldCombatMixin {

    /** Пока включён старый HUD, текст в CombatHud.hud не рисуется. */
    @Redirect(method = "hud", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_327;method_1720(Lnet/minecraft/class_4587;Ljava/lang/String;FFI)I",
            remap = false), remap = false, require = 0)
    private static int quavavio$armor(class_327 font, class_4587 stack, String text, float x, float y, int color) {
        // Returning 0 stands in for the draw result; when the old HUD is off, the original call
        // runs unchanged.
        return HudOld.on() ? 0 : font.method_1720(stack, text, x, y, color);
    }
}
