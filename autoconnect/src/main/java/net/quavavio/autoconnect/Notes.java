/*
 * Draws purchase feedback: a price plate and a receipt card, with the gained item's tooltip,
 * around a given position, plus a top-centre status plate and resource-pack notices. Other code
 * drives it through public volatile statics. plateSince starts the animations, while failed,
 * coins, price and balance choose the text, and pendingPack and packInstalled select the notices.
 * snapshot copies field_7547 before a purchase, and receipt later compares against that copy
 * through findBought to find what was gained. card, frame and round are shared helpers built only
 * from filled rectangles and animated from the wall clock.
 */
package net.quavavio.autoconnect;

import java.util.ArrayList;
import java.util.List;

import net.quavavio.autoconnect.ui.ChatNotice;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_918;

public final class Notes {
    private Notes() {
    }

    public static volatile long buyClicked = 0;
    /**
     * Millisecond timestamp that starts the plate and receipt animations; 0 means none, and
     * snapshot resets it.
     */
    public static volatile long plateSince = 0;
    public static volatile boolean coins = false;
    public static volatile boolean failed = false;
    public static volatile long price = 0;
    /**
     * While non-null, draw shows a persistent F8 notice.
     */
    public static volatile Runnable pendingPack = null;
    public static volatile Object pendingHandler = null;
    public static volatile long packInstalled = 0;
    /**
     * -1 means unknown; because receipt shows the remainder only when balance >= price, -1 hides
     * it for any non-negative price.
     */
    public static volatile long balance = -1;
    /**
     * Copies of each slot, index-aligned with field_7547.
     */
    private static final List<class_1799> before =
        new ArrayList<>();

    public static void snapshot() {
        class_310 client = class_310.method_1551();
        before.clear();
        // Clearing got lets findBought search again for the new purchase.
        got = null;
        plateSince = 0;
        if (client.field_1724 == null) return;
        for (class_1799 stack : client.field_1724.field_7514.field_7547) before.add(stack.method_7972());
    }

    /**
     * Receipt lifetime in ms; the last 350 ms are the exit slide.
     */
    private static final long LIFE = 4200;
    private static class_1799 got = null;
    private static int gotCount = 0;

    // The first slot that grew since the snapshot is taken as the bought item
    private static void findBought() {
        class_310 client = class_310.method_1551();
        // Once got is set this returns early, so the first detection stands until the next
        // snapshot.
        if (got != null || client.field_1724 == null || before.isEmpty()) return;
        class_2371<class_1799> items =
            client.field_1724.field_7514.field_7547;
        for (int i = 0; i < items.size() && i < before.size(); i++) {
            class_1799 old = before.get(i);
            class_1799 now = items.get(i);
            if (now.method_7960()) continue;
            // Counts only growth of the same item, per method_7909 and method_7975; otherwise the
            // whole stack counts. Example: 3 growing to 5 gives 2, and an empty slot now holding 1
            // gives 1.
            boolean same = !old.method_7960() && old.method_7909() == now.method_7909()
                && class_1799.method_7975(old, now);
            int delta = same ? now.method_7947() - old.method_7947() : now.method_7947();
            if (delta > 0) {
                got = now.method_7972();
                gotCount = delta;
                return;
            }
        }
    }

    public static void receipt(class_4587 matrices, int px, int py) {
        long elapsed = System.currentTimeMillis() - plateSince;
        // Draws nothing when no purchase is pending, the purchase failed, or LIFE has passed.
        if (plateSince == 0 || failed || elapsed > LIFE) return;
        findBought();
        class_310 client = class_310.method_1551();
        class_327 font = client.field_1772;
        int screenW = client.method_22683().method_4486();
        int cx = px + 176;

        // enter goes from 0 to 1 over the first 260 ms, and exit goes from 0 to 1 over the final
        // 350 ms.
        double enter = Math.min(1.0, elapsed / 260.0);
        double exit = elapsed > LIFE - 350 ? (elapsed - (LIFE - 350)) / 350.0 : 0;

        // Horizontal slide offset: 60 px at the start, falling quadratically (15 px at 130 ms),
        // then rising to 160 px during exit.
        int h2 = (int) Math.round((1 - enter) * (1 - enter) * 60 + exit * exit * 160);
        String suffix = coins ? " монет" : " импактов";
        String main = "-" + group(price) + suffix;
        matrices.method_22903();
        // Lifts everything by 450 in z; the final pop undoes it.
        matrices.method_22904(0, 0, 450);

        // plateW is used as a half-width, so the plate spans twice the text width plus 28.
        int plateW = font.method_1727(main) + 14;
        int plateX = px + 88;
        // Sinks 1 px per 120 ms, up to 8 px.
        int drop = (int) Math.min(8, elapsed / 120);

        int plateY = Math.max(3, py - 30 - drop - (int) (exit * exit * 60));
        card(matrices, plateX - plateW, plateY, plateX + plateW, plateY + 24, 0xFFFF8F8F);
        matrices.method_22903();
        matrices.method_22904(plateX, plateY + 5, 0);
        // Scale starts at 2.5 and settles to 2.0 by 250 ms.
        float punch = 2.0f + (float) Math.max(0, 0.5 - elapsed / 500.0);
        matrices.method_22905(punch, punch, 1f);
        // Drawing at minus half the width centres the text on the translated origin, so scaling
        // keeps it centred at plateX.
        font.method_1720(matrices, main, -font.method_1727(main) / 2f, 0, 0xFF9E9E);
        matrices.method_22909();

        List<String[]> rows = new ArrayList<>();
        if (got != null) rows.add(new String[]{"Получено", "x" + gotCount});
        rows.add(new String[]{"Списано", group(price)});
        if (balance >= price) rows.add(new String[]{"Остаток", group(balance - price)});
        rows.add(new String[]{"Валюта", coins ? "монеты" : "импакты"});

        // Width fits the space right of cx but stays between 96 and 130, so it can overflow on
        // narrow screens.
        int receiptW = Math.max(96, Math.min(130, screenW - cx - 8));
        int receiptH = 30 + rows.size() * 12;
        // Adding h2 slides the receipt in from the right and out again.
        int left = Math.min(cx + 6, screenW - receiptW - 3) + h2;

        int top = py + 20;
        card(matrices, left, top, left + receiptW, top + receiptH, 0xFF8CFFC0);
        font.method_1720(matrices, "ЧЕК", left + (receiptW - font.method_1727("ЧЕК")) / 2f, top + 7, 0x8CFFC0);
        // Dashed divider: 3 px dashes every 6 px.
        for (int x = left + 8; x < left + receiptW - 8; x += 6)
            class_332.method_25294(matrices, x, top + 19, x + 3, top + 20, 0x90C084FC);

        int rowY = top + 25;
        for (String[] row : rows) {
            font.method_1720(matrices, row[0], left + 8, rowY, 0xB7A6E6);
            font.method_1720(matrices, row[1], left + receiptW - 8 - font.method_1727(row[1]), rowY, 0xF3EEFF);
            rowY += 12;
        }

        if (got != null) {
            List<class_2561> tip = got.method_7950(client.field_1724, class_1836.class_1837.field_8934);
            int tipW = 100;
            for (class_2561 line : tip) tipW = Math.max(tipW, font.method_27525(line) + 16);
            // At least 100 and the widest line plus 16, capped by the room left of px but never
            // below 100.
            tipW = Math.min(tipW, Math.max(100, px - 9));
            int lines = Math.min(tip.size(), 14);
            // 40 px covers the icon area and first line, plus 10 per further line, up to 14 lines.
            int tipH = 40 + Math.max(0, lines - 1) * 10 + 6;
            // Subtracting h2 mirrors the receipt's slide, to the left.
            int tipX = Math.max(3, px - 6 - tipW) - h2;
            int tipY = py + 20;
            card(matrices, tipX, tipY, tipX + tipW, tipY + tipH, 0xFFFFCE50);
            frame(matrices, tipX + tipW / 2 - 12, tipY + 6, 24, 0xFFFFCE50);
            int ly = tipY + 34;
            for (int i = 0; i < lines; i++) {
                String rendered = tip.get(i).getString();

                // Lines that fit are centred with their formatting; longer ones are drawn as plain
                // text trimmed by method_27523.
                if (font.method_27525(tip.get(i)) <= tipW - 10) {
                    font.method_30881(matrices, tip.get(i), tipX + (tipW - font.method_27525(tip.get(i))) / 2f,
                        ly, 0xF3EEFF);
                } else {
                    font.method_1720(matrices, font.method_27523(rendered, tipW - 10), tipX + 5, ly,
                        0xF3EEFF);
                }
                ly += 10;
            }
            class_918 itemRenderer =
                client.method_1480();
            // Raising field_4730 to 460 puts the item above the cards at 450; restoring it keeps
            // the change from leaking into later item rendering.
            float savedZ = itemRenderer.field_4730;
            itemRenderer.field_4730 = 460f;
            itemRenderer.method_4023(got, tipX + tipW / 2 - 8, tipY + 10);
            itemRenderer.field_4730 = savedZ;
        }
        matrices.method_22909();
    }

    /**
     * Layers two shadows, a border, the body, a top sheen, a moving streak and a pulsing accent
     * line.
     */
    public static void card(class_4587 matrices, int left, int top, int right, int bottom, int accent) {
        long time = System.currentTimeMillis();

        round(matrices, left - 2, top + 3, right + 4, bottom + 6, 0x28000000);

        round(matrices, left - 1, top + 2, right + 2, bottom + 4, 0x38000000);

        round(matrices, left - 1, top - 1, right + 1, bottom + 1, 0x90D9C2FF);

        round(matrices, left, top, right, bottom, 0xDC170B36);

        class_332.method_25294(matrices, left + 2, top + 1, right - 2, top + Math.max(3, (bottom - top) / 3), 0x14FFFFFF);

        class_332.method_25294(matrices, left + 2, top + 1, right - 2, top + 2, 0x38FFFFFF);

        class_332.method_25294(matrices, left + 3, bottom - 2, right - 3, bottom - 1, 0x30A855F7);

        // Diagonal light streak sweeping across the card
        int streakStep = (int) ((time % 3200) * (right - left + (bottom - top) + 40) / 1400 - 20);
        for (int y = top + 2; y < bottom - 2; y += 2) {
            // Shifting left by half the row offset slants the 9 px streak.
            int start = left + streakStep - (y - top) / 2;
            int from = Math.max(left + 2, start), to = Math.min(right - 2, start + 9);
            if (to > from) class_332.method_25294(matrices, from, y, to, Math.min(y + 2, bottom - 2), 0x16FFFFFF);
        }

        int span = (right - left) / 2 - 6, middle = (left + right) / 2;
        // Half-length swings between 44% and 100% of span.
        int accentLine = (int) (span * (0.72 + 0.28 * Math.sin(time / 420.0)));
        class_332.method_25294(matrices, middle - accentLine, top + 1, middle + accentLine, top + 2, accent);
    }

    public static void frame(class_4587 matrices, int x, int y, int size, int accent) {
        int halo = (int) (40 + 30 * Math.sin(System.currentTimeMillis() / 300.0));
        // Keeps the accent's RGB but replaces its alpha with a halo pulsing between 10 and 70.
        round(matrices, x - 2, y - 2, x + size + 2, y + size + 2, (accent & 0x00FFFFFF) | (halo << 24));
        round(matrices, x - 1, y - 1, x + size + 1, y + size + 1, accent);
        round(matrices, x, y, x + size, y + size, 0xF0241350);
        class_332.method_25294(matrices, x + 2, y + 1, x + size - 2, y + size / 2, 0x20FFFFFF);
    }

    public static boolean toast(String title, String body) {
        return ChatNotice.push(title, body);
    }

    /**
     * Five bands inset 3, 1, 0, 1 and 3 px give rounded corners; each band is about 1–3 px tall,
     * so boxes need about 6 px of height.
     */
    public static void round(class_4587 matrices, int left, int top, int right, int bottom, int color) {
        class_332.method_25294(matrices, left + 3, top, right - 3, top + 1, color);
        class_332.method_25294(matrices, left + 1, top + 1, right - 1, top + 3, color);
        class_332.method_25294(matrices, left, top + 3, right, bottom - 3, color);
        class_332.method_25294(matrices, left + 1, bottom - 3, right - 1, bottom - 1, color);
        class_332.method_25294(matrices, left + 3, bottom - 1, right - 3, bottom, color);
    }

    private static String group(long value) {
        StringBuilder out = new StringBuilder(Long.toString(value));
        // Inserts a space every three digits from the right, so 1234567 becomes "1 234 567".
        for (int i = out.length() - 3; i > 0; i -= 3) out.insert(i, ' ');
        return out.toString();
    }

    private static void plate(class_4587 matrices, int centerX, int y,
                              long elapsed, long life, String title, String line, int accent) {
        class_327 font = class_310.method_1551().field_1772;
        // At least 140 wide; it slides down 40 px while entering over 240 ms and up 50 px during
        // the final 300 ms.
        int w = Math.max(140, Math.max(font.method_1727(title), font.method_1727(line)) + 28);
        double enter = Math.min(1.0, elapsed / 240.0);
        double exit = elapsed > life - 300 ? (elapsed - (life - 300)) / 300.0 : 0;

        int h = (int) Math.round(y - (1 - enter) * (1 - enter) * 40 - exit * exit * 50);
        matrices.method_22903();
        matrices.method_22904(0, 0, 450);
        card(matrices, centerX - w / 2, h, centerX + w / 2, h + 30, accent);
        font.method_1720(matrices, title, centerX - font.method_1727(title) / 2f, h + 6, accent & 0xFFFFFF);
        font.method_1720(matrices, line, centerX - font.method_1727(line) / 2f, h + 18, 0xF3EEFF);
        matrices.method_22909();
    }

    public static void draw(class_4587 matrices) {
        class_310 client = class_310.method_1551();
        int centerX = client.method_22683().method_4486() / 2;
        long time = System.currentTimeMillis();
        long elapsed = time - plateSince;
        // Failure shows even over a screen; success only when field_1755 is null. Both last 2800
        // ms.
        if (plateSince != 0 && elapsed < 2800 && (failed || client.field_1755 == null)) {
            String suffix = coins ? " монет" : " импактов";
            plate(matrices, centerX, 6, elapsed, 2800,
                failed ? "НЕ ХВАТАЕТ СРЕДСТВ" : "ПОКУПКА УСПЕШНА",
                (failed ? "Нужно " : "Списано ") + group(price) + suffix,
                failed ? 0xFFFF8F8F : 0xFF8CFFC0);
        }
        if (pendingPack != null) {
            // Passing elapsed 1000 with life 100000 freezes the plate fully entered with no exit.
            plate(matrices, centerX, 40, 1000, 100_000,
                "Доступно новое оформление сервера", "Нажмите F8, чтобы обновить", 0xFFFFCE50);
        } else if (packInstalled != 0 && time - packInstalled < 2500) {
            plate(matrices, centerX, 40, time - packInstalled, 2500,
                "ОФОРМЛЕНИЕ", "Устанавливаем свежую версию…", 0xFF8CFFC0);
        }
    }
}
