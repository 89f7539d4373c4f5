/*
 * Takes payloads whose identifier is quavavio:tour, decodes up to 8000 bytes as UTF-8 and
 * queues TourScreen.begin with that text on class_310 through execute, then cancels further
 * handling. Other identifiers return untouched, so this hook and TabNetMixin's hook on the same
 * method do not interfere.
 */
package net.quavavio.autoconnect.mixin;

import java.nio.charset.StandardCharsets;

import net.quavavio.autoconnect.ui.TourScreen;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Пакет канала {@code quavavio:tour} (до 8000 байт, UTF-8) запускает обзор
 * {@link TourScreen} в клиентском потоке.
 */
@Mixin(value = class_634.class, remap = false)
public abstract class TourNetMixin {

    @Inject(method = "method_11152", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$tour(class_2658 packet, CallbackInfo callback) {
        class_2960 id = packet.method_11456();
        if (!"quavavio".equals(id.method_12836()) || !"tour".equals(id.method_12832())) return;
        class_2540 buffer = packet.method_11458();
        // Longer payloads are cut to their first 8000 bytes, and readBytes advances the reader
        // index over what it copies.
        byte[] bytes = new byte[Math.min(8000, buffer.readableBytes())];
        buffer.readBytes(bytes);
        String json = new String(bytes, StandardCharsets.UTF_8);
        // The decoded text is captured in the lambda, so TourScreen.begin runs later through
        // class_310's execute rather than inside this hook.
        class_310.method_1551().execute(() -> TourScreen.begin(json));
        callback.cancel();
    }

}
