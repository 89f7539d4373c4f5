/*
 * Intercepts every packet reaching class_634's method_11152 and filters it by channel namespace
 * and path. Packets on other channels return untouched and continue to the normal handler, while
 * quavavio:lock packets are read, decoded and cancelled.
 */
package net.quavavio.autoconnect.mixin;

import java.nio.charset.StandardCharsets;

import net.quavavio.autoconnect.ui.LockScreen;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// ===== Ward: network channel quavavio:lock ===================================
// Catches packets on the quavavio:lock channel and hands their text to LockScreen
// on the client thread.
@Mixin(value = class_634.class, remap = false)
public abstract class LockNetMixin {

    @Inject(method = "method_11152", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$lock(class_2658 packet, CallbackInfo info) {
        class_2960 channel = packet.method_11456();
        if (!"quavavio".equals(channel.method_12836())
            || !"lock".equals(channel.method_12832())) {
            return;
        }
        class_2540 buf = packet.method_11458();
        // At most 20000 bytes are copied and anything beyond stays unread; a cut inside a
        // multi-byte character decodes to a replacement character.
        byte[] data = new byte[Math.min(20000, buf.readableBytes())];
        buf.readBytes(data);
        String payload = new String(data, StandardCharsets.UTF_8);
        // The string is built before the hand-over, so the lambda never touches the packet buffer.
        class_310.method_1551().execute(() -> LockScreen.receive(payload));
        info.cancel(); // the packet goes no further
    }
}
