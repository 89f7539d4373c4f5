/*
 * Draws the receipt for the last successful shop purchase at the right edge of the screen for 8 s.
 * It reads Notes. When the server's reply to a shop click sets Notes.plateSince and the purchase
 * did not fail, render copies the price, currency and balance that Notes took at the click into a
 * banner, a title and rows. Notes' own inventory comparison then finds the item that arrived, and
 * its name becomes the title. Inside a container the card waits while Notes draws its own receipt
 * beside the container for the same purchase. HudOld reads shownAt, banner, title and ROWS by
 * reflection.
 */
package net.quavavio.autoconnect.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.quavavio.autoconnect.Notes;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_465;

/** Чек последней покупки в магазине: справа на экране, 8 секунд. */
public final class ReceiptHud {
    private ReceiptHud() {}

    private static final long LIFE = 8000;
    /** Notes.plateSince of the purchase shown, 0 before the first one. */
    private static long shownAt;
    private static String banner = "", title = "";
    /** {label, value}, rebuilt in place for each purchase. */
    private static final List<String[]> ROWS = new ArrayList<>();
    private static long price, balance;
    private static boolean coins;
    /** True once the item is named or the lookup has failed for good. */
    private static boolean named;
    private static Method find;
    private static Field got, gotCount;

    public static void render(class_4587 m) {
        // plateSince is read before failed: ServerNoteMixin writes failed first.
        long since = Notes.plateSince;
        if (since != 0 && since != shownAt && !Notes.failed) start(since);
        long age = System.currentTimeMillis() - shownAt;
        if (shownAt == 0 || age > LIFE) return;
        // Notes keeps what arrived only until the next shop click, so look while it is the same purchase.
        if (!named && since == shownAt) name();
        class_310 mc = class_310.method_1551();
        // Notes.receipt shows this purchase beside the container for its first 4200 ms.
        if (mc.field_1755 instanceof class_465 && since == shownAt && age <= 4200) return;
        // With the mod's HUD on, HudOld hands the receipt to NoticeHud instead.
        if (HudOld.on()) { HudOld.receipt(m); return; }
        draw(m, mc, age);
    }

    private static void start(long since) {
        shownAt = since;
        price = Notes.price;
        coins = Notes.coins;
        balance = Notes.balance;
        named = false;
        banner = "-" + group(price) + (coins ? " монет" : " импактов");
        title = "Покупка успешна";
        rows(0);
    }

    /** The rows of Notes' receipt: what arrived, what was taken, what is left (when the balance is known) and the currency. */
    private static void rows(int count) {
        ROWS.clear();
        if (count > 0) ROWS.add(new String[]{"Получено", "x" + count});
        ROWS.add(new String[]{"Списано", group(price)});
        if (balance >= price) ROWS.add(new String[]{"Остаток", group(balance - price)});
        ROWS.add(new String[]{"Валюта", coins ? "монеты" : "импакты"});
    }

    private static void name() {
        try {
            if (find == null) {
                find = Notes.class.getDeclaredMethod("findBought");
                find.setAccessible(true);
                got = Notes.class.getDeclaredField("got");
                got.setAccessible(true);
                gotCount = Notes.class.getDeclaredField("gotCount");
                gotCount.setAccessible(true);
            }
            // findBought compares the inventory with the snapshot taken at the click and keeps the
            // first stack that grew.
            find.invoke(null);
            class_1799 stack = (class_1799) got.get(null);
            if (stack == null) return;
            named = true;
            title = stack.method_7964().getString();
            rows(gotCount.getInt(null));
        } catch (Throwable t) {
            // Without the lookup the receipt keeps its plain title.
            named = true;
        }
    }

    private static void draw(class_4587 m, class_310 mc, long age) {
        class_327 font = mc.field_1772;
        int sw = mc.method_22683().method_4486(), sh = mc.method_22683().method_4502();
        int w = Math.max(110, Math.max((int) (font.method_1727(banner) * 1.5f), font.method_1727(title)) + 20);
        for (String[] row : ROWS) w = Math.max(w, font.method_1727(row[0]) + font.method_1727(row[1]) + 28);
        w = Math.min(w, Math.max(110, sw / 2));
        int h = 44 + ROWS.size() * 12;
        // Slides in from 80 px over 250 ms and out past the right edge over the last 300 ms.
        double enter = Math.min(1.0, age / 250.0);
        double exit = age > LIFE - 300 ? (age - (LIFE - 300)) / 300.0 : 0;
        int left = sw - w - 8 + (int) Math.round((1 - enter) * (1 - enter) * 80 + exit * exit * (w + 12));
        int top = Math.max(4, Math.min((int) (sh * 0.56f), sh - h - 4));
        m.method_22903();
        // Above container items, like Notes' own cards.
        m.method_22904(0, 0, 450);
        Notes.card(m, left, top, left + w, top + h, 0xFFFF8F8F);
        m.method_22903();
        m.method_22904(left + w / 2f, top + 7, 0);
        m.method_22905(1.5f, 1.5f, 1f);
        font.method_1720(m, banner, -font.method_1727(banner) / 2f, 0, 0xFF9E9E);
        m.method_22909();
        String name = font.method_27523(title, w - 16);
        font.method_1720(m, name, left + (w - font.method_1727(name)) / 2f, top + 22, 0xC9A8FF);
        // Dashed divider: 3 px dashes every 6 px.
        for (int x = left + 8; x < left + w - 8; x += 6)
            class_332.method_25294(m, x, top + 34, x + 3, top + 35, 0x90C084FC);
        int y = top + 40;
        for (String[] row : ROWS) {
            font.method_1720(m, row[0], left + 8, y, 0xB7A6E6);
            font.method_1720(m, row[1], left + w - 8 - font.method_1727(row[1]), y, 0xF3EEFF);
            y += 12;
        }
        m.method_22909();
    }

    private static String group(long value) {
        StringBuilder out = new StringBuilder(Long.toString(value));
        // A space every three digits from the right: 1234567 gives "1 234 567".
        for (int i = out.length() - 3; i > 0; i -= 3) out.insert(i, ' ');
        return out.toString();
    }
}
