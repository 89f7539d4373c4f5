/*
 * Appends RaidAlert and then WarHud drawing to the end of method_1753, so they paint over
 * everything that method has already drawn. With require = 0, a missing target is skipped without
 * failing.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.RaidAlert;
import net.quavavio.autoconnect.ui.WarHud;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** в конце отрисовки HUD рисуем WarHud поверх */
@Mixin(value = class_329.class, remap = false)
public abstract class WarHudMixin {

    @Inject(method = "method_1753", at = @At("TAIL"), require = 0, remap = false)
    private void quavavio$war(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        RaidAlert.render(matrices);
        WarHud.render(matrices);
    }
}
