/*
 * Wraps the packet read inside decode so that a failing read is logged with the packet class and
 * byte count, then rethrown unchanged. Successful reads behave exactly as before.
 */
package net.quavavio.autoconnect.mixin;

@org.spongepowered.asm.mixin.Mixin(net.minecraft.class_2543.class)
public abstract class PacketDecodeDiagnosticsMixin {
    @org.spongepowered.asm.mixin.injection.Redirect(method = "decode", at = @org.spongepowered.asm.mixin.injection.At(value = "INVOKE", target = "Lnet/minecraft/network/Packet;read(Lnet/minecraft/network/PacketByteBuf;)V"))
    private void quavavio$readPacket(net.minecraft.class_2596<?> packet, net.minecraft.class_2540 buffer) throws java.io.IOException {
        // Taken before reading, because read consumes the buffer and the readable count afterwards
        // would only be the remainder.
        int length = buffer.readableBytes();
        try {
            packet.method_11053(buffer);
        } catch (java.io.IOException | RuntimeException exception) {
            org.apache.logging.log4j.LogManager.getLogger("QuavaVio").warn("Incoming packet decode failed: " + packet.getClass().getName() + " (" + length + " bytes)", exception);
            throw exception;
        }
    }
}
