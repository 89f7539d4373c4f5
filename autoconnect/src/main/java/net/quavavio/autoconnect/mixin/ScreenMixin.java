/*
 * Takes over screen backgrounds: pause screens (class_433) get the pause background. Screens that
 * ClientTheme.menu accepts get the themed background. All other screens keep the vanilla drawing.
 * Style clicks that Branding.keepAuthManual claims are also blocked before vanilla acts on them.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_2583;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_437.class)
public abstract class ScreenMixin {
    /**
     * Checking class_433 first means a pause screen always gets the pause background, even if menu
     * would also accept it.
     */
    @Inject(method = "renderBackground(Lnet/minecraft/client/util/math/MatrixStack;I)V", at = @At("HEAD"), cancellable = true)
    private void quavavio$background(class_4587 matrices, int vOffset, CallbackInfo ci) {
        class_437 self = (class_437) (Object) this;
        if (self instanceof class_433) {
            ClientTheme.pauseBackground(matrices, self.field_22789, self.field_22790);
            ci.cancel();
        } else if (ClientTheme.menu(self)) {
            ClientTheme.screenBackground(matrices, self.field_22789, self.field_22790);
            ci.cancel();
        }
    }

    @Inject(method = "renderBackgroundTexture", at = @At("HEAD"), cancellable = true)
    private void quavavio$texture(int vOffset, CallbackInfo ci) {
        class_437 self = (class_437) (Object) this;
        if (self instanceof class_433) {
            // This overload receives no matrix stack, so a new class_4587 is passed in its place.
            ClientTheme.pauseBackground(new class_4587(), self.field_22789, self.field_22790);
            ci.cancel();
        } else if (ClientTheme.menu(self)) {
            ClientTheme.screenBackground(new class_4587(), self.field_22789, self.field_22790);
            ci.cancel();
        }
    }

    @Inject(method = "handleTextClick", at = @At("HEAD"), cancellable = true)
    private void quavavio$manualAuth(class_2583 style, CallbackInfoReturnable<Boolean> cir) {
        // A null style is left to vanilla. Returning true reports the click as handled, so its
        // click event does not run.
        if (style != null && Branding.keepAuthManual(style.method_10970())) {
            cir.setReturnValue(true);
        }
    }
}
