/*
 * At the start of the custom-payload handler, compares the identifier's namespace and path. Every
 * other identifier returns at once and goes through the normal handler.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.PathScreen;

/**
 * Принимает от сервера пакет канала {@code quavavio:path}: до 20000 байт
 * UTF-8 передаются строкой в {@link PathScreen#begin(String)} в главном потоке
 * клиента, дальнейшая обработка пакета отменяется.
 */
@org.spongepowered.asm.mixin.Mixin(value = net.minecraft.class_634.class, remap = false)
public abstract class PathNetMixin {

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_11152",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true, remap = false)
    private void quavavio$path(net.minecraft.class_2658 packet, org.spongepowered.asm.mixin.injection.callback.CallbackInfo callback) {
        net.minecraft.class_2960 id = packet.method_11456();
        if (!"quavavio".equals(id.method_12836()) || !"path".equals(id.method_12832())) return;
        net.minecraft.class_2540 buffer = packet.method_11458();
        // The copy is capped at 20000 bytes and anything beyond stays unread. A cut inside a
        // multi-byte UTF-8 character decodes to a replacement character at the end.
        byte[] bytes = new byte[Math.min(20000, buffer.readableBytes())];
        buffer.readBytes(bytes);
        String data = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        // Only the begin call is deferred through execute. The bytes are already decoded, so the
        // lambda holds just the String and not the packet buffer.
        net.minecraft.class_310.method_1551().execute(() -> PathScreen.begin(data));
        callback.cancel();
    }
}
