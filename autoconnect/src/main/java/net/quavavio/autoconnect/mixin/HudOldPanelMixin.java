/*
 * Lets HudOld take over ChatNotice.panel: when HudOld.panel returns true, the original panel is
 * not drawn.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudOld;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.quavavio.autoconnect.ui.ChatNotice", remap = false)
public abstract class HudOldPanelMixin {

    @Inject(method = "panel", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void quavavio$new(class_4587 stack, int x, int y, int width, String title,
                                        String subtitle, String about, String more, int color, CallbackInfo info) {
        // Only x, subtitle, about, more and color are passed; stack, y, width and title are not.
        if (HudOld.panel(x, subtitle, about, more, color)) {
            info.cancel();
        }
    }
}
