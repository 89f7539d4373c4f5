/*
 * Shows notice cards in the notification column at the top right of the screen. hud() posts a card
 * with a head, a title and a line; receipt() posts a purchase receipt; fromServer() posts a server
 * notice that the F6 action answers. Every card has a key, and posting a key that is still shown
 * updates that card instead of adding another. render() draws the live cards each frame as
 * HudMoreArt sprites in window pixels, below the toasts HudOld placed this frame. Each card slides in
 * and fades out at the end of its life. closeAll() and closeWithAction() start that fade early.
 * demo() posts sample cards for the debug screenshot run.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_4587;

/** Карточки уведомлений справа сверху: информация, чек покупки, сообщения сервера. */
public final class NoticeHud {
    private NoticeHud() {}

    /** Card life, receipt life (HudOld counts a receipt as showing for 8 s), fade-out and slide-in, in ms. */
    private static final long LIFE = 7500, RECEIPT = 8000, FADE = 300, SLIDE = 250;
    /** Cards beyond this many are faded out, oldest first. */
    private static final int MAX = 4;

    /**
     * One card. A receipt has rows, its banner in head and its title as the only line. end is the
     * moment the card is gone; closing a card moves end to FADE from now.
     */
    private static final class Card {
        final String key, head;
        final List<String> lines;
        final List<String[]> rows;
        final boolean action;
        final long born;
        volatile long end;

        Card(String key, String head, List<String> lines, List<String[]> rows, boolean action, long born, long end) {
            this.key = key; this.head = head; this.lines = lines; this.rows = rows;
            this.action = action; this.born = born; this.end = end;
        }

        HudTex.Tex tex() {
            String head = this.head;
            List<String> lines = this.lines;
            if (rows != null) {
                List<String[]> rows = this.rows;
                StringBuilder id = new StringBuilder("notice-receipt|").append(head).append('|').append(lines.get(0));
                for (String[] row : rows) id.append('|').append(row[0]).append('=').append(row[1]);
                return HudTex.get(id.toString(), () -> HudMoreArt.receipt(head, lines.get(0), rows));
            }
            // The head picks the colour and the icon; gift and donation cards use the gold variant.
            String h = head == null ? "" : head.toUpperCase(Locale.ROOT);
            boolean gold = h.equals("ПОДАРОК") || h.equals("ДОНАТ");
            int rgb = h.equals("ПОДАРОК") ? 0xFFC428 : h.equals("ДОНАТ") ? 0xFFB524
                    : h.equals("КЛАН") ? 0x38D9E0 : h.equals("РЕЙД") ? 0xFF4D6D : 0xA77BFF;
            String icon = h.equals("ПОДАРОК") ? "chest" : h.equals("ДОНАТ") ? "crown"
                    : h.equals("КЛАН") ? "friends" : h.equals("РЕЙД") ? "skull" : "info";
            return HudTex.get("notice|" + head + '|' + lines, () -> HudMoreArt.toast(head, lines, rgb, icon, gold));
        }
    }

    /** Cards in posting order, drawn top to bottom. Guarded by itself: posts may come off the render thread. */
    private static final List<Card> CARDS = new ArrayList<>();

    /** Posts an information card: head (ИНФОРМАЦИЯ, ПОДАРОК, ДОНАТ, КЛАН, РЕЙД ...) over two text lines. */
    public static void hud(String head, String title, String line, String key) {
        post(key, head, Arrays.asList(title, line), null, false, LIFE);
    }

    /** Posts a receipt: the banner headline, the title under it and {label, value} rows. */
    public static void receipt(String banner, String title, List<String[]> rows, String key) {
        post(key, banner, Arrays.asList(title), new ArrayList<>(rows), false, RECEIPT);
    }

    /** Posts a notice the server sent; the same text sent again refreshes the card. */
    public static void fromServer(String head, String title, String line) {
        post("server|" + head + '|' + title + '|' + line, head, Arrays.asList(title, line), null, true, LIFE);
    }

    private static void post(String key, String head, List<String> lines, List<String[]> rows, boolean action, long life) {
        long now = System.currentTimeMillis();
        synchronized (CARDS) {
            CARDS.removeIf(c -> now >= c.end);
            for (int i = 0; i < CARDS.size(); i++) {
                // A known key keeps its place and its slide-in, takes the new text and lives on
                // from now, even if it was already fading.
                if (CARDS.get(i).key.equals(key)) {
                    CARDS.set(i, new Card(key, head, lines, rows, action, CARDS.get(i).born, now + life));
                    return;
                }
            }
            CARDS.add(new Card(key, head, lines, rows, action, now, now + life));
            int open = 0;
            for (Card c : CARDS) if (c.end - now > FADE) open++;
            for (Card c : CARDS) {
                if (open <= MAX) break;
                if (c.end - now > FADE) { c.end = now + FADE; open--; }
            }
        }
    }

    /** Fades out every card (F8). */
    public static void closeAll() {
        close(false);
    }

    /** Fades out the server notices, which the F6 action has just answered. */
    public static void closeWithAction() {
        close(true);
    }

    private static void close(boolean onlyAction) {
        long now = System.currentTimeMillis();
        synchronized (CARDS) {
            for (Card c : CARDS) if (!onlyAction || c.action) c.end = Math.min(c.end, now + FADE);
        }
    }

    /** Sample cards for the debug screenshots: 0 the information cards, any other the receipt set. */
    public static void demo(int set) {
        if (set == 0) {
            hud("ИНФОРМАЦИЯ", "Покупка успешна", "Списано 1 500 монет", "demo-buy");
            hud("ПОДАРОК", "Ежедневная награда готова!", "Нажми Esc и «Забрать»", "demo-reward");
            fromServer("ПУТЬ НОВИЧКА", "Задание выполнено", "F6 · открыть путь");
        } else {
            receipt("-1 500 монет", "Алмазный меч", Arrays.asList(new String[]{"Получено", "x1"},
                    new String[]{"Списано", "1 500"}, new String[]{"Остаток", "3 500"},
                    new String[]{"Валюта", "монеты"}), "demo-receipt");
            hud("КЛАН", "Steve зовёт на помощь!", "Метка на экране показывает куда", "demo-help");
            hud("ДОНАТ", "Скидка на привилегии 30%", "Смотри раздел «Привилегии» в меню Esc", "demo-sale");
        }
    }

    private static float px(float v) {
        return v * HudArt.k;
    }

    /** Draws the cards; call once a frame with the GUI-scaled matrix stack. */
    public static void render(class_4587 m) {
        long now = System.currentTimeMillis();
        List<Card> cards;
        synchronized (CARDS) {
            CARDS.removeIf(c -> now >= c.end);
            if (CARDS.isEmpty()) return;
            cards = new ArrayList<>(CARDS);
        }
        class_1041 win = class_310.method_1551().method_22683();
        int w = win.method_4489(), h = win.method_4506();
        double gui = win.method_4495();
        float prev = HudArt.k;
        // Same sprite scale as the custom HUD, so the cards match its toasts.
        HudArt.k = Math.round(UiScale.pixels() * HudConfig.scale() * 50) / 50f;
        m.method_22903();
        // Window pixels, lifted above the other GUI layers.
        m.method_22905((float) (1 / gui), (float) (1 / gui), 1f);
        m.method_22904(0, 0, 400);
        try {
            // While the custom HUD drew HudOld's toast column in the last frames, HudPlace knows the
            // screen and the other blocks: the cards follow the toasts block and keep clear of them.
            // Otherwise (HUD off, title screen) they stack from the top right corner.
            boolean laid = now - HudOld.stackAt < 250;
            float right = w - px(20) + (laid ? HudPlace.dx("toasts") : 0);
            float y = !laid ? px(12) : HudOld.stackEnd > 0 ? HudOld.stackEnd : HudOld.toastsTop(h);
            for (Card c : cards) {
                HudTex.Tex t = c.tex();
                float x = Math.max(0, Math.min(w - t.w, right - t.w));
                float cy = laid ? HudPlace.clearToastY(x, y, t.w, t.h, px(8)) : y;
                if (Float.isNaN(cy) || cy + t.h > h) break;
                // Slides in from px(80) to the right over SLIDE ms and fades over the last FADE ms.
                float in = Math.min(1f, (now - c.born) / (float) SLIDE);
                float alpha = Math.min(in, Math.min(1f, (c.end - now) / (float) FADE));
                HudTex.draw(m, t, x + (1 - in) * px(80), cy, alpha);
                y = cy + t.h + px(12);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            m.method_22909();
            HudArt.k = prev;
        }
    }
}
