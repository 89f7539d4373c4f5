/*
 * Lets Dances share the Emotes$Wheel screen. Dances is told when a wheel is built, and it draws in
 * place of the wheel while its tab is not 0. It also adds its tab strip after the wheel and can
 * take over the wheel's tick.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.Dances;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.quavavio.autoconnect.ui.Emotes$Wheel", remap = false)
public abstract class EmoteWheelMixin {
    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void quavavio$opened(CallbackInfo ci) { Dances.opened(); }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$dances(class_4587 m, int mx, int my, float dt, CallbackInfo ci) {
        if (Dances.tab == 0) return; // emote tab: the wheel draws itself
        class_437 s = (class_437) (Object) this;
        Dances.render(m, s.field_22789, s.field_22790, mx, my);
        // Dances.render can change the tab, so a switch back to 0 lets the wheel draw in the same
        // frame.
        if (Dances.tab != 0) ci.cancel(); // still on the dance tab: skip the wheel
    }

    @Inject(method = "method_25394", at = @At("TAIL"), remap = false)
    private void quavavio$tabs(class_4587 m, int mx, int my, float dt, CallbackInfo ci) {
        // A cancel at HEAD returns before this point, so the strip is drawn here only on frames
        // where the wheel drew itself.
        class_437 s = (class_437) (Object) this;
        Dances.tabs(m, s.field_22789, mx, my);
    }

    @Inject(method = "method_25393", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$release(CallbackInfo ci) {
        if (Dances.release()) ci.cancel(); // Dances handled the tick
    }
}
