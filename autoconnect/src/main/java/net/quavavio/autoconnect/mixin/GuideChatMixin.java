/*
 * Catches the player's outgoing chat at HEAD and, for help or guide commands, cancels sending and
 * opens a local screen instead.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Locale;

import net.quavavio.autoconnect.ui.GuideScreen;
import net.quavavio.autoconnect.ui.HelpScreen;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * /help, !help и !помощь открывают HelpScreen, !гайд, /гайд и !guide — GuideScreen.
 * Сообщение на сервер не уходит, экран открывается через 80 мс.
 */
@Mixin(value = class_746.class, remap = false)
public abstract class GuideChatMixin {

    @Inject(method = "method_3142", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$guide(String message, CallbackInfo info) {
        // Trimmed and lowercased with Locale.ROOT, so " /HELP " matches but "/help 2" does not.
        String command = message.trim().toLowerCase(Locale.ROOT);
        boolean panelHelp = command.equals("/help") || command.equals("!help") || command.equals("!помощь");
        if (!panelHelp && !command.equals("!гайд") && !command.equals("/гайд") && !command.equals("!guide")) {
            return;
        }
        info.cancel();
        class_310 client = class_310.method_1551();
        // The wait runs on a new thread, and client.execute moves the screen change back onto the
        // client thread. An interrupt only shortens the wait.
        new Thread(() -> {
            try {
                Thread.sleep(80L);
            } catch (InterruptedException ignored) {
            }
            client.execute(() -> client.method_1507(panelHelp ? new HelpScreen() : new GuideScreen()));
        }).start();
    }
}
