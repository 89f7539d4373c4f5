/*
 * Injects at the head of class_634's method_11083, which takes the class_2661 packet, and logs its
 * method_11468 text under the QuavaVio logger. It does not cancel, so the packet's normal
 * handling still follows.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_2661;
import net.minecraft.class_634;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Logs the disconnect reason sent by the server.
 */
@Mixin(value = class_634.class, remap = false)
public abstract class KickLogMixin {

    @Inject(method = "method_11083(Lnet/minecraft/class_2661;)V", at = @At("HEAD"), remap = false)
    private void quavavio$kicked(class_2661 packet, CallbackInfo info) {
        // The reason is turned into a string by method_10867 before being appended.
        LogManager.getLogger("QuavaVio").info("Server sent disconnect: "
            + class_2561.class_2562.method_10867(packet.method_11468()));
    }
}
