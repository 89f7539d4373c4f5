/*
 * Routes chat screen input to ChatPanel first, with require = 0 on each hook. A scroll or click
 * that ChatPanel reports as handled returns true at the head and skips the screen's own handling;
 * otherwise vanilla continues. The panel overlay is drawn at the tail of method_25394, after the
 * rest of the screen, and the click handler gets the screen instance itself.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ChatPanel;
import net.minecraft.class_408;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Chat panel input handling and menu overlay on the chat screen.
 */
@Mixin(value = class_408.class, remap = false)
public abstract class ChatPanelScreenMixin {

    @Inject(method = "method_25401", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$wheel(double mouseX, double mouseY, double delta,
            CallbackInfoReturnable<Boolean> cir) {
        if (ChatPanel.scroll(delta)) cir.setReturnValue(true);
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$click(double mouseX, double mouseY, int button,
            CallbackInfoReturnable<Boolean> cir) {
        if (ChatPanel.click(
                (class_408) (Object) this, mouseX, mouseY, button)) cir.setReturnValue(true);
    }

    @Inject(method = "method_25394", at = @At("TAIL"), remap = false, require = 0)
    private void quavavio$menu(class_4587 stack, int mouseX, int mouseY, float delta,
            CallbackInfo ci) {
        ChatPanel.overlay(stack, mouseX, mouseY);
    }
}
