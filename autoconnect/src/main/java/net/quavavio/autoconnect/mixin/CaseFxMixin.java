/*
 * Hooks the head of two static FinisherFx methods. start is cancelled whenever CaseFx.take claims
 * the event for that server index and position, so the finisher never starts for it. render always
 * draws CaseFx first with the same pose stack and camera, then lets the finisher render run.
 * Errors are swallowed, so a failing take leaves start running normally.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.CaseFx;
import net.quavavio.autoconnect.ui.FinisherFx;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets case effects take over finisher starts and draws them before the finisher render. */
@Mixin(value = FinisherFx.class, remap = false)
public abstract class CaseFxMixin {
    @Inject(method = "start(IDDD)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$caseStart(int serverIdx, double x, double y, double z, CallbackInfo info) {
        try {
            if (CaseFx.take(serverIdx, x, y, z)) info.cancel();
        } catch (Throwable ignored) {}
    }

    @Inject(method = "render(Lnet/minecraft/class_4587;Lnet/minecraft/class_4184;)V", at = @At("HEAD"), remap = false)
    private static void quavavio$caseRender(class_4587 poseStack, class_4184 camera, CallbackInfo info) {
        try {
            CaseFx.render(poseStack, camera);
        } catch (Throwable ignored) {}
    }
}
