/*
 * After method_25426 of class_419 finishes, sends the screen's method_25440 text and field_2457
 * text to ChatPanel.reportDisconnect, at most once per screen instance. With require = 0 a missing
 * target just skips the hook.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ChatPanel;
import net.minecraft.class_2561;
import net.minecraft.class_419;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes the disconnect screen's title and reason to the chat panel, once per screen.
 */
@Mixin(value = class_419.class, remap = false)
public abstract class DisconnectReportMixin {
    @Shadow(remap = false) @Final private class_2561 field_2457;
    /**
     * Per-instance guard, so a later run of method_25426 on the same screen does not report again.
     */
    @Unique private boolean quavavio$sent;

    @Inject(method = "method_25426", at = @At("TAIL"), remap = false, require = 0)
    private void quavavio$report(CallbackInfo callback) {
        if (quavavio$sent) return;
        quavavio$sent = true;
        // Any failure while reading the texts or reporting is swallowed, so the screen's own init
        // still completes.
        try {
            class_2561 button = ((class_437) (Object) this).method_25440();
            // A null text is sent as an empty string.
            ChatPanel.reportDisconnect(
                    button == null ? "" : button.getString(), field_2457 == null ? "" : field_2457.getString());
        } catch (Throwable ignored) { }
    }
}
