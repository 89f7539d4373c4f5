/*
 * Intercepts two kinds of packets on the client handler class_634. A resource-pack offer whose URL
 * starts with a fixed prefix is taken over: if the file cached under server-resource-packs matches
 * the offered SHA-1, the pack is applied at once; otherwise the apply step is stored in
 * Notes.pendingHandler and Notes.pendingPack, where it waits until something runs it. Chat packets
 * that arrive within 2.5 s of a shop click (Notes.buyClicked, set by ShopNoteMixin) are read as
 * purchase results and recorded in Notes.failed and Notes.plateSince. Other chat lines may be
 * turned into Notes toasts and hidden from chat.
 */
package net.quavavio.autoconnect.mixin;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import net.quavavio.autoconnect.Notes;
import net.minecraft.class_2635;
import net.minecraft.class_2720;
import net.minecraft.class_2856;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_634.class, remap = false)
public abstract class ServerNoteMixin {
    /**
     * Shadow of the handler's own method; the empty body is only a placeholder, and calls reach
     * the target class's real method.
     */
    @Shadow(remap = false)
    private void method_2873(class_2856.class_2857 status) {
    }

    @Shadow(remap = false)
    private void method_2885(CompletableFuture<?> completion) {
    }

    /**
     * Runs before the handler's own processing; offers with a null URL or another prefix fall
     * through to that processing untouched.
     */
    @Inject(method = "method_11141(Lnet/minecraft/class_2720;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$pack(class_2720 packet, CallbackInfo ci) {
        String url = packet.method_11772(), hash = packet.method_11773();
        if (url == null || !url.startsWith("http://203.0.113.10:25342/")) {
            return;
        }
        // Cancelling means the handler's own handling never runs for matching offers, so the pack
        // is applied only through the runnable below.
        ci.cancel();
        // The runnable reports status field_13016 first and then passes the future returned by
        // method_4640 to method_2885, so the two steps always run in that order.
        Runnable apply = () -> {
            this.method_2873(class_2856.class_2857.field_13016);
            this.method_2885(net.minecraft.class_310.method_1551().method_1516().method_4640(url, hash));
        };
        // When the cached copy matches, any earlier parked pack is cleared, so a stale runnable
        // cannot be applied later.
        if (quavavio$have(url, hash)) {
            Notes.pendingPack = null;
            apply.run();
        } else {
            // The handler instance is kept with the runnable because the runnable calls this
            // handler's shadowed methods.
            Notes.pendingHandler = this;
            Notes.pendingPack = apply;
        }
    }

    @Unique
    private static boolean quavavio$have(String url, String hash) {
        try {
            // The cache file name is the lowercase hex SHA-1 of the UTF-8 URL, so each URL maps to
            // exactly one file.
            File file = new File(new File(net.minecraft.class_310.method_1551().field_1697,
                    "server-resource-packs"), quavavio$sha1(
                    java.security.MessageDigest.getInstance("SHA-1").digest(url.getBytes(
                            java.nio.charset.StandardCharsets.UTF_8))));
            // A missing file, or a hash that is not 40 characters long (the hex length of a
            // SHA-1), means there is no usable cached copy.
            if (!file.isFile() || hash == null || hash.length() != 40) {
                return false;
            }
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            try (java.io.InputStream in = java.nio.file.Files.newInputStream(file.toPath())) {
                byte[] buf = new byte[65536];
                int n;
                // Reads the file in 64 KiB chunks, so a large pack is hashed without loading it
                // whole.
                while ((n = in.read(buf)) > 0) {
                    digest.update(buf, 0, n);
                }
            }
            // The comparison ignores case, so an uppercase hash from the server still matches the
            // lowercase hex produced here.
            return quavavio$sha1(digest.digest()).equalsIgnoreCase(hash);
        } catch (Exception e) {
            return false;
        }
    }

    @Unique
    private static String quavavio$sha1(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte into 0–255, so each byte gives exactly two
            // hex digits; for example, -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    @Inject(method = "method_11121(Lnet/minecraft/class_2635;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$answer(class_2635 packet, CallbackInfo ci) {
        // Strips each section sign together with the character after it, so matching works on
        // plain text.
        String msg = packet.method_11388().getString().replaceAll("§.", "").trim();
        // Outside the 2500 ms window after a shop click, the message is only a toast candidate.
        if (System.currentTimeMillis() - Notes.buyClicked > 2500) {
            quavavio$toast(packet, msg, ci);
            return;
        }
        // The first letter is left off the "not enough" words, so both capitalised and lowercase
        // forms match.
        boolean noCoins = msg.contains("едостаточно") || msg.contains("е хватает");
        boolean bought = msg.contains("приобрел") || msg.contains("приобрёл")
                || msg.contains("Списано") || msg.contains("куплен");
        if (!noCoins && !bought) {
            quavavio$toast(packet, msg, ci);
            return;
        }
        // Purchase results are always hidden from chat.
        ci.cancel();
        // Only the first result in a 600 ms window updates the stored outcome, so a burst of
        // several result lines records one plate.
        if (System.currentTimeMillis() - Notes.plateSince > 600) {
            Notes.failed = noCoins;
            Notes.plateSince = System.currentTimeMillis();
        }
    }

    @Unique
    private static void quavavio$toast(class_2635 packet, String msg, CallbackInfo ci) {
        // Syntax-error replies are always hidden and replaced by a toast; the text after ": /",
        // minus a trailing period, is shown as the correct usage, so "...: /spawn." gives
        // "/spawn".
        if (msg.startsWith("Invalid command syntax")) {
            int at = msg.indexOf(": /");
            String cmd = at < 0 ? "" : msg.substring(at + 2).replaceAll("\\.\\s*$", "");
            ci.cancel();
            if (cmd.startsWith("/skin")) {
                Notes.toast("!СКИН", "Нажмите Esc и кнопку «Сменить скин»");
            } else {
                Notes.toast("!КОМАНДА", cmd.isEmpty() ? "Команда введена неверно" : "Правильно так: " + cmd);
            }
            return;
        }
        // Messages that are empty, longer than 280 characters, multi-line or clickable stay in
        // chat unchanged.
        if (msg.isEmpty() || msg.length() > 280 || msg.indexOf('\n') >= 0
                || quavavio$clickable(packet.method_11388())) {
            return;
        }
        String plugin;
        // A known plugin tag in brackets, or a leading QUAVAVIO followed by a separator, is
        // stripped; only SkinsRestorer gets its own label, every other tag becomes QUAVAVIO,
        // and group 3 holds the remaining text.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(?:\\[(SkinsRestorer|Essentials|LiteBans"
                + "|AntiRelog|WorldGuard|PlayerPoints|TradeSystem|CoreProtect|QuavaVio)\\]"
                + "|(IMPACTGRIEF)\\s*[-▸›:])\\s*(.+)$").matcher(msg);
        if (m.matches()) {
            plugin = "SkinsRestorer".equals(m.group(1)) ? "СКИН" : "QUAVAVIO";
            msg = m.group(3);
        } else if (java.util.regex.Pattern.compile("^(Телепортация|Телепортирую|Режим полёта"
                + "|Установлен режим|Недостаточно|У вас недостаточно|У вас нет|Подождите|Вы не можете"
                + "|Нет прав|Команда не найдена|Зачислено|Списано)").matcher(msg).find()) {
            plugin = "QUAVAVIO";
        } else {
            return;
        }
        // Text that is itself a command is left in chat.
        if (msg.startsWith("/")) {
            return;
        }
        String low = msg.toLowerCase(java.util.Locale.ROOT);
        // A "!" prefix marks an error toast and "+" a success toast; the error words are tested
        // first, so a message matching both gets "!".
        if (java.util.regex.Pattern.compile(
                "подождите|не отправлено|нельзя|не можете|недостаточно|запрещ|нет прав|ошибка|не найден|предупрежд"
        ).matcher(low).find()) {
            plugin = "!" + plugin;
        } else if (java.util.regex.Pattern.compile(
                "успешно|получили|зачислено|изменён|изменен|приобрел|включ"
        ).matcher(low).find()) {
            plugin = "+" + plugin;
        }
        // The chat line is hidden only when Notes.toast reports that it was shown.
        if (Notes.toast(plugin, msg)) {
            ci.cancel();
        }
    }

    @Unique
    private static boolean quavavio$clickable(net.minecraft.class_2561 text) {
        // A message counts as clickable if its own style, or that of any sibling at any depth, has
        // a non-null method_10970 value.
        if (text.method_10866().method_10970() != null) {
            return true;
        }
        for (net.minecraft.class_2561 sibling : text.method_10855()) {
            if (quavavio$clickable(sibling)) {
                return true;
            }
        }
        return false;
    }
}
