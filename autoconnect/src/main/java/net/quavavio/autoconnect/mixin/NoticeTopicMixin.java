/*
 * Extends ChatNotice.topic at its return. When the original found no topic, the message lines are
 * joined with spaces, lower-cased and tested against an ordered table of patterns, and the first
 * match's title becomes the result. Any exception is swallowed, so the original result stands.
 */
package net.quavavio.autoconnect.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Дополняет {@code ChatNotice.topic}: если стандартный разбор не нашёл топик
 * (вернул {@code null}), ищем в тексте сообщения свои ключевые слова и
 * возвращаем первый подошедший заголовок. Любой сбой глушится — топик тогда
 * просто остаётся {@code null}.
 */
@Mixin(value = net.quavavio.autoconnect.ui.ChatNotice.class, remap = false)
public abstract class NoticeTopicMixin {

    /**
     * Order decides ties: a text with подписк matches the first row and never reaches the ДОНАТ
     * row that lists it too. The letter lookbehinds stop ключ, кит, набор and дом from matching in
     * the middle of longer words.
     */
    private static final String[][] QUAVAVIO_TOPICS = {
            {"подписк|impact\\+", "ПОДПИСКА"},
            {"коллекц|част[ьи] сета", "КОЛЛЕКЦИИ"},
            {"(?<!\\p{L})ключ", "КЛЮЧИ"},
            {"кейс|выбил", "КЕЙСЫ"},
            {"ивент|эвент|тучи|туча|маяк|замок|аирдроп", "ИВЕНТ"},
            {"донат|привилег|подписк", "ДОНАТ"},
            {"(?<!\\p{L})(?:кит|набор)", "НАБОРЫ"},
            {"точк[аиу] дома|(?<!\\p{L})дом[ае]?(?!\\p{L})|варп", "ПЕРЕМЕЩЕНИЕ"},
            {"друг|реферал|промокод", "ДРУЗЬЯ"},
            {"продал|купил|скупщик|пшениц|семен", "ТОРГОВЛЯ"},
            {"бан|мут|кик|жалоб", "МОДЕРАЦИЯ"},
            {"перезагруз|рестарт|обновлени", "СЕРВЕР"},
    };

    @org.spongepowered.asm.mixin.injection.Inject(method = "topic(Ljava/util/List;)Ljava/lang/String;",
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"), cancellable = true, remap = false)
    private static void quavavio$moreTopics(java.util.List<String> lines,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<String> cir) {
        try {
            // A topic found by the original method is never overwritten.
            if (cir.getReturnValue() != null) return; // топик уже определён — не перетираем
            // Locale.ROOT keeps lower-casing independent of the user's locale. All patterns are
            // lower-case, so matching is effectively case-insensitive.
            String all = String.join(" ", lines).toLowerCase(java.util.Locale.ROOT);
            for (String[] topic : QUAVAVIO_TOPICS) {
                // find() accepts a match anywhere in the joined text, and each pattern is compiled
                // again on every call.
                if (java.util.regex.Pattern.compile(topic[0]).matcher(all).find()) { cir.setReturnValue(topic[1]); return; }
            }
        } catch (Throwable ignored) {}
    }
}
