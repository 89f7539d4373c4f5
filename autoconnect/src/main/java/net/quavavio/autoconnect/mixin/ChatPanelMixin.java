/*
 * Both hooks use require = 0 and act only while ChatPanel.on() is true. While it is on, vanilla
 * method_1805 is cancelled at its head, so only the panel draws chat. method_1816 returns
 * ChatPanel.styleAt for the cursor, which also feeds messageAt in ChatHudMixin. When the panel is
 * off, vanilla runs for both.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ChatPanel;
import net.minecraft.class_2583;
import net.minecraft.class_338;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While the chat panel is on, skips vanilla chat rendering and answers style lookups
 * under the cursor from the panel's own layout.
 */
@Mixin(value = class_338.class, remap = false)
public abstract class ChatPanelMixin {

    @Inject(
        method = "method_1805", at = @At("HEAD"),
        cancellable = true, remap = false, require = 0)
    private void quavavio$ours(class_4587 stack, int tick,
                                  CallbackInfo ci) {
        if (ChatPanel.on()) ci.cancel();
    }

    @Inject(
        method = "method_1816", at = @At("HEAD"),
        cancellable = true, remap = false, require = 0)
    private void quavavio$style(double x, double y,
                                   CallbackInfoReturnable<class_2583> cir) {
        if (ChatPanel.on())
            cir.setReturnValue(ChatPanel.styleAt(x, y));
    }
}
