package net.quavavio.autoconnect.mixin;

import net.minecraft.class_366;
import net.minecraft.class_367;
import net.minecraft.class_368;
import net.minecraft.class_372;
import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_374.class)
public abstract class ToastFilterMixin {

    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void quavavio$filter(class_368 toast, CallbackInfo callback) {
        // часть ванильных уведомлений не показываем
        if (toast instanceof class_367
                || toast instanceof class_366
                || toast instanceof class_372) {
            callback.cancel();
        }
    }

}
