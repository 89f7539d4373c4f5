/*
 * Adds two hooks to the HUD class with require = 0, so a missing target is skipped instead of
 * failing to load. The panel draws at the tail of method_1753 and therefore over everything drawn
 * earlier in it. At the head of method_1758, a message is cancelled whenever hiddenOverlay returns
 * true for it.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ChatPanel;
import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the chat panel after the in-game HUD and suppresses overlay messages the panel hides.
 */
@Mixin(value = class_329.class, remap = false)
public abstract class ChatPanelHudMixin {

    @Inject(
        method = "method_1753", at = @At("TAIL"),
        remap = false, require = 0)
    private void quavavio$chat(class_4587 stack, float delta,
                                  CallbackInfo ci) {
        ChatPanel.render(stack, delta);
    }

    @Inject(
        method = "method_1758", at = @At("HEAD"),
        cancellable = true, remap = false, require = 0)
    private void quavavio$overlay(class_2561 message, boolean animate,
                                     CallbackInfo ci) {
        if (ChatPanel.hiddenOverlay(message)) ci.cancel();
    }
}
