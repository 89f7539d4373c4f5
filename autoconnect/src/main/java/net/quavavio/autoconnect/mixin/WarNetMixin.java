/*
 * Picks quavavio:war custom payloads out of the handler before normal processing. It reads
 * their body as UTF-8 text and hands it to WarHud.packet. Other channels pass through untouched.
 */
package net.quavavio.autoconnect.mixin;

import java.nio.charset.StandardCharsets;

import net.quavavio.autoconnect.ui.WarHud;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** канал quavavio:war -> WarHud (не больше 32768 байт текста) */
@Mixin(value = class_634.class, remap = false)
public abstract class WarNetMixin {

    @Inject(method = "method_11152", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void quavavio$war(class_2658 pkt, CallbackInfo ci) {
        class_2960 id = pkt.method_11456();
        // Both the namespace and the path must match. Any other payload returns before cancel and
        // is processed normally.
        if (!"quavavio".equals(id.method_12836()) || !"war".equals(id.method_12832())) return;
        class_2540 buf = pkt.method_11458();
        // Reads at most 32768 bytes, and anything past the cap stays unread. A multi-byte UTF-8
        // character split at the cap decodes as a replacement character.
        byte[] bytes = new byte[Math.min(32768, buf.readableBytes())];
        buf.readBytes(bytes);
        String json = new String(bytes, StandardCharsets.UTF_8);
        // WarHud.packet runs inside the task passed to execute, not in the handler itself. The
        // string is fully built beforehand, so the task does not touch the buffer.
        class_310.method_1551().execute(() -> WarHud.packet(json));
        ci.cancel();
    }
}
