/*
 * Calls HudMore.keysUnderChat inside method_1753, just before the chat draw call, so the chat is
 * drawn over the keys.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudMore;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Клавиши HUD рисуются перед отрисовкой чата, чтобы чат оставался поверх них. */
@Mixin(value = class_329.class, remap = false)
public abstract class HudKeysChatMixin {

    /**
     * Without the At ordinal, every matching call in method_1753 triggers the injection; require =
     * 0 makes a missing match silent.
     */
    @Inject(method = "method_1753",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_338;method_1805(Lnet/minecraft/class_4587;I)V",
                     remap = false), remap = false, require = 0)
    private void quavavio$keys(class_4587 matrices, float tickDelta, CallbackInfo info) {
        HudMore.keysUnderChat(matrices);
    }
}
