/*
 * Catches custom payload packets on the quavavio:hud channel, passes their text to HudState and
 * keeps them from vanilla handling. Also drops title packets that HudState.hideTitle rejects.
 */
package net.quavavio.autoconnect.mixin;

import java.nio.charset.StandardCharsets;

import net.quavavio.autoconnect.ui.HudState;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2762;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** HUD-данные по каналу quavavio:hud и скрытие отдельных заголовков. */
@Mixin(value = class_634.class, remap = false)
public abstract class HudNetMixin {

    @Inject(method = "method_11152", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$hud(class_2658 packet, CallbackInfo info) {
        class_2960 channel = packet.method_11456();
        // Other channels return early and go through normal handling.
        if (!"quavavio".equals(channel.method_12836()) || !"hud".equals(channel.method_12832())) {
            return;
        }
        class_2540 buffer = packet.method_11458();
        // Copies at most 65,536 readable bytes and decodes them as UTF-8.
        byte[] raw = new byte[Math.min(65_536, buffer.readableBytes())];
        buffer.readBytes(raw);
        String json = new String(raw, StandardCharsets.UTF_8);
        // Пакет приходит не в потоке клиента, поэтому обработка передаётся ему.
        class_310.method_1551().execute(() -> HudState.packet(json));
        // Cancelling keeps the vanilla handler from also processing the channel.
        info.cancel();
    }

    /** Заголовок не показывается, если HudState решит его скрыть. */
    @Inject(method = "method_11103", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$title(class_2762 packet, CallbackInfo info) {
        // A missing title text passes through, and any error while checking it shows the title.
        try {
            if (packet.method_11877() != null
                    && HudState.hideTitle(packet.method_11877().getString())) {
                info.cancel();
            }
        } catch (Throwable ignored) {
        }
    }
}
