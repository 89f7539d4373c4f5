/*
 * Takes custom-payload packets on the channel quavavio:menu whose JSON declares a "type"
 * starting with "start_", hands them to StartNet.handle on the client thread and cancels further
 * handling; other menu types pass through to other handlers. Priority 900 places this injection
 * ahead of default-priority mixins on the same method. Every call of method_11120 first resets
 * StartNet. require = 0 keeps a missing target from being fatal.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_634.class, remap = false, priority = 900)
public abstract class StartNetMixin {
    @Inject(method = "method_11152", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$startV2(net.minecraft.class_2658 packet, CallbackInfo ci) {
        net.minecraft.class_2960 id = packet.method_11456();
        if (!(id.method_12836().equals("quavavio") && id.method_12832().equals("menu"))) {
            return;
        }
        net.minecraft.class_2540 buf = packet.method_11458();
        // Reads at most 1 MiB without moving the reader index, so handlers that run afterwards for
        // non-start packets still see the whole payload.
        int max = Math.min(1_048_576, buf.readableBytes());
        String json = buf.toString(buf.readerIndex(), max, java.nio.charset.StandardCharsets.UTF_8);
        // Обрабатываем только start_*, остальные пакеты меню не трогаем.
        int at = json.indexOf("\"type\"");
        // The key must appear within the first 40 characters, and the next 20 characters, with
        // spaces removed, must read "type":"start_; this cheap check avoids parsing the JSON here.
        if (at < 0 || at > 40
                || !json.substring(at, Math.min(json.length(), at + 20))
                .replace(" ", "").startsWith("\"type\":\"start_")) {
            return;
        }
        net.minecraft.class_310.method_1551().execute(
                () -> net.quavavio.autoconnect.ui.StartNet.handle(json));
        ci.cancel();
    }

    @Inject(method = "method_11120", at = @At("HEAD"), remap = false, require = 0)
    private void quavavio$startJoin(CallbackInfo ci) {
        net.quavavio.autoconnect.ui.StartNet.reset();
    }
}
