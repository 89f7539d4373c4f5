/*
 * Turns a disconnect message component into a short explanation for the player. It does this by
 * matching lowercase substrings of the component's text and translation key against known causes.
 * friendly builds one combined string and first checks it for ban or punishment wording, keeping
 * those messages nearly as sent. It then walks an ordered chain of cause patterns, and the first
 * match decides the replacement. The helpers isBanOrPunishment, isPacketDecodeFailure and
 * isGenericDisconnect are pure string tests, text gives every replacement the same style, and no
 * state is kept between calls.
 */
package net.quavavio.autoconnect;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_5251;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class DisconnectReason {
    private DisconnectReason() {
    }

    /**
     * Признаки бана или другого наказания в тексте отключения.
     */
    static boolean isBanOrPunishment(String raw) {
        // A null reason counts as no punishment; friendly never passes null here, because combined
        // is always built from non-null strings.
        if (raw == null) {
            return false;
        }
        String lower = raw.toLowerCase(Locale.ROOT);
        // One hit is enough, so a reason that only contains a label such as the Russian "reason:"
        // or "by:" field is treated as a punishment screen even without the word ban.
        return lower.contains("banned")
                || lower.contains("забанен")
                || lower.contains("вы забанены")
                || lower.contains("заблокирован")
                || lower.contains("блокировк")
                || lower.contains("бан по ip")
                || lower.contains("ip-ban")
                || lower.contains("ip ban")
                || lower.contains("причина:")
                || lower.contains("кем:")
                || lower.contains("выдал:")
                || lower.contains("litebans")
                || lower.contains("разбан")
                || lower.contains("истекает:");
    }

    /**
     * Ошибка разбора сетевого пакета.
     */
    static boolean isPacketDecodeFailure(String raw) {
        // Unlike isBanOrPunishment there is no null check, so the argument must be non-null;
        // friendly passes combined, which always is.
        String lower = raw.toLowerCase(Locale.ROOT);
        return lower.contains("decoderexception")
                || lower.contains("corruptedframeexception")
                || lower.contains("dataformatexception")
                || lower.contains("length wider than 21-bit");
    }

    /**
     * Returns either a fixed styled explanation or the result of method_27661 on the original
     * component. The branch order sets the precedence: a reason containing both "connection
     * refused" and "timeout" gets the unavailable-server text, because that test comes first.
     */
    public static class_2561 friendly(class_2561 component) {
        // Для переводимых сообщений учитывается и ключ перевода, и готовый текст.
        String message = component == null ? "" : component.getString();
        String key = component instanceof class_2588
                ? ((class_2588) component).method_11022()
                : "";
        // Joining key and text lets one substring test match either of them. With no key the
        // string starts with a space, which trim removes, so an empty or null component yields "".
        String combined = ((key + " " + message).toLowerCase(Locale.ROOT)).trim();
        // Runs of whitespace, including line breaks, collapse to one space so that
        // isGenericDisconnect can compare whole strings exactly.
        String normalized = combined.replaceAll("\\s+", " ").trim();

        // Punishment is checked before every other cause, so a ban reason that also mentions a
        // timeout or a restart is never replaced by a generic hint.
        if (isBanOrPunishment(combined)) {
            // The pattern is case-insensitive and lets the rest span several lines. For "Unable to
            // connect to survival: You are banned", only "You are banned" is kept, and the
            // server-name prefix is dropped.
            if (message != null && message.matches("(?is)^unable to connect to [a-z0-9_-]+:\\s+.*")) {
                return text(message.replaceFirst("(?is)^unable to connect to [a-z0-9_-]+:\\s+", ""));
            }
            return component.method_27661();
        }

        // Each test is a plain substring check on combined, so where a test sits in the chain
        // decides which of several overlapping phrases wins.
        if (combined.contains("direct buffer memory") || combined.contains("outofmemoryerror")) {
            return text("Игре не хватило памяти.\nЗакрой лишние программы и перезапусти игру из лаунчера.");
        } else if (combined.contains("connection refused") || combined.contains("getsockopt")) {
            return text("Сервер сейчас недоступен. Возможно, идёт перезапуск.\nПодожди немного и нажми «Переподключиться».");
        } else if (combined.contains("unknownhost") || combined.contains("unknown host") || combined.contains("unresolved")) {
            return text("Не удалось найти адрес сервера.\nПроверь интернет и повтори подключение.");
        } else if (combined.contains("timed out") || combined.contains("timeout") || combined.contains("read timed out")) {
            return text("Сервер не ответил вовремя.\nПроверь подключение и попробуй войти ещё раз.");
        } else if (combined.contains("resourcepack") || combined.contains("resource pack") || combined.contains("ресурспак")) {
            return text("Не удалось загрузить ресурспак QUAVAVIO.\nПерезапусти игру через лаунчер, чтобы проверить файлы.");
        } else if (combined.contains("proxy shutting down") || combined.contains("proxy is shutting down")
                || combined.contains("velocity.error.shutdown") || combined.contains("server closed")
                || combined.contains("server restarting") || combined.contains("server is restarting")
                || combined.contains("server shutdown") || combined.contains("сервер перезагружается")
                || combined.contains("сервер выключен") || combined.contains("перезагрузка")) {
            return text("Гриф перезапускается.\nПодожди немного или нажми «Переподключиться».");
        } else if (combined.contains("connection reset") || combined.contains("end of stream") || combined.contains("endofstream")
                || combined.contains("disconnect.endofstream") || combined.contains("disconnect.closed")) {
            return text("Соединение с QUAVAVIO прервано.\nПроверь интернет и попробуй переподключиться.");
        } else if (combined.contains("outdated client") || combined.contains("outdated server")
                || combined.contains("incompatible") || combined.contains("protocol version")) {
            return text("Версия игры не подходит для подключения.\nОбнови лаунчер и запусти QUAVAVIO 1.16.5.");
        } else if (combined.contains("failed to verify username") || combined.contains("invalid session")) {
            return text("Не удалось подтвердить игровую сессию.\nПолностью закрой игру и запусти её снова из лаунчера.");
        } else if (combined.contains("server is full") || combined.contains("multiplayer.disconnect.server_full")) {
            return text("Все места на сервере заняты.\nПопробуй подключиться немного позже.");
        } else if (isPacketDecodeFailure(combined)) {
            return text("Соединение оборвалось при чтении пакета.\nПереподключись вручную. Если ошибка повторится, передай журнал клиента поддержке.");
        } else if (combined.contains("logging-in-too-fast") || combined.contains("login too fast") || combined.contains("logging in too fast") || combined.contains("входите слишком быстро")) {
            return text("Слишком частые попытки входа.\nПодожди пару секунд и нажми «Переподключиться».");
        } else if (combined.contains("already-connected") || combined.contains("already connected") || combined.contains("уже подключен") || combined.contains("уже играет")) {
            return text("Прокси ещё считает предыдущую сессию активной.\nКлиент подождёт перед повторным входом.");
        } else if (combined.contains("прямой вход") || combined.contains("фирменный лаунчер")
                || combined.contains("only-allow") || combined.contains("not via tcpshield")
                || combined.contains("ip откл") || combined.contains("quavavio.net/launcher")) {
            // Готовое сообщение сервера о входе через лаунчер показывается как есть.
            if (message != null && message.contains("Прямой вход")
                    && message.contains("quavavio.net/launcher")) {
                return component.method_27661();
            }
            return text("QUAVAVIO\nВласть во тьме, власть в тебе\n\nПрямой вход по IP отключён.\nНаш кастомный мир доступен через фирменный лаунчер.\n\nСкачай клиент 1.16.5 и начни игру:\ngame-portal.example/launcher");
        } else if (combined.contains("missing launcher") || combined.contains("launcher proof") || combined.contains("possession proof") || combined.contains("quavavio:handshake")) {
            return text("Клиент не подтвердил лаунчер.\nПолностью закрой игру и зайди снова через лаунчер QUAVAVIO.");
        } else if (combined.contains("unable to connect to") || combined.contains("could not connect to")
                || combined.contains("velocity.error.connecting-server")
                || combined.contains("velocity.error.cant-connect")
                || combined.contains("velocity.error.no-available")) {
            return text("Игровой режим сейчас недоступен.\nПодожди немного и попробуй подключиться снова.");
        } else if (combined.contains("unexpectedly disconnected")
                || combined.contains("velocity.error.unexpected-disconnect")
                || combined.contains("velocity.error.connected-server-error")
                || combined.contains("velocity.error.internal-server")
                || combined.contains("velocity.error.player-connection")) {
            return text("Связь с игровым режимом прервалась.\nПопробуй переподключиться.");
        } else if (combined.contains("io.netty.") || combined.contains("java.") || combined.contains("internal exception")
                || combined.contains("decoderexception") || combined.contains("encoderexception")) {
            return text("Произошла ошибка соединения.\nЧаще всего это сбой сети или короткий обрыв до сервера.\nНажми «Переподключиться». Если повторяется — перезапусти игру из лаунчера.");
        } else if (isGenericDisconnect(key, normalized, message)) {
            return text("Соединение с сервером оборвалось без подробной причины.\nОбычно это сеть, Wi\u2011Fi или короткий рестарт прокси.\nНажми «Переподключиться» — клиент попробует сам.");
        }

        // Anything unrecognised is shown as the server sent it.
        return component.method_27661();
    }

    /**
     * Отключение без внятной причины: общий ключ, пустой текст или только название сервера.
     */
    private static boolean isGenericDisconnect(String key, String plain, String full) {
        String lowerKey = key == null ? "" : key.toLowerCase(Locale.ROOT);
        // A known generic translation key is enough on its own, whatever text comes with it.
        if (lowerKey.equals("disconnect.disconnected")
                || lowerKey.equals("disconnect.genericreason")
                || lowerKey.equals("multiplayer.disconnect.generic")
                || lowerKey.equals("disconnect.quitting")) {
            return true;
        }
        // plain is the normalized lowercase string, so it already has no surrounding whitespace
        // and the comparisons below need no case folding. When a translation key is present it
        // also begins with that key.
        String trimmedPlain = plain == null ? "" : plain;
        if (trimmedPlain.isEmpty() || trimmedPlain.equals("-") || trimmedPlain.equals("—")) {
            return true;
        }
        if (trimmedPlain.equals("отключение") || trimmedPlain.equals("отключен")
                || trimmedPlain.equals("отключён") || trimmedPlain.equals("disconnected")
                || trimmedPlain.equals("disconnect") || trimmedPlain.equals("connection lost")
                || trimmedPlain.equals("lost connection")) {
            return true;
        }
        // The raw text is stripped of whitespace, hyphens, dashes, middle dots and pipes, so
        // "IMPACT — GRIEF" becomes "quavavio". The full-width form is compared separately
        // because lowercasing keeps its letters full-width.
        String compactFull = full == null ? "" : full.replaceAll("[\\s\\-–—·|]+", "").toLowerCase(Locale.ROOT);
        if (compactFull.equals("quavavio")
                || compactFull.equals("ｉｍｐａｃｔｇｒｉｅｆ")) {
            return true;
        }
        // Accepts the bare server name followed by an optional trailing dash, such as "quavavio
        // -".
        return trimmedPlain.equals("quavavio")
                || trimmedPlain.matches("(?i)impactgrief\\s*[-–—]?\\s*");
    }

    /**
     * Wraps the string in a new class_2585 and applies the style from class_2583.field_24360 via
     * method_27703 with value 0xDDD6FE, so every replacement message looks the same. The original
     * component's style is not carried over.
     */
    private static class_2561 text(String value) {
        return new class_2585(value).method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(0xDDD6FE)));
    }
}
