/*
 * Shows a scaled, centred help panel: a scrollable list of sections on the right, a card for the
 * selected one on the left, and a bottom row of fixed buttons. The section data is a static table
 * that is parsed as it is drawn. Every frame, method_25394 converts the mouse position into panel
 * units, draws everything and rebuilds the list of clickable rectangles. The click handler runs
 * the first rectangle that contains that last converted position. The scroll and key handlers
 * change only scroll and selected, and the next frame clamps scroll and shows the result.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public final class HelpScreen extends class_437 {

    /**
     * Logical panel size; all drawing below uses these units before scaling by sc.
     */
    private static final int W = 440;
    private static final int H = 250;
    private static final int OUTLINE = -16120804;
    /**
     * Each triplet is passed to frame as fill, top-left edge and bottom-right edge colours.
     */
    private static final int[] VIOLET = {-9422100, -3232513, -12707178};
    private static final int[] GREEN = {-14505360, -6227256, -15839690};
    private static final int[] DARK  = {-14412720, -10729834, -15595472};

    // Каждый раздел: заголовок, иконка, строки, затем "|" и пары кнопок (надпись, действие)
    private static final String[][] SECTIONS = {
        {"СТАРТ", "map",
            "Первым делом: /rtp, случайная точка мира.",
            "Там поставь дом: /sethome. Вернуться: /home.",
            "На спавн в любой момент: /spawn.",
            "Первые 30 минут тебя защищает щит от PvP.",
            "Снять защиту раньше: слово !пвп.",
            "Шаги и награды новичка: слово !путь.",
            "Все разделы сервера: /menu.",
            "|", "ПУТЬ НОВИЧКА", "chat:!путь",
            "СЛУЧАЙНАЯ ТОЧКА", "cmd:rtp"},
        {"ДЕНЬГИ", "gold_ingot",
            "Скупщик платит монетами за добычу: /seller.",
            "Автоскупка продаёт сама, пока ты копаешь.",
            "Аукцион: /ah. Выставить предмет: /ah sell цена.",
            "Магазин за монеты: /dshop, за импакты: /shop.",
            "Монеты дают и шаги Пути новичка: !путь.",
            "|", "СКУПЩИК", "cmd:seller",
            "АУКЦИОН", "cmd:ah"},
        {"КЕЙСЫ И СЕТЫ", "ender_eye",
            "Ключи дают за ивенты, друзей и покупки.",
            "Открыть кейс: /warp case.",
            "Нет места под приз: он ждёт на складе, слово !склад.",
            "Сеты: три коллекции из частей.",
            "Части падают только из топовых кейсов.",
            "Награды: титулы, бонус к ферме, крылья.",
            "Дубликаты можно обменять на монеты.",
            "|", "КЕЙСЫ", "chat:!кейсы", "СЕТЫ", "chat:!сеты"},
        {"БОИ", "netherite_sword",
            "/pvp: нажми на карточку, тебе найдут соперника.",
            "Поиск можно отменить в том же окне.",
            "/power: сила твоего набора, считается сама.",
            "Щит новичка держится 30 минут.",
            "Снять его раньше: слово !пвп.",
            "|", "ПОЕДИНОК", "cmd:pvp",
            "СИЛА НАБОРА", "cmd:power"},
        {"БОССЫ И РЕЙДЫ", "totem_of_undying",
            "Мировые боссы появляются сами, координаты приходят в чат.",
            "Рейдовый рог зовёт боссов на чужую базу.",
            "Они сами прокапывают путь к сердцу базы.",
            "Стены на пути они ломают.",
            "|", "ИВЕНТЫ", "cmd:events"},
        {"ЗАМОК", "netherite_scrap",
            "Обломки в замке открываются отмычкой.",
            "Это мини-игра: попади в зелёную зону.",
            "Пока взламываешь, тебя видно всем.",
            "Телепорт в замок: /warp castle.",
            "|", "В ЗАМОК", "cmd:warp castle"},
        {"ТАНЦЫ", "music_disc_cat",
            "16 танцев, у каждого своя музыка.",
            "Зажми колесо мыши и выбери танец.",
            "Закончить танец: Enter.",
            "Присоединиться к танцу рядом: Alt + J.",
            "Один танцующий на 30 блоков, потом пауза 15 секунд.",
            "Хочешь станцевать вместе: подойди и нажми Alt + J.",
            "|"},
        {"ГОЛОС И РАЦИЯ", "bell",
            "Голос слышно примерно на 48 блоков.",
            "Рация клана: зажми Alt + B и говори.",
            "Предсмертный крик длится 3 секунды.",
            "Выключить и включить крик: слово !deathmic.",
            "|", "МЕНЮ ГОЛОСА", "cmd:voice"},
        {"ТЕЛЕПОРТЫ", "ender_pearl",
            "/rtp: случайная точка мира.",
            "/sethome и /home: твой дом.",
            "/spawn: спавн.", "/warp seller: скупщик.",
            "/warp case: кейсы.", "/warp castle: замок.",
            "/warp farmer: ферма.",
            "|", "КЕЙСЫ", "cmd:warp case",
            "СКУПЩИК", "cmd:warp seller"},
        {"КЛАВИШИ И СЛОВА", "writable_book",
            "Колесо мыши: танцы.",
            "Alt + J: к танцу рядом.  Enter: закончить танец.",
            "Alt + B: рация клана.",
            "!кейсы  !сеты  !склад: призы и коллекции.",
            "!путь: шаги новичка.  !пвп: снять защиту.",
            "!deathmic: крик вкл/выкл.  !гайд: гид по клиенту.",
            "|"},
    };

    /**
     * A clickable rectangle in panel units with half-open bounds, so x + w itself falls outside.
     */
    private static final class Hit {
        final int x, y, w, h; final Runnable action;
        Hit(int x, int y, int w, int h, Runnable a) { this.x = x; this.y = y; this.w = w; this.h = h; this.action = a; }
    }
    /**
     * Rebuilt on every draw, so clicks always match what was last drawn.
     */
    private final List<Hit> hits = new ArrayList<>();

    private final long opened = System.currentTimeMillis();
    /**
     * Per star: horizontal position, starting vertical position, and a speed factor in [0.3, 1.3)
     * that also sets brightness rate and size.
     */
    private final float[][] stars = new float[80][3];
    /**
     * selected indexes SECTIONS; mx and my hold the mouse in panel units from the last frame.
     */
    private int selected = 0, mx, my;
    /**
     * Index of the first visible list row; handlers may push it out of range, and the next draw
     * clamps it.
     */
    private int scroll = 0;
    private static final int ROWS = 7;

    // Сколько стартовых звуков уже сыграно
    private int sounded = 0;

    public HelpScreen() {
        super(new class_2585("Помощь"));
        // A fixed seed gives the same star layout every time the screen opens.
        Random r = new Random(11);
        for (float[] s : stars) { s[0] = r.nextFloat(); s[1] = r.nextFloat(); s[2] = 0.3f + r.nextFloat(); }
    }

    @Override public boolean method_25421() { return false; }

    private static float ease(float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Cubic ease-out on a clamped input: 0 maps to 0 and 1 maps to 1; for example t = 0.3
        // gives 1 - 0.7^3 = 0.657.
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    private static void tone(String path, float pitch) {
        // Plays at volume 0.7 with the given pitch; the sound id is always under the minecraft
        // namespace.
        class_310.method_1551().method_1483().method_4873(new class_1109(
            new class_2960("minecraft", path), class_3419.valueOf("MASTER"),
            0.7f, pitch, false, 0,
            class_1113.class_1114.valueOf("NONE"), 0.0, 0.0, 0.0, true));
    }

    private void icon(class_4587 m, String item, int x, int y, int s) {
        class_310.method_1551().method_1531().method_22813(
            new class_2960("minecraft", "textures/item/" + item + ".png"));
        // Draws the 16x16 item texture stretched to an s by s square.
        class_332.method_25293(m, x, y, s, s, 0, 0, 16, 16, 16, 16);
    }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        // Seconds since the screen was created; drives every animation and the opening sounds.
        float t = (System.currentTimeMillis() - opened) / 1000f;
        // Фон: градиент + далёкие звёзды
        method_25296(m, 0, 0, field_22789, field_22790, -166590416, -165015982);
        for (float[] s : stars) {
            int sx = (int) (s[0] * field_22789);
            // Stars drift upward at 0.02 * speed per second; the double modulo keeps negatives in
            // range, e.g. s[1] = 0.1, t = 10, speed 1 gives -0.1, which becomes 0.9.
            int sy = (int) (((s[1] - t * 0.02f * s[2]) % 1f + 1f) % 1f * field_22790);
            // Alpha swings between 10 and 170 and is placed in the top byte of the colour.
            int alpha = (int) (90 + 80 * Math.sin(t * 2 * s[2] + s[0] * 20));
            int z = s[2] > 1f ? 2 : 1;
            class_332.method_25294(m, sx, sy, sx + z, sy + z, (alpha << 24) | 0x00C8A0FF);
        }
        // Two chimes, one per frame at most: the first after 0.10 s at pitch 1.0, the second after
        // 0.22 s at pitch 1.25.
        if (sounded < 2 && t > 0.10f + sounded * 0.12f) {
            tone("block.note_block.chime", 1.0f + sounded * 0.25f); sounded++;
        }

        // sc fits the 440x250 panel inside the window, times UiScale.fit(); ox and oy centre it.
        float sc = Math.min(field_22789 / (float) W, field_22790 / (float) H) * UiScale.fit();
        float ox = (field_22789 - W * sc) / 2f, oy = (field_22790 - H * sc) / 2f;
        // Inverse of the transform pushed below; with sc = 2 and ox = 0, mouseX 300 becomes mx
        // 150.
        mx = (int) ((mouseX - ox) / sc); my = (int) ((mouseY - oy) / sc);
        hits.clear();
        // Pushed here and popped at the end of the method, so the panel transform covers only this
        // screen's drawing.
        m.method_22903(); m.method_22904(ox, oy, 0); m.method_22905(sc, sc, 1);

        // Шапка экрана
        frame(m, 100, 4, 240, 18, VIOLET);
        line(m, "ПОМОЩЬ ПО СЕРВЕРУ", 220, 9, 230, 16769154);
        // Точки-искры вокруг заголовка
        for (int i = 0; i < 6; i++) {
            // Six sparks spaced pi/3 apart circle an 128 by 8 ellipse around the title at 1.5
            // rad/s.
            double a = t * 1.5 + i * Math.PI / 3;
            int px = 220 + (int) (Math.cos(a) * 128), py = 13 + (int) (Math.sin(a) * 8);
            class_332.method_25294(m, px, py, px + 2, py + 2, i % 2 == 0 ? -10662 : -36904);
        }

        // Прокручиваемый список разделов
        int maxScroll = Math.max(0, SECTIONS.length - ROWS);
        // Clamping happens here rather than in the wheel handler; with 10 sections and 7 rows,
        // scroll stays within 0..3.
        scroll = Math.max(0, Math.min(maxScroll, scroll));
        // The list slides in from 60 units to the right over the first third of a second; at t =
        // 0.1 the offset is 0.343 * 60, which truncates to 20.
        int listSlide = (int) ((1f - ease(t * 3f)) * 60f);
        boolean canUp = scroll > 0, canDown = scroll < maxScroll;
        // Disabled arrows register no hit, so their actions only run while a move is possible.
        arrow(m, 306 + listSlide, 28, "\u25B2", canUp, () -> scroll = Math.max(0, scroll - 1));
        arrow(m, 306 + listSlide, 179, "\u25BC", canDown, () -> scroll = Math.min(maxScroll, scroll + 1));
        for (int row = 0; row < ROWS; row++) {
            int i = scroll + row;
            // Stops early when fewer than ROWS sections remain below scroll.
            if (i >= SECTIONS.length) break;
            // The lambda needs an effectively final copy of the row's section index.
            final int fi = i;
            int rx = 306 + listSlide, ry = 44 + row * 19;
            boolean sel = fi == selected;
            boolean over = mx >= rx && mx < rx + 126 && my >= ry && my < ry + 17;
            frame(m, rx, ry, 126, 17, sel ? VIOLET : DARK);
            if (over && !sel)
                class_332.method_25294(m, rx + 1, ry + 1, rx + 125, ry + 16, 0x22FFFFFF);
            left(m, SECTIONS[fi][0], rx + 8, ry + 5, 110, sel ? 16777215 : 11837672);
            // Row hits are added after the arrows and before the card buttons, which sets which
            // action a click tries first.
            hits.add(new Hit(rx, ry, 126, 17, () -> { selected = fi; tone("ui.button.click", 1.2f); }));
        }
        if (maxScroll > 0) {
            int sbx = 433 + listSlide, sbY = 44, sbH = 131;
            class_332.method_25294(m, sbx, sbY, sbx + 2, sbY + sbH, -15595472);
            // Thumb length is proportional to visible rows, at least 12: 131 * 7 / 10 = 91.
            int thumb = Math.max(12, sbH * ROWS / SECTIONS.length);
            // The thumb travels the remaining 40 units; at scroll 3 of 3 it starts at 84. The
            // maxScroll > 0 guard avoids dividing by zero.
            int ty = sbY + (sbH - thumb) * scroll / maxScroll;
            class_332.method_25294(m, sbx, ty, sbx + 2, ty + thumb, -3232513);
        }

        // Карточка раздела — выезжает при открытии экрана
        String[] sec = SECTIONS[selected];
        // The card drops in from 40 units above, in step with the list slide.
        int cslide = (int) ((1f - ease(t * 3f)) * 40f);
        int cx = 8, cy = 28 - cslide, cw = 290, ch = 172;
        frame(m, cx, cy, cw, ch, DARK);
        icon(m, sec[1], cx + 10, cy + 6, 16);
        left(m, sec[0], cx + 32, cy + 10, 250, 16769154);
        class_332.method_25294(m, cx + 8, cy + 26, cx + cw - 8, cy + 27, -10729834);
        int ty = cy + 34;
        // Текстовые строки до разделителя, кнопки после
        int sepIdx = -1;
        // Index 0 is the title and index 1 the icon name, so text starts at index 2 and stops at
        // the first "|".
        for (int k = 2; k < sec.length; k++) {
            if (sec[k].equals("|")) { sepIdx = k; break; }
            // Even and odd indices alternate between two text colours.
            left(m, sec[k], cx + 10, ty, cw - 20, k % 2 == 0 ? 14997247 : 13155568);
            // Lines are spaced 13 units apart; seven lines end at offset 125, just above the
            // buttons at 144.
            ty += 13;
        }
        if (sepIdx >= 0) {
            int c2 = 0;
            // After the separator come label/action pairs; the k + 1 bound ignores a trailing
            // label without an action, and a section ending in "|" gets no buttons.
            for (int k = sepIdx + 1; k + 1 < sec.length; k += 2, c2++) {
                final String action = sec[k + 1];
                // Buttons step 141 units to the right, so two 133-wide buttons fit the 290-wide
                // card; the first is always green.
                button(m, cx + 8 + c2 * 141, cy + 144, 133, sec[k], c2 == 0 ? GREEN : VIOLET, () -> perform(action));
            }
        }

        // Нижний ряд
        button(m, 8, 210, 140, "ПУТЬ НОВИЧКА", VIOLET, () -> perform("chat:!путь"));
        button(m, 154, 210, 144, "ВСЕ РАЗДЕЛЫ: /menu", VIOLET, () -> perform("cmd:menu"));
        // Closes the screen directly, without going through perform.
        button(m, 306, 210, 126, "ЗАКРЫТЬ", DARK, this::method_25419);
        // Shows a 1-based position, e.g. "3 из 10".
        line(m, "Колесо мыши, стрелки и цифры листают разделы: " + (selected + 1) + " из " + SECTIONS.length,
            220, 236, 420, 9207984);

        m.method_22909();
    }

    private void keepVisible() {
        if (selected < scroll) scroll = selected;
        // Scrolls only as far as needed; selected 9 with scroll 0 gives scroll 3.
        if (selected >= scroll + ROWS) scroll = selected - ROWS + 1;
    }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        // Moves one row per event whatever the magnitude; a positive amount scrolls up, and a zero
        // amount does nothing.
        scroll -= (int) Math.signum(amount);
        return true;
    }

    private void arrow(class_4587 m, int x, int y, String label, boolean enabled, Runnable action) {
        frame(m, x, y, 126, 14, enabled ? VIOLET : DARK);
        line(m, label, x + 63, y + 3, 100, enabled ? 16777215 : 6047382);
        if (enabled) {
            // Hover highlight and hit use the same 126 by 14 bounds as the frame.
            boolean over = mx >= x && mx < x + 126 && my >= y && my < y + 14;
            if (over)
                class_332.method_25294(m, x + 1, y + 1, x + 125, y + 13, 754974719);
            hits.add(new Hit(x, y, 126, 14, action));
        }
    }

    private void perform(String action) {
        class_310 c = class_310.method_1551();
        // With no c.field_1724 nothing happens and the screen stays open.
        if (c.field_1724 == null) return;
        // The screen is closed before anything is sent.
        method_25419();
        // "cmd:warp castle" sends "/warp castle"; "chat:!путь" sends "!путь" as written, and any
        // other prefix only closes the screen.
        if (action.startsWith("cmd:")) c.field_1724.method_3142("/" + action.substring(4));
        else if (action.startsWith("chat:")) c.field_1724.method_3142(action.substring(5));
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        int n = SECTIONS.length;
        if (key == 264 || key == 265) {
            // Key 264 steps forward and 265 steps back, both wrapping; adding n - 1 instead of
            // subtracting 1 keeps the sum non-negative, so 0 goes back to 9.
            selected = (selected + (key == 264 ? 1 : n - 1)) % n;
            keepVisible();
            tone("ui.button.click", 1.2f); return true;
        }
        // Keys 49 through 57 select section key - 49, so 49 picks the first one; keys past the
        // last section fall through.
        if (key >= 49 && key <= 57 && key - 49 < n) {
            selected = key - 49; keepVisible(); tone("ui.button.click", 1.2f); return true;
        }
        // Any other key goes to the parent handler.
        return super.method_25404(key, scan, mods);
    }

    private void line(class_4587 m, String text, int cx, int y, int maxw, int c) {
        if (text.isEmpty()) return;
        // Shrinks text that is wider than maxw and never enlarges it; the same fit is used by
        // left.
        float s = Math.min(1f, maxw / (float) field_22793.method_1727(text));
        m.method_22903(); m.method_22904(cx, y, 0); m.method_22905(s, s, 1);
        // Drawn at negative half width after the translate, so cx is the text's centre.
        field_22793.method_1720(m, text, -field_22793.method_1727(text) / 2f, 0, c);
        m.method_22909();
    }

    // Текст от левого края (для карточки)
    private void left(class_4587 m, String text, int x, int y, int maxw, int c) {
        if (text.isEmpty()) return;
        float s = Math.min(1f, maxw / (float) field_22793.method_1727(text));
        m.method_22903(); m.method_22904(x, y, 0); m.method_22905(s, s, 1);
        field_22793.method_1720(m, text, 0, 0, c);
        m.method_22909();
    }

    private void button(class_4587 m, int x, int y, int w, String label, int[] colors, Runnable action) {
        int h = 20;
        frame(m, x, y, w, h, colors);
        // The label is centred and fitted to the button width minus 8.
        line(m, label, x + w / 2, y + 7, w - 8, 16777215);
        boolean over = mx >= x && mx < x + w && my >= y && my < y + h;
        if (over) class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, 754974719);
        hits.add(new Hit(x, y, w, h, action));
    }

    private static void frame(class_4587 m, int x, int y, int w, int h, int[] c) {
        // Three overlapping outline rectangles leave the corner pixels empty, giving rounded
        // corners.
        class_332.method_25294(m, x + 2, y, x + w - 2, y + h, OUTLINE);
        class_332.method_25294(m, x, y + 2, x + w, y + h - 2, OUTLINE);
        class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, OUTLINE);
        // Fill uses c[0]; then a c[1] strip along the top and left and a c[2] strip along the
        // bottom and right, inset within the outline.
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + h - 1, c[0]);
        class_332.method_25294(m, x + 1, y + 2, x + w - 1, y + h - 2, c[0]);
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + 2, c[1]);
        class_332.method_25294(m, x + 1, y + 2, x + 2, y + h - 2, c[1]);
        class_332.method_25294(m, x + 2, y + h - 2, x + w - 2, y + h - 1, c[2]);
        class_332.method_25294(m, x + w - 2, y + 2, x + w - 1, y + h - 2, c[2]);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled; every other button is consumed without running anything.
        if (button != 0) return true;
        // Попадание проверяется в координатах панели, посчитанных при отрисовке
        for (Hit h : new ArrayList<>(hits)) {
            // Tests the panel position from the last frame, not the click's own coordinates; the
            // first match in draw order wins.
            if (mx >= h.x && mx < h.x + h.w && my >= h.y && my < h.y + h.h) {
                tone("ui.button.click", 1.0f);
                h.action.run(); break;
            }
        }
        // Always reports the click as handled, even when no hit matched.
        return true;
    }
}
