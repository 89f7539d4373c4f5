/*
 * Adds two hooks to class_329's rendering. At the tail of method_1753 it calls HudMain.render with
 * the same matrices and delta, so our HUD is painted after everything vanilla drew. At the head of
 * method_1757 it can cancel the sidebar draw.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudConfig;
import net.quavavio.autoconnect.ui.HudMain;
import net.minecraft.class_266;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draws our HUD after the vanilla one and can hide the scoreboard sidebar.
@Mixin(value = class_329.class, remap = false)
public abstract class HudRenderMixin {

    @Inject(method = "method_1753", at = @At("TAIL"), remap = false, require = 0)
    private void quavavio$hud(class_4587 matrices, float delta, CallbackInfo info) {
        // Runs on every call whatever HudConfig says; any on/off check is left to HudMain.
        HudMain.render(matrices, delta);
    }

    // The sidebar is hidden only while our HUD is enabled and "hideSidebar" is on.
    @Inject(method = "method_1757", at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private void quavavio$noSidebar(class_4587 matrices, class_266 obj, CallbackInfo info) {
        if (HudConfig.enabled() && HudConfig.on("hideSidebar")) info.cancel();
    }
}
