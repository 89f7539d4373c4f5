/*
 * Replaces the notice card's drawing with its own. It picks a colour, icon and title from kind and
 * key, and animates the slide-in and fade-out from the card's age against life(). It then paints
 * the frame, type stripe, icon, title, merged count, amount or description lines and a
 * remaining-time bar. The original draw is cancelled first, so everything visible comes from this
 * method. Two static helpers reach ChatNotice by reflection: stackWidth caches WIDTH and topicOf
 * calls topic, and both fall back quietly when the lookup fails.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.UiPixel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Полностью заменяет отрисовку карточки {@code ChatNotice.Card}: рамка, цветная
 * полоса типа, иконка, заголовок, текст и полоска оставшегося времени. Состояние
 * карточки не трогаем — только рисуем.
 *
 * <p>Ширину стопки ({@code WIDTH}) и топик ({@code topic}) берём у
 * {@code ChatNotice} рефлексией; при ошибке — запасная ширина и заголовок по типу.</p>
 */
@Mixin(targets = "net.quavavio.autoconnect.ui.ChatNotice$Card", remap = false)
public abstract class NoticeCardMixin {

    /**
     * Card fields are only read here, never written, so the card's timing and merge state stay as
     * ChatNotice keeps them.
     */
    @Shadow(remap = false) @Final private int kind;
    @Shadow(remap = false) @Final private String amount;
    @Shadow(remap = false) @Final private java.util.List<String> lines;
    @Shadow(remap = false) @Final private String key;
    @Shadow(remap = false) private long born;
    /** Сколько одинаковых уведомлений слито в карточку — рисуется справа в заголовке. */
    @Shadow(remap = false) private int count;
    /**
     * life() is the total lifetime that drives the exit animation and the time bar; width() and
     * height() give the card size in pixels.
     */
    @Shadow(remap = false) abstract long life();
    @Shadow(remap = false) abstract float width();
    @Shadow(remap = false) abstract float height();

    /** Значения {@code kind} карточки. */
    private static final int INFO = 0, SUCCESS = 1, FAIL = 2, PRESENT = 3, CASH = 4;

    /** Ширину стопки не дублируем в код — берём прямо у ChatNotice.WIDTH.
     *  reflect-штраф один раз за сессию, дальше — кэш. */
    private static float widthOf = -1f;
    /**
     * Cached handle to ChatNotice.topic, looked up on first use; a failed lookup leaves it null,
     * so unlike widthOf the next call tries again.
     */
    private static java.lang.reflect.Method topicMethod;

    @org.spongepowered.asm.mixin.injection.Inject(method = "draw", at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
            cancellable = true, remap = false)
    private void quavavio$draw(net.minecraft.class_4587 matrices, float rightX, float y, long now,
                                  org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Cancelling at HEAD means the original body never runs, even when the card is too faint
        // and this method returns early below.
        ci.cancel();

        long age = now - born;
        long total = life();
        // A key containing донат overrides kind for colour, icon and title alike, so such a card
        // always gets the gold colour and the crown icon.
        boolean donation = key.contains("донат");
        int col = donation ? 0xFFC428 : switch (kind) {
            case PRESENT -> 0xFFC428;
            case FAIL -> 0xFF5C7A;
            case SUCCESS -> 0x4ADE9A;
            case CASH -> 0x38D9E0;
            default -> 0xA77BFF;
        };
        String icon = donation ? "crown" : switch (kind) {
            case PRESENT -> "gift";  case FAIL -> "fail";
            case SUCCESS -> "check"; case CASH -> "coin"; default -> "info";
        };
        String head = donation ? "ДОНАТ"
                : switch (kind) {
                    case PRESENT -> "ПОДАРОК"; case FAIL -> "ОШИБКА";
                    case SUCCESS -> "ГОТОВО";  case CASH -> "ИМПАКТЫ И МОНЕТЫ";
                    default -> "ИНФОРМАЦИЯ";
                };
        // Для информационных и успешных карточек заголовком служит топик
        // из ChatNotice.topic, если он найден; у доната остаётся «ДОНАТ».
        String topicValue = topicOf(lines);
        if (topicValue != null && !donation && (kind == INFO || kind == SUCCESS)) head = topicValue;

        float height = height();
        float width = width();
        // Правый край — ИМЕННО ПО ШИРИНЕ СТОПКИ, а не по своей: широкая
        // карточка иначе выезжала бы за общий край.
        float stackRight = rightX + (stackWidth() - width);
        // Вход — пружина с небольшим перелётом за 320 мс; за последние 220 мс
        // жизни карточка уезжает вправо и гаснет.
        float u = Math.min(1f, age / 320f);
        // Spring curve for the entry: at u = 0, off = 1 − 2.4 + 1.4 = 0, so the card starts 90 px
        // to the right; at u = 0.8, off = 1 − 0.0192 + 0.056 ≈ 1.037, about 3 px past its rest
        // position; at u = 1, off = 1 and the entry offset is gone.
        float off = 1f + 2.4f * (u-1)*(u-1)*(u-1) + 1.4f * (u-1)*(u-1);
        // The exit term stays zero until age passes total − 220, then grows quadratically: 110 ms
        // into the exit it adds 0.25 × 230 = 57.5 px, and at age = total it adds the full 230 px.
        stackRight += (1f - off) * 90f + Math.max(0f, age - (total - 220)) / 220f * Math.max(0f, age - (total - 220)) / 220f * 230f;
        // The fade-in reaches full opacity at u = 0.625 (200 ms), and the fade-out is linear over
        // the last 220 ms; past total the value goes negative.
        int cardAlpha = (int)(255 * Math.min(Math.min(1f, u*1.6f), 1f - Math.max(0f, (age - (total-220)))/220f));
        // Below 4 of 255 nothing is drawn, and this also ends the drawing of cards whose age has
        // run past life().
        if (cardAlpha < 4) return;

        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Positions and sizes are truncated to whole pixels here; every draw call below uses these
        // ints.
        int x = (int) stackRight, yy = (int) y, w = (int) width, h = (int) height;

        UiPixel.frame(matrices, x, yy, w, h, UiPixel.DARK, cardAlpha);
        // Узкая полоса цвета слева: сразу видно тип.
        net.minecraft.class_332.method_25294(matrices, x + 3, yy + 3, x + 5, yy + h - 3, UiPixel.mul(0xFF000000 | col, cardAlpha));

        // Иконка в рамке, слегка покачивается по синусу.
        int ix = x + 9, iyy = yy + (h - 28) / 2;
        // The icon box is 28 px square and centred vertically; the texture is drawn at 24×24 from
        // its full 32×32 image, inset by 2 px.
        UiPixel.frame(matrices, ix, iyy, 28, 28, UiPixel.VIOLET, cardAlpha);
        mc.method_1531().method_22813(new net.minecraft.class_2960("quavavio", "textures/gui/notice/" + icon + ".png"));
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.color4f(1f, 1f, 1f, cardAlpha / 255f);
        // sin(age / 320) rounded gives −1, 0 or 1, a one-pixel bob with a period of about two
        // seconds.
        net.minecraft.class_332.method_25293(matrices, ix + 2, iyy + 2 + (int)Math.round(Math.sin(age / 320.0) * 1), 24, 24, 0f, 0f, 32, 32, 32, 32);
        // The tint is shared render state, so it is reset to opaque white; otherwise whatever is
        // drawn next would inherit the card's alpha.
        com.mojang.blaze3d.systems.RenderSystem.color4f(1f, 1f, 1f, 1f);

        // Заголовок цветом типа; без суммы и с одной строкой — чуть ниже.
        int textX = x + 44, titleY = yy + (amount != null || lines.size() > 1 ? 6 : 8);
        mc.field_1772.method_1720(matrices, head, textX, titleY, UiPixel.mul(0xFF000000 | col, cardAlpha));
        // Слитые одинаковые уведомления: «xN» справа в заголовке.
        if (count > 1) {
            String tail = "x" + count;
            // Right-aligned by measuring the text: x + w − text width − 8.
            mc.field_1772.method_1720(matrices, tail, x + w - mc.field_1772.method_1727(tail) - 8, titleY,
                    UiPixel.mul(0xFF000000 | col, cardAlpha));
        }
        if (amount != null) {
            // Сумма отдельной строкой, описание под ней.
            mc.field_1772.method_1720(matrices, amount, textX, yy + 18, UiPixel.mul(0xFFFFE9A8, cardAlpha));
            // With an amount, only the first description line is shown. Both branches read
            // lines.get(0), so a card needs at least one line.
            mc.field_1772.method_1720(matrices, lines.get(0), textX, yy + 30, UiPixel.mul(0xFFE4D6FF, cardAlpha));
        } else {
            // A single line sits at y + 20. With more lines the first sits at 18 and line i at 18
            // + i × 12, so the third line (i = 2) lands at y + 42.
            int line0 = lines.size() > 1 ? 18 : 20;
            // Все строки описания, по 12 пикселей на строку.
            mc.field_1772.method_1720(matrices, lines.get(0), textX, yy + line0, UiPixel.mul(0xFFE4D6FF, cardAlpha));
            for (int i = 1; i < lines.size(); i++)
                mc.field_1772.method_1720(matrices, lines.get(i), textX, yy + 18 + i * 12, UiPixel.mul(0xFFE4D6FF, cardAlpha));
        }

        // Полоска оставшегося времени жизни внизу карточки.
        int track = (w - 12), left = (int)(track * Math.max(0f, 1f - (float)age / total));
        // The bar shrinks from track = w − 12 to zero. For example, w = 250 at a quarter of the
        // lifetime gives left = (int)(238 × 0.75) = 178 px.
        net.minecraft.class_332.method_25294(matrices, x + 6, yy + h - 4, x + 6 + left, yy + h - 3, UiPixel.mul(0xFF000000 | col, cardAlpha));
    }

    private static float stackWidth() {
        // −1 marks "not read yet". A failed read stores 250, so reflection is attempted at most
        // once per run.
        if (widthOf < 0f) {
            try {
                java.lang.reflect.Field w = Class.forName("net.quavavio.autoconnect.ui.ChatNotice").getDeclaredField("WIDTH");
                w.setAccessible(true);
                widthOf = w.getFloat(null);
            } catch (Throwable t) { widthOf = 250f; }
        }
        return widthOf;
    }

    private static String topicOf(java.util.List<String> lines) {
        try {
            if (topicMethod == null) {
                // topic is looked up as taking one List parameter, and it is invoked with a null
                // receiver, so it must be static.
                topicMethod = Class.forName("net.quavavio.autoconnect.ui.ChatNotice").getDeclaredMethod("topic", java.util.List.class);
                topicMethod.setAccessible(true);
            }
            // Any failure, including a result that is not a String, becomes null, and the caller
            // then keeps the title chosen by kind.
            return (String) topicMethod.invoke(null, lines);
        } catch (Throwable t) { return null; }
    }

}
