/*
 * Polls key 297 at the start of every method_1574 call. On a fresh press it runs the action stored
 * in Notes.pendingPack, but only while the player's field_3944 is still the handler saved in
 * Notes.pendingHandler. quavavio$held carries the previous key state between calls for edge
 * detection.
 */
package net.quavavio.autoconnect.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Подтверждение пака клавишей F8 (код 297): по нажатию запускается отложенное
 * действие {@code Notes.pendingPack}. Проверка — по фронту нажатия, чтобы
 * удержание клавиши не повторяло действие.
 */
@Mixin(value = net.minecraft.class_310.class, remap = false)
public abstract class PackKeyMixin {

    /**
     * Starts false, so a key already down on the first call counts as a new press.
     */
    @org.spongepowered.asm.mixin.Unique private boolean quavavio$held = false;

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_1574()V",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"), remap = false)
    private void quavavio$f8(org.spongepowered.asm.mixin.injection.callback.CallbackInfo callback) {
        net.minecraft.class_310 client = (net.minecraft.class_310) (Object) this;
        boolean down = net.minecraft.class_3675.method_15987(client.method_22683().method_4490(), 297);
        Runnable pending = net.quavavio.autoconnect.Notes.pendingPack;
        if (pending != null) {
            // Ожидание привязано к соединению: сменился обработчик — сбрасываем.
            if (client.field_1724 != null && client.field_1724.field_3944 != net.quavavio.autoconnect.Notes.pendingHandler) {
                net.quavavio.autoconnect.Notes.pendingPack = null;
            } else if (down && !quavavio$held) {
                // pendingPack is cleared before run(), so the action fires once even if it throws.
                // packInstalled records when it was confirmed.
                net.quavavio.autoconnect.Notes.pendingPack = null;
                net.quavavio.autoconnect.Notes.packInstalled = System.currentTimeMillis();
                pending.run();
            }
        }
        // Updated on every call, even with nothing pending, so holding the key from before an
        // action was set does not trigger it.
        quavavio$held = down;
    }
}
