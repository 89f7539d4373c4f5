/*
 * Calls QuestToast.render with the HUD's matrix stack at the tail of method_1753, so the toast is
 * drawn after, and over, everything else that method draws. tickDelta is not passed on, so any
 * timing has to come from QuestToast itself.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.QuestToast;

/**
 * Тост прогресса квестов: рисуется {@link QuestToast} в самом конце отрисовки HUD.
 */
@org.spongepowered.asm.mixin.Mixin(value = net.minecraft.class_329.class, remap = false)
public abstract class QuestToastMixin {

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_1753",
            at = @org.spongepowered.asm.mixin.injection.At("TAIL"), remap = false)
    private void quavavio$toast(net.minecraft.class_4587 matrices, float tickDelta,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        QuestToast.render(matrices);
    }
}
