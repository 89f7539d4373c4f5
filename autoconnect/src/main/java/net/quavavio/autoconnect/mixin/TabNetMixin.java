/*
 * Hooks two methods of class_634. At the head of method_11152 it copies any payload whose
 * identifier is quavavio:menu and hands it to TabNet.receive, then cancels further handling;
 * payloads that TabNet.type reports as start_ types are left to the normal handler. At the end of
 * method_11120 it calls TabData.hook and then TabNet.joined.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.TabData;
import net.quavavio.autoconnect.ui.TabNet;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2678;
import net.minecraft.class_2960;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Перехватывает пакеты канала {@code quavavio:menu} (до 1 МиБ) и передаёт их в {@link TabNet}.
 */
@Mixin(
        value = class_634.class,
        priority = 1100,
        remap = false
)
public abstract class TabNetMixin {

    /**
     * With require = 0, a missing method_11152 does not stop the mixin from applying; the hook is
     * then simply absent.
     */
    @Inject(
            method = "method_11152",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void quavavio$menu(class_2658 packet, CallbackInfo callback) {
        class_2960 id = packet.method_11456();
        if (!"quavavio".equals(id.method_12836())) return;
        if (!"menu".equals(id.method_12832())) return;

        class_2540 packetBuffer = packet.method_11458();
        int size = packetBuffer.readableBytes();
        // Empty payloads and those over 1,048,576 bytes are not copied and pass on unchanged.
        if (size <= 0 || size > 1024 * 1024) return;

        byte[] data = new byte[size];
        // getBytes with an explicit index copies without moving readerIndex, so a payload that
        // returns early below still reaches the normal handler whole.
        packetBuffer.getBytes(packetBuffer.readerIndex(), data);

        // пакеты с типом "start_…" не перехватываем — их обрабатывают дальше
        String version = TabNet.type(data);
        if (version.startsWith("start_")) return;

        TabNet.receive(data);
        // The cancel comes only after receive, so only menu payloads that TabNet actually took are
        // hidden from class_634.
        callback.cancel();
    }

    @Inject(
            method = "method_11120",
            at = @At("TAIL"),
            remap = false,
            require = 0
    )
    private void quavavio$hello(class_2678 packet, CallbackInfo callback) {
        // TabData.hook runs before TabNet.joined on every method_11120 call.
        TabData.hook();
        TabNet.joined();
    }

}
