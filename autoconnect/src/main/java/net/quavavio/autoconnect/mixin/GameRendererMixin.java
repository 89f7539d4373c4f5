/*
 * Hides the first-person hand while any class_433 is the current screen. Also cancels the whole
 * renderer tick while a world is loaded but the player is still null.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_433;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** В меню паузы рука не рисуется; tick пропускается, пока мир есть, а игрока ещё нет. */
@Mixin(class_757.class)
public abstract class GameRendererMixin {
    @Shadow @Final private class_310 field_4015;

    @Inject(method = "renderHand", at = @At("HEAD"), cancellable = true)
    private void quavavio$pausedHand(class_4587 stack, class_4184 camera, float tick, CallbackInfo callback) {
        // Reads the current screen from the client singleton, so any class_433 hides the hand.
        if (class_310.method_1551().field_1755 instanceof class_433) {
            callback.cancel();
        }
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void quavavio$guardNullPlayer(CallbackInfo callback) {
        // Cancelling at HEAD skips the entire tick, not only the parts that use the player.
        if (this.field_4015 != null && this.field_4015.field_1687 != null && this.field_4015.field_1724 == null) {
            callback.cancel();
        }
    }
}
