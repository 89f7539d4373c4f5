/*
 * Turns a disconnect reason into a short, player-facing explanation. The reason's translation key
 * and its visible text are joined and lowercased into one string, and that string is tested
 * against ordered groups of substrings. The first group that matches wins, so the order of the
 * checks decides which message is shown. When nothing matches, the reason is either treated as a
 * content-free generic disconnect or returned through method_27661.
 */
package net.quavavio.autoconnect;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_5251;

public final class DisconnectReason {
    private DisconnectReason() {
    }

    /**
     * Never returns the unchanged reason for a null argument. With null, raw and key are both
     * empty, so s and compact are empty. No substring check can match an empty string, and
     * isGenericDisconnect returns true for an empty compact, so control always ends at the generic
     * message.
     */
    public static class_2561 friendly(class_2561 reason) {
        String raw = reason == null ? "" : reason.getString();
        // The key is only available for translatable reasons, which lets the checks match keys
        // such as disconnect.endofstream even when the rendered text is localized.
        String key = reason instanceof class_2588 ? ((class_2588) reason).method_11022() : "";
        // The joined string is lowercased with Locale.ROOT so the case-folding does not change
        // with the player's locale; all the substring checks below are written in lowercase for
        // this reason.
        String s = (key + " " + raw).toLowerCase(Locale.ROOT).trim();
        // compact is used only for the exact-equality checks in isGenericDisconnect. Because it
        // also carries the key prefix, a translatable reason with an unrecognised key will not
        // equal any of those placeholder words.
        String compact = s.replaceAll("\\s+", " ").trim();

        if (s.contains("direct buffer memory") || s.contains("outofmemoryerror")) {
            return text("Игре не хватило памяти.\nЗакрой лишние программы и перезапусти игру из лаунчера.");
        }
        // Network-level causes are tested before the broader groups further down. For example,
        // "Internal Exception: java.io.IOException: Connection refused" matches here instead of
        // falling through to the catch-all check for "java.".
        if (s.contains("connection refused") || s.contains("getsockopt")) {
            return text("Сервер сейчас недоступен. Возможно, идёт перезапуск.\nПодожди немного и нажми «Переподключиться».");
        }
        if (s.contains("unknownhost") || s.contains("unknown host") || s.contains("unresolved")) {
            return text("Не удалось найти адрес сервера.\nПроверь интернет и повтори подключение.");
        }
        if (s.contains("timed out") || s.contains("timeout") || s.contains("read timed out")) {
            return text("Сервер не ответил вовремя.\nПроверь подключение и попробуй войти ещё раз.");
        }
        if (s.contains("resourcepack")
                || s.contains("resource pack")
                || s.contains("ресурспак")) {
            return text("Не удалось загрузить ресурспак QUAVAVIO.\nПерезапусти игру через лаунчер, чтобы проверить файлы.");
        }
        if (s.contains("proxy shutting down")
                || s.contains("proxy is shutting down")
                || s.contains("velocity.error.shutdown")
                || s.contains("server closed")
                || s.contains("server restarting")
                || s.contains("server is restarting")
                || s.contains("server shutdown")
                || s.contains("сервер перезагружается")
                || s.contains("сервер выключен")
                || s.contains("перезагрузка")) {
            return text("Сервер остановлен или перезапускается.\nПодключись снова через некоторое время.");
        }
        // "Connection reset by peer" wrapped in an exception trace is also caught here first,
        // because this group comes ahead of the check for "java." and "internal exception".
        if (s.contains("connection reset")
                || s.contains("end of stream")
                || s.contains("endofstream")
                || s.contains("disconnect.endofstream")
                || s.contains("disconnect.closed")) {
            return text("Соединение с QUAVAVIO прервано.\nПроверь интернет и попробуй переподключиться.");
        }
        if (s.contains("outdated client")
                || s.contains("outdated server")
                || s.contains("incompatible")
                || s.contains("protocol version")) {
            return text("Версия игры не подходит для подключения.\nОбнови лаунчер и запусти QUAVAVIO 1.16.5.");
        }
        if (s.contains("failed to verify username")
                || s.contains("invalid session")) {
            return text("Не удалось подтвердить игровую сессию.\nПолностью закрой игру и запусти её снова из лаунчера.");
        }
        if (s.contains("server is full")
                || s.contains("multiplayer.disconnect.server_full")) {
            return text("Все места на сервере заняты.\nПопробуй подключиться немного позже.");
        }
        if (s.contains("dataformatexception")
                || s.contains("decoderexception")) {
            return text("Соединение оборвалось при чтении пакета.\nКлиент подождёт перед повторным входом.");
        }
        if (s.contains("logging-in-too-fast")
                || s.contains("login too fast")
                || s.contains("logging in too fast")
                || s.contains("входите слишком быстро")) {
            return text("Слишком частые попытки входа.\nПодожди пару секунд и нажми «Переподключиться».");
        }
        if (s.contains("already-connected")
                || s.contains("already connected")
                || s.contains("уже подключен")
                || s.contains("уже играет")) {
            return text("Прокси ещё считает предыдущую сессию активной.\nКлиент подождёт перед повторным входом.");
        }
        if (s.contains("прямой вход")
                || s.contains("фирменный лаунчер")
                || s.contains("only-allow")
                || s.contains("not via tcpshield")
                || s.contains("ip отключ")
                || s.contains("game.example/launcher")) {
            // The server already sent the full launcher notice; show it unchanged
            if (raw != null && raw.contains("Прямой вход") && raw.contains("game.example/launcher")) {
                return reason.method_27661();
            }
            return text("QUAVAVIO\nВласть во тьме, власть в тебе\n\nПрямой вход по IP отключён.\nНаш кастомный мир доступен через фирменный лаунчер.\n\nСкачай клиент 1.16.5 и начни игру:\ngame.example/launcher");
        }
        if (s.contains("missing launcher")
                || s.contains("launcher proof")
                || s.contains("possession proof")
                || s.contains("quavavio:handshake")) {
            return text("Клиент не подтвердил лаунчер.\nПолностью закрой игру и зайди снова через лаунчер QUAVAVIO.");
        }
        if (s.contains("unable to connect to")
                || s.contains("could not connect to")
                || s.contains("velocity.error.connecting-server")
                || s.contains("velocity.error.cant-connect")
                || s.contains("velocity.error.no-available")) {
            return text("Игровой режим сейчас недоступен.\nПодожди немного и попробуй подключиться снова.");
        }
        if (s.contains("unexpectedly disconnected")
                || s.contains("velocity.error.unexpected-disconnect")
                || s.contains("velocity.error.connected-server-error")
                || s.contains("velocity.error.internal-server")
                || s.contains("velocity.error.player-connection")) {
            return text("Связь с игровым режимом прервалась.\nПопробуй переподключиться.");
        }
        // This group acts as a catch-all for raw exception text. It runs only after every more
        // specific cause has failed to match.
        if (s.contains("io.netty.")
                || s.contains("java.")
                || s.contains("internal exception")
                || s.contains("decoderexception")
                || s.contains("encoderexception")) {
            return text("Произошла ошибка соединения.\nЧаще всего это сбой сети или короткий обрыв до сервера.\nНажми «Переподключиться». Если повторяется — перезапусти игру из лаунчера.");
        }
        if (isGenericDisconnect(key, compact, raw)) {
            return text("Соединение с сервером оборвалось без подробной причины.\nОбычно это сеть, Wi\u2011Fi или короткий рестарт прокси.\nНажми «Переподключиться» — клиент попробует сам.");
        }
        // Unrecognised reasons that carry real text reach this point and are returned through
        // method_27661 rather than being rewritten.
        return reason.method_27661();
    }

    /**
     * Decides whether a reason carries no usable information. It returns true for a known generic
     * translation key, for empty or dash-only text, for a bare "disconnected"-style word, or for
     * the server's name alone.
     */
    private static boolean isGenericDisconnect(String key, String compact, String raw) {
        String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
        if (k.equals("disconnect.disconnected")
                || k.equals("disconnect.genericreason")
                || k.equals("multiplayer.disconnect.generic")
                || k.equals("disconnect.quitting")) {
            return true;
        }
        // These comparisons are exact, so "disconnected" with nothing else matches, while
        // "disconnected: kicked" does not.
        String c = compact == null ? "" : compact;
        if (c.isEmpty() || c.equals("-") || c.equals("—")) {
            return true;
        }
        if (c.equals("отключение")
                || c.equals("отключен")
                || c.equals("отключён")
                || c.equals("disconnected")
                || c.equals("disconnect")
                || c.equals("connection lost")
                || c.equals("lost connection")) {
            return true;
        }
        // Spaces, hyphens, en and em dashes, middle dots and pipes are stripped before comparing.
        // A reason made only of the name split up by decorative separators, such as letters joined
        // by spaces and a dash, collapses to the bare name and counts as generic.
        String normalized = raw == null ? "" : raw.replaceAll("[\\s\\-–—·|]+", "").toLowerCase(Locale.ROOT);
        if (normalized.equals("quavavio") || normalized.equals("ｉｍｐａｃｔｇｒｉｅｆ")) {
            return true;
        }
        // The regex also accepts the bare name followed by one optional dash and trailing spaces
        // in the compacted text.
        return c.equals("quavavio") || c.matches("(?i)impactgrief\\s*[-–—]?\\s*");
    }

    /**
     * Every built-in message is built through this helper, so all the replacement texts share one
     * style applied from the same base style and the same fixed value.
     */
    private static class_2561 text(String value) {
        return new class_2585(value)
                .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(0xDDD6FE)));
    }
}
