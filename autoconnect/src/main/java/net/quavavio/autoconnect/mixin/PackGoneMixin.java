/*
 * Runs before the resource-pack packet handler. If the pack URL matches one of three markers and
 * SecurePack.get() already returns a pack, it sends two statuses to the server through
 * method_2873, cancels the handler so no download starts, and logs the fact. Any other URL, or no
 * held pack, lets the normal handler run.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.SecurePack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Если сервер присылает наш ресурспак, а клиент уже держит его
 * ({@link SecurePack#get()} не {@code null}), скачивание не запускается:
 * серверу сразу уходят два статуса ресурспака, обработка пакета отменяется.
 * Чужие паки скачиваются как обычно.
 */
@Mixin(value = net.minecraft.class_634.class, remap = false, priority = 100)
public abstract class PackGoneMixin {

    /** Отправляет серверу статус ресурспака. */
    @org.spongepowered.asm.mixin.Shadow(remap = false)
    private void method_2873(net.minecraft.class_2856.class_2857 status) {}

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_11141(Lnet/minecraft/class_2720;)V",
            at = @org.spongepowered.asm.mixin.injection.At(value = "HEAD"), cancellable = true, remap = false,
            require = 0)
    private void quavavio$packInClient(net.minecraft.class_2720 packet,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfo callback) {
        // A failure before cancel() leaves the callback uncancelled, so the pack is then handled
        // normally.
        try {
            // Только пак нашего сервера — узнаём по адресу; чужой пак
            // честно даём скачать.
            String url = packet.method_11772();
            // A null URL, or one matching none of the markers, returns here and the normal
            // download path runs unchanged.
            if (url == null || !(url.contains("203.0.113.10:25342") || url.contains("quavavio-custom-") || url.contains("packs.example"))) return;
            if (SecurePack.get() == null) return;
            // Both statuses are sent before cancelling, since the cancelled handler itself will
            // not report anything for this packet.
            method_2873(net.minecraft.class_2856.class_2857.field_13016);
            method_2873(net.minecraft.class_2856.class_2857.field_13017);
            callback.cancel();
            org.apache.logging.log4j.LogManager.getLogger("QuavaVio").info("IMPACT_PACK_IN_CLIENT: the server pack is not downloaded, the client holds it");
        } catch (Throwable ignored) {}
    }
}
