/*
 * Parses a semicolon-separated offer, shows it as a scaled modal panel where the player picks a
 * key quantity, and after a second confirmation sends the key id and quantity to the server in a
 * custom payload. Each render pass rebuilds the clickable areas: button() stores a rectangle in
 * hits and its action at the same index in actions. method_25402 tests the mouse position that the
 * last render converted to layout units against them. The confirm flag switches between the
 * selection view and the confirmation view.
 */
package net.quavavio.autoconnect.ui;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2540;
import net.minecraft.class_2585;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Модальное окно покупки ключей. Данные приходят строкой (…;id;name;price;balance;limit).
 * Цена указана за один ключ; экран даёт выбрать количество, считает итог и после подтверждения
 * отправляет покупку на сервер.
 *
 * <p>Кнопки рисуются по макету W×H в единицах экрана, масштабированному под окно; клики
 * проверяются по координатам мыши в тех же единицах. Длинные строки ужимаются по ширине.</p>
 */
public final class KeyShopScreen extends class_437 {

    // размер макета в единицах экрана
    private static final int W = 440, H = 250;
    /**
     * Colours are packed ARGB written as signed ints; frame() lays OUTLINE under every fill.
     */
    private static final int OUTLINE = -16120804;
    /** цвета рамок: заливка, светлый край, тёмный край */
    private static final int[] VIOLET = {-9422100, -3232513, -12707178}; // минус/плюс
    private static final int[] GREEN = {-14505360, -6227256, -15839690};   // купить, выбранное количество
    private static final int[] DARK = {-14412720, -10729834, -15595472};
    private static final int[] GOLD = {-2583532, -5990, -8761848};
    private static final int[] RED = {-3654568, -22344, -9694168};       // не хватает денег

    /**
     * Screen last scheduled by open(); closeIfOpen compares it with the current screen so that it
     * never closes a different one.
     */
    private static KeyShopScreen active;

    private final String id, name;
    private final long price, balance;
    private final int limit;
    /**
     * Kept at least 1 by every button, but it may exceed what the balance covers, which is why
     * render derives left each frame.
     */
    private int qty = 1;

    /**
     * Mouse position in layout units, written by render and read by button() and method_25402.
     */
    private int mx, my;
    // области кнопок в единицах макета и их действия (по одному индексу)
    private final List<int[]> hits = new ArrayList<>();
    private final List<Runnable> actions = new ArrayList<>();
    private boolean confirm;
    /**
     * Per star: horizontal fraction, vertical fraction, and a speed and flicker factor in 0.3 to
     * 1.3.
     */
    private final float[][] stars = new float[70][3];
    private final long opened = System.currentTimeMillis();

    private KeyShopScreen(String id, String name, long price, long balance, int limit) {
        super(new class_2585("Покупка ключей"));
        this.id = id; this.name = name; this.price = price; this.balance = balance; this.limit = limit;
        // The fixed seed gives the same star layout every time the screen opens.
        Random r = new Random(4L);
        for (float[] s : stars) { s[0] = r.nextFloat(); s[1] = r.nextFloat(); s[2] = 0.3f + r.nextFloat(); }
    }

    public static void open(String payload) {
        // Field 0 is ignored; fields 1 to 5 are id, name, price, balance and limit, e.g.
        // "x;k1;Gold;100;1000;24". Shorter payloads and unparsable numbers are dropped silently.
        String[] p = payload.split(";");
        if (p.length < 6) return;
        class_310 c = class_310.method_1551();
        try {
            KeyShopScreen s = new KeyShopScreen(p[1], p[2], Long.parseLong(p[3]), Long.parseLong(p[4]), Integer.parseInt(p[5]));
            // Setting active and showing the screen run together as one task on the client's
            // queue.
            c.execute(() -> { active = s; c.method_1507(s); });
        } catch (NumberFormatException ignored) { /* битый payload — игнорируем */ }
    }

    /** Закрывает окно покупки, если оно сейчас открыто. */
    public static void closeIfOpen() {
        class_310 c = class_310.method_1551();
        if (active != null && c.field_1755 == active) c.method_1507(null);
        active = null;
    }

    @Override public boolean method_25421() { return false; }

    /**
     * Returns the most keys the balance buys, capped by limit and never below 1; price is floored
     * at 1 before dividing. Example: balance 1000, price 300, limit 24 gives min(24, 3) = 3;
     * balance 100 still gives 1.
     */
    private int maxQty() { return (int) Math.max(1, Math.min(limit, balance / Math.max(1, price))); }

    private static String spaced(long v) {
        String s = Long.toString(Math.abs(v)); StringBuilder b = new StringBuilder();
        // A space goes before index i when the digits left from i are a multiple of three, so
        // 1234567 becomes "1 234 567"; the sign is re-added outside the groups.
        for (int i = 0; i < s.length(); i++) { if (i > 0 && (s.length() - i) % 3 == 0) b.append(' '); b.append(s.charAt(i)); }
        return v < 0 ? "-" + b : b.toString();
    }

    /** Масштаб макета под окно (×UiScale). */
    private float scale() { return Math.min(this.field_22789 / (float) W, this.field_22790 / (float) H) * UiScale.fit(); }

    /** Звук клика с заданной высотой тона. */
    private void tone(float pitch) {
        class_310.method_1551().method_1483().method_4873(
                new class_1109(new class_2960("minecraft", "ui.button.click"),
                        class_3419.valueOf("MASTER"), 0.7f, pitch, false, 0,
                        class_1113.class_1114.valueOf("NONE"), 0, 0, 0, true));
    }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        // Seconds since opening; drives star drift and twinkle.
        float t = (System.currentTimeMillis() - opened) / 1000f;
        // градиентный фон на весь экран и медленно плывущие мерцающие звёзды
        this.method_25296(m, 0, 0, this.field_22789, this.field_22790, -166590416, -165015982);
        for (float[] s : stars) {
            // Stars drift upward at a speed scaled by s[2]; the double modulo keeps the fraction
            // in [0, 1) after it goes negative, e.g. -0.25 % 1 + 1 = 0.75.
            float sx = s[0] * this.field_22789, sy = ((s[1] - t * 0.02f * s[2]) % 1 + 1) % 1 * this.field_22790;
            // Alpha swings from 10 to 170, phase-shifted by x so stars don't blink in unison.
            int a = (int) (90 + 80 * Math.sin(t * 2.0f * s[2] + s[0] * 20));
            class_332.method_25294(m, (int) sx, (int) sy, (int) sx + 1, (int) sy + 1, (a << 24) | 0xC8A0FF);
        }
        // ox and oy put the scaled W×H layout in the centre of the window.
        float sc = scale(), ox = (this.field_22789 - W * sc) / 2, oy = (this.field_22790 - H * sc) / 2;
        // Same transform in reverse, so hit tests compare directly with layout coordinates: with
        // sc 2 and ox 0, mouse x 440 gives mx 220.
        mx = (int) ((mouseX - ox) / sc); my = (int) ((mouseY - oy) / sc);
        // Only buttons drawn in this pass stay clickable.
        hits.clear(); actions.clear();
        // Everything up to the pop below is drawn in layout units.
        m.method_22903(); m.method_22904(ox, oy, 0); m.method_22905(sc, sc, 1f);
        // шапка с заголовком и основная панель
        frame(m, 90, 4, 260, 18, GOLD); line(m, "ПОКУПКА КЛЮЧЕЙ", 220, 9, 250, 0x3A2400);
        frame(m, 20, 32, 400, 196, DARK);

        // left below zero switches both the balance line and the buy button.
        long total = price * qty, left = balance - total;
        if (!confirm) {
            line(m, name.toUpperCase(), 220, 42, 380, 0xFFE082);
            line(m, "Цена одного ключа: " + spaced(price) + " монет", 220, 56, 380, 0xE4D6FF);
            line(m, "Сколько ключей (не больше " + limit + " за раз)", 220, 74, 380, 0xB4A0E8);
            button(m, 60, 88, 40, 36, "-", VIOLET, () -> { qty = Math.max(1, qty - 1); });
            // ячейка количества
            frame(m, 108, 88, 224, 36, DARK); big(m, String.valueOf(qty), 220, 99, 0xFFFFFF);
            button(m, 340, 88, 40, 36, "+", VIOLET, () -> { qty = Math.min(limit, qty + 1); });
            int[] quick = {1, 5, 10, 24};
            for (int i = 0; i < quick.length; i++) {
                int q = Math.min(quick[i], limit);
                // Quick values are clamped to limit, so with limit 8 they read ×1, ×5, ×8, ×8 and
                // both ×8 buttons turn green when qty is 8.
                button(m, 60 + i * 64, 132, 58, 20, "×" + q, qty == q ? GREEN : DARK, () -> { qty = q; });
            }
            // maxQty() is evaluated once for the label and again when clicked.
            button(m, 316, 132, 64, 20, "МАКС: " + maxQty(), DARK, () -> { qty = maxQty(); });
            line(m, "Итого: " + spaced(total) + " монет", 220, 164, 380, 0xFFE082);
            line(m, (left >= 0 ? "Останется: " + spaced(left) : "Не хватает: " + spaced(-left)) + " монет",
                    220, 176, 380, left >= 0 ? 0xA0FAC8 : 0xFFA8B8);

            button(m, 60, 196, 150, 24, "ОТМЕНА", DARK, this::method_25419);
            // Without enough coins the button gets a null action, so button() draws it inactive
            // and registers no hit area.
            if (left >= 0) button(m, 230, 196, 150, 24, "КУПИТЬ", GREEN, () -> confirm = true);
            else button(m, 230, 196, 150, 24, "НЕ ХВАТАЕТ МОНЕТ", RED, null);
        } else {
            line(m, "ПОДТВЕРДИ ПОКУПКУ", 220, 46, 380, 0xFFE082);
            line(m, qty + " × " + name, 220, 84, 380, 0xFFFFFF);
            line(m, "К оплате: " + spaced(total) + " монет", 220, 108, 380, 0xFFE082);
            line(m, "Останется: " + spaced(left) + " монет", 220, 124, 380, 0xA0FAC8);
            line(m, "Деньги спишутся сразу, ключи придут на аккаунт.", 220, 152, 380, 0xB4A0E8);

            button(m, 60, 196, 150, 24, "НАЗАД", DARK, () -> confirm = false);
            button(m, 230, 196, 150, 24, "ПОДТВЕРДИТЬ", GREEN, () -> {
                class_310 c = class_310.method_1551();
                if (c.method_1562() != null) {
                    // One request byte followed by UTF-8 "id;qty", e.g. "k1;5", sent only when
                    // method_1562 returns a handler; the screen closes either way.
                    class_2540 out = new class_2540(Unpooled.buffer());
                    out.writeByte(0x42); // код запроса покупки
                    out.writeBytes((id + ";" + qty).getBytes(StandardCharsets.UTF_8));
                    c.method_1562().method_2883(new class_2817(new class_2960("quavavio", "path"), out));
                }
                method_25419();
            });
        }
        m.method_22909();
        // поверх панели покупки, вне её масштаба
        ReceiptHud.render(m);
    }

    @Override
    public boolean method_25402(double px, double py, int button) {
        // Other mouse buttons are consumed without acting.
        if (button != 0) return true;
        // Uses mx and my from the last render, not px and py; the first matching area in draw
        // order runs, and break stops any later overlapping one.
        for (int i = 0; i < hits.size(); i++) {
            int[] r = hits.get(i);
            if (mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]) {
                tone(1.0f); actions.get(i).run(); break; }
        }
        return true;
    }

    private void line(class_4587 m, String t, int cx, int y, int maxW, int c) {
        // Only shrinks, never enlarges: a 500-unit string with maxW 380 is drawn at 0.76; empty
        // text divides to infinity and so gets scale 1.
        float f = Math.min(1f, (float) maxW / (float) this.field_22793.method_1727(t));
        m.method_22903(); m.method_22904(cx, y, 0); m.method_22905(f, f, 1f);
        // Drawing at minus half the width after translating to cx centres the text on cx.
        this.field_22793.method_1720(m, t, -this.field_22793.method_1727(t) / 2f, 0, c);
        m.method_22909();
    }

    /** Крупная строка (для счетчика количества), по центру. */
    private void big(class_4587 m, String t, int cx, int y, int c) {
        // Fixed scale with no width fitting, unlike line().
        float f = 2.4f;
        m.method_22903(); m.method_22904(cx, y, 0); m.method_22905(f, f, 1f);
        this.field_22793.method_1720(m, t, -this.field_22793.method_1727(t) / 2f, 0, c);
        m.method_22909();
    }

    /** Кнопка макета с hit-регистрацией; без действия рисуется неактивной. Текст по центру (x+w/2). */
    private void button(class_4587 m, int x, int y, int w, int h, String label, int[] tone, Runnable action) {
        // An inactive button ignores its tone and is always drawn DARK.
        frame(m, x, y, w, h, action != null ? tone : DARK);
        if (action != null && mx >= x && mx < x + w && my >= y && my < y + h)
            class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, 0x2CFFFFFF); // подсветка при наведении
        // (h - 8) / 2 + 1 centres an 8-unit line vertically: h 24 gives y + 9.
        line(m, label, x + w / 2, y + (h - 8) / 2 + 1, w - 8, action != null ? 0xFFFFFF : 0x8C80B0);
        // hits and actions must be added together so their indexes stay paired for method_25402.
        if (action != null) { hits.add(new int[]{x, y, w, h}); actions.add(action); }
    }

    /** Рамка со скошенными углами: контур, заливка, светлый верх-лево и тёмный низ-право. */
    private static void frame(class_4587 m, int x, int y, int w, int h, int[] c) {
        // The three outline rectangles, inset on alternating axes, leave the corner pixels empty
        // and form the bevel.
        class_332.method_25294(m, x + 2, y, x + w - 2, y + h, OUTLINE);
        class_332.method_25294(m, x, y + 2, x + w, y + h - 2, OUTLINE);
        class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, OUTLINE);
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + h - 1, c[0]);
        class_332.method_25294(m, x + 1, y + 2, x + w - 1, y + h - 2, c[0]);
        // Light edge along the top and left, inside the outline.
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + 2, c[1]);
        class_332.method_25294(m, x + 1, y + 2, x + 2, y + h - 2, c[1]);
        // Dark edge along the bottom and right.
        class_332.method_25294(m, x + 2, y + h - 2, x + w - 2, y + h - 1, c[2]);
        class_332.method_25294(m, x + w - 2, y + 2, x + w - 1, y + h - 2, c[2]);
    }

}
