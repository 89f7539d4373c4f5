/*
 * Runs ahead of ChatNotice.take. A message matching the money pattern is shown through
 * ChatNotice.show and take returns true; anything else falls through to the original method.
 * bypass is read from ChatNotice, so messages handled while it is set pass untouched.
 */
package net.quavavio.autoconnect.mixin;

import java.util.regex.Pattern;

import net.quavavio.autoconnect.ui.ChatNotice;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Balance-change messages are shown as a notice, with the balance part split
 * off, and are marked as taken.
 */
@Mixin(value = ChatNotice.class, remap = false)
public abstract class MoneyNoticeMixin {
    @Shadow(remap = false)
    private static boolean bypass;

    // Russian wording of money being added to or taken from the account.
    private static final Pattern QUAVAVIO_MONEY = Pattern.compile(
            "^\\s*(?:\\$\\s?[\\d.,\\u00a0 ]+\\s*(?:было\\s+)?(?:снят|добавлен|зачислен|списан)[оы]?|"
                    + "(?:С|Со|На)\\s+(?:вашего\\s+|ваш\\s+)?(?:аккаунта?|сч[её]та?|баланса?)\\s.{0,24}\\$\\s?[\\d.,]+)");

    /**
     * The pattern matches an amount followed by an added or taken verb, or a "from/to your
     * account" phrase followed by an amount.
     */
    @Inject(method = "take", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$money(class_2561 message,
                                          CallbackInfoReturnable<Boolean> cir) {
        try {
            // Nothing is intercepted unless a world is loaded (field_1687 is non-null).
            if (bypass || message == null || class_310.method_1551().field_1687 == null)
                return;
            // Formatting codes are stripped before matching, so colours cannot break the pattern.
            String raw = class_124.method_539(message.getString());
            if (raw == null) return;
            // Runs of whitespace collapse to single spaces, so the balance label is found even
            // when the message spans lines.
            String text = raw.replaceAll("\\s+", " ").trim();
            if (!QUAVAVIO_MONEY.matcher(text).find()) return;
            // The split needs an index above 0, so a label at the very start leaves the whole text
            // first and the second part empty. For example, "$100 снято Текущий баланс $50" splits
            // into "$100 снято" and "Текущий баланс $50".
            int balance = text.indexOf("Текущий баланс");
            if (balance < 0) balance = text.indexOf("Новый баланс");
            ChatNotice.show(
                    balance > 0 ? text.substring(0, balance).trim() : text,
                    balance > 0 ? text.substring(balance).trim() : "");
            // Setting the value cancels the original take and reports the message as handled.
            cir.setReturnValue(true);
        } catch (Throwable err) {
            // On any error the original message is left to the normal path.
        }
    }
}
