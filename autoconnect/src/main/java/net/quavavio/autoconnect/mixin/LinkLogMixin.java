/*
 * Adds two logging hooks to class_2535. One, at the head of method_10747, records the close
 * reason. The other, at the head of Netty's exceptionCaught, records the error. Neither cancels,
 * so closing and error handling go on as before.
 */
package net.quavavio.autoconnect.mixin;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2535;
import net.minecraft.class_2561;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Why the connection really CLOSED.
 *
 * Logs the reason passed to method_10747 together with the stack trace of the caller,
 * and every exception caught on the connection.
 */
@Mixin(value = class_2535.class, remap = false)
public abstract class LinkLogMixin {

    @Inject(method = "method_10747(Lnet/minecraft/class_2561;)V", at = @At("HEAD"), remap = false)
    private void quavavio$closing(class_2561 reason, CallbackInfo info) {
        // The Throwable is created only to be passed to the logger, which prints its stack trace
        // and so shows which code asked for the close; it is never thrown.
        LogManager.getLogger("QuavaVio").info("Link closing: "
            + class_2561.class_2562.method_10867(reason), new Throwable("closed from"));
    }

    @Inject(method = "exceptionCaught(Lio/netty/channel/ChannelHandlerContext;Ljava/lang/Throwable;)V",
            at = @At("HEAD"), remap = false)
    private void quavavio$failed(ChannelHandlerContext ctx, Throwable t, CallbackInfo info) {
        LogManager.getLogger("QuavaVio").warn("Link error", t);
    }
}
