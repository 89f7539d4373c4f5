/*
 * Routes seven quavavio:* payload channels to their client handlers and cancels them, so
 * vanilla processing never sees them. Other channels return before cancel and are handled
 * normally. After the dispatch, the buffer is always released in the finally block, even if a
 * receiver throws. Receivers must therefore finish with buf before returning and must not keep it.
 */
package net.quavavio.autoconnect.mixin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.Emotes;
import net.quavavio.autoconnect.ui.FinisherFx;
import net.quavavio.autoconnect.ui.FriendsScreen;
import net.quavavio.autoconnect.ui.Physics;
import net.quavavio.autoconnect.ui.RaidAlert;
import net.quavavio.autoconnect.ui.Wings;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Каналы quavavio:* (крылья, эффекты, физика, друзья, рейды, эмоции)
 * разбираются здесь и дальше не передаются; quavavio:wings только глушится.
 */
@Mixin(class_634.class)
public abstract class WingsNetMixin {

    @Inject(method = "onCustomPayload", at = @At("HEAD"), cancellable = true)
    private void impact$wings(class_2658 pkt, CallbackInfo ci) {
        String id = pkt.method_11456().toString();
        // An id outside this list returns before cancel and without release, leaving the packet to
        // vanilla code.
        if (!"quavavio:wings".equals(id) && !"quavavio:wings2".equals(id)
                && !"quavavio:fx".equals(id) && !"quavavio:phys".equals(id)
                && !"quavavio:friends".equals(id) && !"quavavio:raid".equals(id)
                && !"quavavio:emote".equals(id)) return;
        ci.cancel();
        // буфер пакета отпускаем сами после чтения
        class_2540 buf = pkt.method_11458();
        // The try begins after cancel, so every whitelisted packet, quavavio:wings included,
        // reaches the finally release.
        try {
        if ("quavavio:friends".equals(id)) { FriendsScreen.receive(buf); return; }
        if ("quavavio:emote".equals(id)) { Emotes.receive(buf); return; }
        if ("quavavio:raid".equals(id)) { RaidAlert.receive(buf); return; }
        if ("quavavio:phys".equals(id)) { Physics.receive(buf); return; }
        if ("quavavio:fx".equals(id)) {
            // [тип:1][x:8][y:8][z:8]: эффект добивания и толчок физики в этой точке
            if (buf.readableBytes() >= 25) {
                // readByte is signed, so type values from 128 to 255 arrive as negative ints.
                int t = buf.readByte();
                double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
                FinisherFx.start(t, x, y, z);
                Physics.finisher(x, y, z);
            }
            return;
        }
        // quavavio:wings lands here and is only cancelled and released, with nothing read.
        if (!"quavavio:wings2".equals(id)) return;
        // записи по 17 байт: UUID (2 long) + байт крыльев, не больше 500
        Map<UUID, Integer> now = new HashMap<>();
        // Each record is 16 UUID bytes plus one wing byte. For example, 40 readable bytes give 2
        // records and leave 6 bytes unread. The cap of 500 bounds the loop.
        int n = Math.min(buf.readableBytes() / 17, 500);
        for (int i = 0; i < n; i++)
            now.put(new UUID(buf.readLong(), buf.readLong()), buf.readByte() & 0xFF);
        // The whole map is passed on each packet, including an empty one when fewer than 17 bytes
        // arrive.
        Wings.update(now);
        } finally {
            buf.release();
        }
    }
}
