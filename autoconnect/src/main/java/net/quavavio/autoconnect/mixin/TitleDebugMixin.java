/*
 * After class_442 finishes method_25394, hands the same matrix stack to DebugShot.frame.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.DebugShot;
import net.minecraft.class_442;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * После отрисовки титульного экрана передаёт кадр в {@link DebugShot}.
 */
@Mixin(value = class_442.class, remap = false)
public abstract class TitleDebugMixin {

    /**
     * TAIL places the call after the screen's own drawing, so DebugShot sees the finished frame on
     * every render.
     */
    @Inject(method = "method_25394", at = @At("TAIL"), remap = false)
    private void quavavio$debug(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        DebugShot.frame(matrices);
    }

}
