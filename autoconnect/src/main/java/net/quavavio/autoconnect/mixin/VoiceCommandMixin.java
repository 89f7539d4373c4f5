/*
 * Intercepts outgoing chat at the head of sendChatMessage and handles a few slash commands on the
 * client. Matched commands are cancelled, so they never reach the server. They either schedule a
 * screen to open or toggle local state and print a reply through impact$say. Any text that matches
 * no branch goes out unchanged.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.FriendsScreen;
import net.quavavio.autoconnect.ui.StartScreen;
import net.quavavio.autoconnect.ui.StreamerMode;
import net.quavavio.autoconnect.ui.VoiceGuard;
import net.quavavio.autoconnect.ui.VoiceMenu;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Клиентские команды /voice, /friends, /ref, /start, /streamer и /vmute
 * перехватываются до отправки сообщения на сервер.
 */
@Mixin(class_746.class)
public abstract class VoiceCommandMixin {

    @Inject(method = "sendChatMessage", at = @At("HEAD"), cancellable = true)
    private void impact$voice(String message, CallbackInfo ci) {
        // Trimming first keeps leading spaces from producing an empty first token. An empty
        // message gives parts == [""], which matches nothing and falls through.
        String[] parts = message.trim().split("\\s+");
        if (parts[0].equalsIgnoreCase("/voice")) {
            ci.cancel();
            class_310 mc = class_310.method_1551();
            // The screen is opened inside a task handed to method_18858 rather than directly from
            // the chat handler.
            mc.method_18858(() -> mc.method_1507(new VoiceMenu()));
        } else if (parts[0].equalsIgnoreCase("/friends") || (parts.length == 1 && parts[0].equalsIgnoreCase("/ref"))) {
            // /ref без аргументов тоже открывает список друзей.
            ci.cancel();
            class_310 mc = class_310.method_1551();
            mc.method_18858(FriendsScreen::open);
        } else if (parts.length == 1 && parts[0].equalsIgnoreCase("/start")) {
            // /start with arguments is not matched, so it passes through to the server.
            ci.cancel();
            class_310 mc = class_310.method_1551();
            mc.method_18858(() -> mc.method_1507(new StartScreen()));
        } else if (parts[0].equalsIgnoreCase("/streamer")) {
            ci.cancel();
            boolean on = StreamerMode.toggle();
            impact$say(StreamerMode.message(on));
        } else if (parts[0].equalsIgnoreCase("/vmute")) {
            ci.cancel();
            // A bare /vmute only lists the current mutes, using "никто" when mutedNames returns an
            // empty string.
            if (parts.length < 2) {
                String muted = VoiceGuard.mutedNames();
                impact$say("Использование: /vmute <ник>. Заглушены: " + (muted.isEmpty() ? "никто" : muted));
                return;
            }
            // Scans the player list for a profile name that matches case-insensitively. The first
            // match wins, and the mute is keyed by that entry's UUID.
            for (class_640 entry : class_310.method_1551().method_1562().method_2880()) {
                if (entry.method_2966().getName().equalsIgnoreCase(parts[1])) {
                    // The name is taken from the list entry, so replies use the server's spelling
                    // rather than what was typed.
                    String name = entry.method_2966().getName();
                    boolean nuted = VoiceGuard.toggleMute(entry.method_2966().getId(), name);
                    impact$say(nuted ? "Голос " + name + " заглушён (только у тебя)." : "Голос " + name + " снова слышен.");
                    return;
                }
            }
            impact$say("Игрок " + parts[1] + " не найден в списке.");
        }
    }

    /**
     * Prints text to the local player only, with the coloured IMPACT prefix. Nothing is sent to
     * the server.
     */
    @Unique
    private void impact$say(String text) {
        ((class_746) (Object) this).method_7353(new class_2585("§d§lIMPACT§8 » §f" + text), false);
    }
}
