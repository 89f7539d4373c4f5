/*
 * The string returned by ChatPanel.outgoing replaces the chat text argument at the head of
 * method_3142, before the rest of that method runs. require = 0 skips the hook if the target is
 * missing.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ChatPanel;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets the chat panel rewrite the outgoing chat line before it is sent.
 */
@Mixin(value = class_746.class, remap = false)
public abstract class ChatPanelSendMixin {

    @ModifyVariable(method = "method_3142", at = @At("HEAD"), argsOnly = true, remap = false, require = 0)
    private String quavavio$private(String chatText) {
        return ChatPanel.outgoing(chatText);
    }
}
