/*
 * Replaces the background drawing of class_437 screens. A class_433 gets
 * ClientTheme.pauseBackground and a screen accepted by ClientTheme.menu gets
 * ClientTheme.background; in both cases the vanilla drawing is cancelled, and any other screen
 * draws normally. Text clicks whose style value Branding.keepAuthManual accepts are reported as
 * handled without running the vanilla click action.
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
    @Inject(method = "renderBackground(Lnet/minecraft/client/util/math/MatrixStack;I)V", at = @At("HEAD"), cancellable = true)
    private void quavavio$background(class_4587 matrices, int vOffset, CallbackInfo callback) {
        class_437 self = (class_437) (Object) this;
        // class_433 is tested first, so it gets pauseBackground even when ClientTheme.menu would
        // also accept it.
        if (self instanceof class_433) {
            ClientTheme.pauseBackground(matrices, self.field_22789, self.field_22790);
            callback.cancel();
        } else if (ClientTheme.menu(self)) {
            ClientTheme.background(matrices, self.field_22789, self.field_22790);
            callback.cancel();
        }
    }

    @Inject(method = "renderBackgroundTexture", at = @At("HEAD"), cancellable = true)
    private void quavavio$texture(int vOffset, CallbackInfo callback) {
        class_437 self = (class_437) (Object) this;
        if (self instanceof class_433) {
            // This hook receives no matrix stack, so it builds a fresh class_4587 on each call.
            ClientTheme.pauseBackground(new class_4587(), self.field_22789, self.field_22790);
            callback.cancel();
        } else if (ClientTheme.menu(self)) {
            ClientTheme.background(new class_4587(), self.field_22789, self.field_22790);
            callback.cancel();
        }
    }

    @Inject(method = "handleTextClick", at = @At("HEAD"), cancellable = true)
    private void quavavio$manualAuth(class_2583 style, CallbackInfoReturnable<Boolean> callback) {
        // Returning true swallows the click. Null styles and styles that are not accepted fall
        // through to vanilla.
        if (style != null && Branding.keepAuthManual(style.method_10970())) {
            callback.setReturnValue(Boolean.TRUE);
        }
    }
}
