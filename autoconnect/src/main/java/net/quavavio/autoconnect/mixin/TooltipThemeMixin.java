package net.quavavio.autoconnect.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quavavio.autoconnect.Notes;
import net.minecraft.class_1738;
import net.minecraft.class_1747;
import net.minecraft.class_1766;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1812;
import net.minecraft.class_1829;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Всплывающая подсказка в виде карточки: у предмета — значок и тип, строки вида
 * «текст (м:сс)» — в две колонки. Появляется, съезжая на 6 px за 120 мс.
 * Строки, начинающиеся с {@code impact:}, не показываются.
 */
@Mixin(value = class_437.class, remap = false)
public abstract class TooltipThemeMixin {

    @Shadow(remap = false) public int field_22789;
    @Shadow(remap = false) public int field_22790;
    @Shadow(remap = false) protected class_327 field_22793;

    /**
     * Non-null only between the head and return of method_25409; method_25417 calls outside that
     * window get no icon and no kind.
     */
    @Unique private class_1799 quavavio$stack = null;
    /**
     * Time at which the current slide-in started.
     */
    @Unique private long quavavio$since = 0L;
    /**
     * Time of the last card frame; a gap of more than 120 ms restarts the slide.
     */
    @Unique private long quavavio$last = 0L;

    @Inject(method = "method_25409(Lnet/minecraft/class_4587;Lnet/minecraft/class_1799;II)V", at = @At("HEAD"), remap = false)
    private void quavavio$item(class_4587 matrices, class_1799 stack, int mouseX, int mouseY, CallbackInfo callback) {
        this.quavavio$stack = stack;
    }

    @Inject(method = "method_25409(Lnet/minecraft/class_4587;Lnet/minecraft/class_1799;II)V", at = @At("RETURN"), remap = false)
    private void quavavio$done(class_4587 matrices, class_1799 stack, int mouseX, int mouseY, CallbackInfo callback) {
        this.quavavio$stack = null;
    }

    // кнопки меню (CustomModelData 71000–71099) — не предмет, значок не рисуем
    @Unique
    private static boolean quavavio$button(class_1799 stack) {
        if (stack.method_7909() != class_1802.field_8407) return false;
        if (stack.method_7969() == null) return false;
        int model = stack.method_7969().method_10550("CustomModelData");
        return model >= 71000 && model <= 71099;
    }

    @Unique
    private static String quavavio$kind(class_1799 stack) {
        class_1792 item = stack.method_7909();
        if (item instanceof class_1812) return "Зелье";
        if (item instanceof class_1829) return "Оружие";
        if (item instanceof class_1738) return "Броня";
        if (item instanceof class_1766) return "Инструмент";
        if (item.method_19263()) return "Еда";
        if (item instanceof class_1747) return "Блок";
        return "Предмет";
    }

    @Inject(method = "method_25417(Lnet/minecraft/class_4587;Ljava/util/List;II)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$card(class_4587 matrices, List<? extends class_5481> lines, int mouseX, int mouseY, CallbackInfo callback) {
        // Cancels first, so the vanilla tooltip never shows, even when this method then returns
        // with nothing drawn (no lines, or a title with no letters or digits and no body).
        callback.cancel();
        if (lines.isEmpty()) return;

        class_1799 stack = this.quavavio$stack;
        boolean item = stack != null && !stack.method_7960() && !quavavio$button(stack);

        // строки вида «текст (м:сс)» выводим в две колонки
        Pattern word = Pattern.compile("^(.+?) \\((\\d+:\\d\\d)\\)$");
        List<Object[]> words = new ArrayList<>();
        int bodyWidth = 0;
        boolean bonus = false;
        boolean extra = false;
        for (int i = 1; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            StringBuilder text = new StringBuilder();
            // One-element array so the lambda can store the method_27716 value of the first style
            // with a non-null method_10973; −1 means none had one.
            int[] first = {-1};
            line.accept((index, style, code) -> {
                if (first[0] < 0 && style.method_10973() != null) {
                    first[0] = style.method_10973().method_27716();
                }
                text.appendCodePoint(code);
                return true;
            });
            String source = text.toString().trim();
            if (source.isEmpty() || source.startsWith("impact:")) continue;
            Matcher matcher = word.matcher(source);
            if (!matcher.matches()) {
                // прочие строки выводим как есть; перед строкой с двоеточием на конце — отступ
                boolean steep = source.endsWith(":");
                // Entry layout: {label or line, time or null, colour, gap-before flag}. A null
                // time marks a plain line drawn as a class_5481, and its flag adds a 5 px gap.
                words.add(new Object[]{line, null, 0xFFFFFF, steep});
                bodyWidth = Math.max(bodyWidth, this.field_22793.method_30880(line));
                continue;
            }
            // красные (0xFF5555) строки — своим цветом; перед первой из них после обычных — разделитель
            boolean boosted = first[0] == 0xFF5555;
            words.add(new Object[]{
                    matcher.group(1),
                    matcher.group(2),
                    boosted ? 0xFF8F8F : 0x8CFFC0,
                    boosted && bonus && !extra,
            });
            extra = extra || boosted;
            bonus = bonus || !boosted;
            int valueWidth = this.field_22793.method_1727(matcher.group(2));
            int labelWidth = this.field_22793.method_1727(matcher.group(1));
            // 18 px is the minimum space between label and time, so a 30 px label with a 20 px
            // time needs 68.
            bodyWidth = Math.max(bodyWidth, labelWidth + valueWidth + 18);
        }

        // есть ли у подсказки какое-то тело (иначе рисовать нечего)
        boolean has = !words.isEmpty();
        if (!has) {
            StringBuilder head = new StringBuilder();
            lines.get(0).accept((i, s, c) -> { head.appendCodePoint(c); return true; });
            // § and the character after it are stripped before the letter-or-digit test, so a
            // title of only formatting codes or symbols gives no card.
            has = head.toString().replaceAll("§.", "").codePoints().anyMatch(Character::isLetterOrDigit);
        }
        if (!has) return;

        int padding = 8;
        int header = item ? 24 : 10;
        // The wider of title (plus 28 for the icon) and body, plus 16. For example, an 80 px item
        // title and a 68 px body give max(108, 68) + 16 = 124, which is then raised to 120 if
        // smaller.
        int width = Math.max(this.field_22793.method_30880(lines.get(0)) + (item ? 28 : 0), bodyWidth) + padding * 2;
        if (item) width = Math.max(width, 120);
        // An item card with two rows, one of them with a gap, is 8 + 24 + 8 + 8 − 2 = 46, plus 2 ×
        // 11, plus 5 = 73.
        int cardHeight = padding + header + (words.isEmpty() ? 0 : 8) + padding - 2;
        for (Object[] entry : words) cardHeight += 11 + ((Boolean) entry[3] ? 5 : 0);

        int x = mouseX + 12;
        int y = mouseY - 14;
        // не влезаем справа — переносим влево от курсора, затем прижимаем к краям экрана
        if (x + width > this.field_22789 - 4) x = mouseX - 12 - width;
        x = Math.max(4, x);
        // Keeps the card at least 4 px from the top and bottom; the top limit wins on screens
        // shorter than the card.
        y = Math.max(4, Math.min(y, this.field_22790 - cardHeight - 4));

        // ease-out сдвиг на 6 px за 120 мс; перерыв в отрисовке дольше 120 мс запускает анимацию заново
        long now = System.currentTimeMillis();
        if (now - this.quavavio$last > 120L) this.quavavio$since = now;
        this.quavavio$last = now;
        double t = Math.min(1.0, (now - this.quavavio$since) / 120.0);
        // The offset is (1 − t)² × 6: 6 px at the start, 1.5 rounded to 2 at 60 ms, and 0 from 120
        // ms on.
        y += (int) Math.round((1.0 - t) * (1.0 - t) * 6.0);

        // карта — поверх ВСЕГО (как настоящая подсказка): смещение на z.
        matrices.method_22903();
        matrices.method_22904(0.0, 0.0, 400.0);
        Notes.card(matrices, x, y, x + width, y + cardHeight, 0xFFFFCE50);
        // Translucent strip behind the header area, inset 2 px from the card sides.
        class_332.method_25294(matrices, x + 2, y + 3, x + width - 2, y + padding + header, 0x30A855F7);

        int text = x + padding;
        if (item) {
            // рамка под значком предмета; заголовок и тип сдвигаем вправо от неё
            Notes.frame(matrices, x + padding - 1, y + padding - 1, 22, 0xFFFFCE50);
            // Title and kind start 28 px past the padding, clear of the 22 px frame.
            int body = x + padding + 28;
            this.field_22793.method_27517(matrices, lines.get(0), body, y + padding + 1, 0xFFFFFF);
            this.field_22793.method_1720(matrices, quavavio$kind(stack), body, y + padding + 12, 0xB7A6E6);
        } else {
            this.field_22793.method_27517(matrices, lines.get(0), text, y + padding, 0xFFFFFF);
        }

        int pointer = y + padding + header;
        if (!words.isEmpty()) {
            // Full-width divider whose first 18 px are overdrawn in the accent colour; rows start
            // 8 px lower.
            class_332.method_25294(matrices, x + padding, pointer + 3, x + width - padding, pointer + 4, 0x90C084FC);
            class_332.method_25294(matrices, x + padding, pointer + 3, x + padding + 18, pointer + 4, 0xFFFFCE50);
            pointer += 8;
        }

        for (Object[] entry : words) {
            if ((Boolean) entry[3]) {
                class_332.method_25294(matrices, x + padding, pointer + 1, x + width - padding, pointer + 2, 0x604A2F90);
                pointer += 5;
            }
            if (entry[1] != null) {
                this.field_22793.method_1720(matrices, (String) entry[0], x + padding, pointer, (Integer) entry[2]);
                // The time is right-aligned by subtracting its width from the inner right edge.
                this.field_22793.method_1720(matrices, (String) entry[1], x + width - padding - this.field_22793.method_1727((String) entry[1]), pointer, 0xF3EEFF);
            } else {
                this.field_22793.method_27517(matrices, (class_5481) entry[0], x + padding, pointer, 0xFFFFFF);
            }
            pointer += 11;
        }
        matrices.method_22909();

        // настоящий предмет 16×16 поверх подложки
        if (item) {
            class_918 renderer = class_310.method_1551().method_1480();
            // field_4730 is raised to 450, above the card's 400 offset, for this call only, and
            // restored afterwards so later item drawing keeps its own depth.
            float depth = renderer.field_4730;
            renderer.field_4730 = 450.0F;
            renderer.method_4023(stack, x + padding + 2, y + padding + 2);
            renderer.field_4730 = depth;
        }
    }

}
