/*
 * Makes the three getters method_3117, method_3121 and method_3119 of class_742 return the values
 * of the same getters on class_310.method_1551().field_1724. This applies only when that field is
 * set and TourScreen.isDummy accepts this entity's UUID. Each hook sets the return value at HEAD,
 * which skips the original body. All other instances fall through unchanged.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.TourScreen;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the tour screen's dummy players render with the local player's skin,
 * model and cape.
 */
@Mixin(value = class_742.class, remap = false)
public abstract class DummySkinMixin {
    /**
     * field_1724 is checked for null first, so the getters below can dereference it without a null
     * check.
     */
    private boolean quavavio$copy() {
        return class_310.method_1551().field_1724 != null
                && TourScreen.isDummy(
                ((class_1297) (Object) this).method_5667());
    }

    @Inject(method = "method_3117", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$skin(CallbackInfoReturnable<class_2960> callback) {
        if (quavavio$copy()) callback.setReturnValue(
                class_310.method_1551().field_1724.method_3117());
    }

    @Inject(method = "method_3121", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$model(CallbackInfoReturnable<String> callback) {
        if (quavavio$copy()) callback.setReturnValue(
                class_310.method_1551().field_1724.method_3121());
    }

    @Inject(method = "method_3119", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$cape(CallbackInfoReturnable<class_2960> callback) {
        if (quavavio$copy()) callback.setReturnValue(
                class_310.method_1551().field_1724.method_3119());
    }
}
