/*
 * Cancels the whole HUD render at its start when the current screen, field_1755, is an EscScreen
 * or TabScreen. A null screen fails both checks, so the HUD draws.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.EscScreen;
import net.quavavio.autoconnect.ui.TabScreen;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Hides the in game HUD while the pause or tab screen is open
@Mixin(value = class_329.class, remap = false)
public abstract class EscHudMixin {

    /**
     * With require = 0, a missing target only disables this hiding instead of failing the load.
     */
    @Inject(method = "method_1753",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$clear(class_4587 m, float delta, CallbackInfo ci) {
        class_437 s = class_310.method_1551().field_1755;
        if (s instanceof EscScreen || s instanceof TabScreen) ci.cancel();
    }
}
