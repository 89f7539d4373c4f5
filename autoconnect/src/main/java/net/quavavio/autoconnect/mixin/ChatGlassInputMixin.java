/*
 * Replaces only the first fill call (ordinal 0) in the chat screen's render method with a rounded
 * glass background and accent line. require = 1 makes a missing call site an injection error
 * rather than a silent skip.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.UiDraw;
import net.minecraft.class_408;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Restyles the chat composer field background: rounded glass with a purple bottom accent. */
@Mixin(value = class_408.class, remap = false)
public abstract class ChatGlassInputMixin {
    @Redirect(method = "method_25394",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_408;method_25294(Lnet/minecraft/class_4587;IIIII)V", ordinal = 0),
        require = 1, remap = false)
    private void quavavio$composer(class_4587 stack, int x1, int y1, int x2, int y2, int color) {
        // Only the alpha of the vanilla colour is kept and the RGB is replaced. A fully
        // transparent fill draws nothing at all.
        int alpha = color >>> 24;
        if (alpha == 0) return;
        int w = x2 - x1, h = y2 - y1;
        UiDraw.rounded(stack, x1, y1, w, h, 4.0f, (alpha << 24) | 0x201534);
        // Faint bottom accent line, inset by the corner radius.
        int lineA = Math.min(alpha, 130);
        UiDraw.rect(stack, x1 + 4, y2 - 1, x2 - 4, y2, (lineA << 24) | 0xA27BED);
    }
}
