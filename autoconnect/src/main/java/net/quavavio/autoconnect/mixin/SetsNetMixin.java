/*
 * Takes custom-payload packets on the channel quavavio:sets, reads at most 20000 bytes as UTF-8
 * and passes them to SetsScreen.receive on the client thread through execute. It then cancels the
 * packet, so no later handling sees it; other channels pass through.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_634.class, remap = false)
public abstract class SetsNetMixin {
    @Inject(method = "method_11152", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$sets(net.minecraft.class_2658 packet, CallbackInfo ci) {
        net.minecraft.class_2960 id = packet.method_11456();
        if (!(id.method_12836().equals("quavavio")
                && id.method_12832().equals("sets"))) {
            return;
        }
        net.minecraft.class_2540 buf = packet.method_11458();
        // Capping at 20000 bytes cuts a longer payload, possibly in the middle of a multi-byte
        // character.
        byte[] bytes = new byte[Math.min(20000, buf.readableBytes())];
        buf.readBytes(bytes);
        String encoded = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        net.minecraft.class_310.method_1551().execute(
                () -> net.quavavio.autoconnect.ui.SetsScreen.receive(encoded));
        ci.cancel();
    }
}
