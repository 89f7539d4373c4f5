/*
 * Sends every method_15987 key check inside ClanRadio.tick to AltGate.radio, with the same window
 * handle and key code. AltGate alone then decides which keys count as pressed for the radio.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.AltGate;

/** Проверка нажатия клавиши в {@code ClanRadio.tick} идёт через {@link AltGate#radio}. */
@org.spongepowered.asm.mixin.Mixin(targets = "net.quavavio.autoconnect.ui.ClanRadio", remap = false)
public abstract class RadioAltMixin {
    @org.spongepowered.asm.mixin.injection.Redirect(method = "tick",
            at = @org.spongepowered.asm.mixin.injection.At(value = "INVOKE",
                    target = "Lnet/minecraft/class_3675;method_15987(JI)Z", remap = false), remap = false)
    private static boolean quavavio$alt(long window, int code) {
        return AltGate.radio(window, code);
    }
}
