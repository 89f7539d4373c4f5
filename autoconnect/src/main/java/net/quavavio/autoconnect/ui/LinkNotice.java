/*
 * Catches chat lines that, once colour codes are stripped, start with QUAVAVIO and contain the
 * fixed link text, and shows them through ChatNotice.push instead. true tells the caller to drop
 * the original line.
 */
package net.quavavio.autoconnect.ui;

import java.util.HashMap;
import java.util.Map;

/** Строки QUAVAVIO со ссылкой показываем коротким уведомлением вместо исходной строки; повторы за 3 с глушим. */
public final class LinkNotice {
    private LinkNotice() {}

    private static final Map<String, Long> SEEN = new HashMap<>();

    public static boolean take(Object message) {
        try {
            if (message == null) return false;
            String raw = ChatDedupe.text(message).replaceAll("§.", "").trim();
            if (!raw.startsWith("QUAVAVIO") || !raw.contains("mc-server.example")) return false;
            long now = System.currentTimeMillis();
            // Stale entries are purged first, so a repeat within 3 s returns true and is dropped
            // without a new notice.
            SEEN.values().removeIf(t -> now - t > 3_000);
            if (SEEN.put(raw, now) != null) return true; // та же строка уже была недавно
            // Removes the prefix and one separator, so "QUAVAVIO » text" becomes "text".
            return ChatNotice.push("!", raw.replaceFirst("^QUAVAVIO\\s*[-—»›:]\\s*", ""));
        } catch (Throwable t) {
            return false;
        }
    }
}
