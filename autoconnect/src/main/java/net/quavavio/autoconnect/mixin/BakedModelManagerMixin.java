/*
 * Makes class_1092.getModel return field_5407 when its model map field_5408 is absent or the
 * lookup yields null. The HEAD hook answers early without touching the map, and the RETURN hook
 * replaces a null result after the original body has run.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Map;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1092;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1092.class)
public abstract class BakedModelManagerMixin {
    @Shadow private Map<class_1091, class_1087> field_5408;
    @Shadow private class_1087 field_5407;

    @Inject(method = "getModel", at = @At("HEAD"), cancellable = true)
    private void quavavio$safeGetModelHead(class_1091 id, CallbackInfoReturnable<class_1087> cir) {
        if (this.field_5408 == null) {
            // Fall back to the missing model while the model map is not loaded.
            cir.setReturnValue(this.field_5407);
        }
    }

    @Inject(method = "getModel", at = @At("RETURN"), cancellable = true)
    private void quavavio$safeGetModelReturn(class_1091 id, CallbackInfoReturnable<class_1087> cir) {
        // If field_5407 is also null, the null result passes through unchanged.
        if (cir.getReturnValue() == null && this.field_5407 != null) {
            cir.setReturnValue(this.field_5407);
        }
    }
}
