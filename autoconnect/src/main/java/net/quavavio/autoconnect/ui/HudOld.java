/*
 * Draws the older HUD layer: event cards on the left, toast cards on the right, the raid banner
 * and result, the PvP-shield pill, a worn-armor warning, and the receipt and dance overlays.
 * Callers push data through panel, raidLine, raidResult and shield, which store it with a
 * timestamp. The render methods (under, over, cardColumn, receipt, dance) run each frame and draw
 * only what was refreshed within a few hundred milliseconds, so a source that stops calling simply
 * fades out. Raid, receipt and dance state are read by reflection from RaidAlert, ReceiptHud and
 * DanceHud. Text becomes a cached texture through HudTex.get, keyed by every string it shows, so
 * any change in the text builds a new image.
 */
package net.quavavio.autoconnect.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.quavavio.autoconnect.Notes;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;

public final class HudOld {

    private HudOld() {
    }

    public static boolean on() {
        return HudMain.ok();
    }

    private static float px(float v) {
        // Converts a design size to screen pixels with the current HUD scale, which pixels() sets
        // for the length of a draw call.
        return v * HudArt.k;
    }

    // --- отражение ---------------------------------------------------------

    private static Object field(Class<?> c, String name) throws Exception {
        // Reads a static field, private ones included; the caller handles a missing field or a
        // wrong type through the thrown exception.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static Object of(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String plain(String s) {
        if (s == null) {
            return "";
        }
        // Strips two-character formatting codes and the warning and skull glyphs, then masks the
        // text when streamer mode is on. A null input becomes an empty string, so later length and
        // equals checks never see null.
        s = s.replaceAll("§.", "").replace("⚠", "").replace("☠", "").trim();
        return StreamerMode.on() ? StreamerMode.hide(s) : s;
    }

    // --- Card ----------------------------------------------------------

    private static final class Card {

        String head;
        String first;
        String second;
        int rgb;
        boolean left;
        long seen;
        long since;
    }

    private static final Map<String, Card> CARDS = new LinkedHashMap<>();

    /**
     * Stores one card per side and head, replacing the previous one. It returns false and stores
     * nothing while no HUD is active or while mc.field_1755 is set. A card is drawn only while it
     * keeps being resubmitted within about 150 ms.
     */
    public static boolean panel(int x, String head, String first, String second, int rgb) {
        class_310 mc = class_310.method_1551();
        if (!on() || mc.field_1755 != null) {
            return false;
        }
        Card c = new Card();
        c.head = plain(head);
        c.first = plain(first);
        c.second = plain(second);
        c.rgb = rgb & 0xFFFFFF;
        // Only cards placed at x ≤ 12 whose first line fits in 56 characters go to the left stack;
        // all others become right-hand toasts.
        c.left = x <= 12 && c.first.length() <= 56;
        c.seen = System.currentTimeMillis();
        // The key joins the side flag and the head, for example "trueШАХТА", so a left and a right
        // card with the same head do not overwrite each other.
        Card prev = CARDS.get(c.left + c.head);
        // since keeps the moment the current text first appeared, provided the same first line was
        // resubmitted within a second. This lets the mine card and long toasts expire after a
        // fixed time even though they are refreshed every frame.
        c.since = prev != null && prev.first.equals(c.first) && c.seen - prev.seen < 1000 ? prev.since : c.seen;
        CARDS.put(c.left + c.head, c);
        return true;
    }

    // --- баннер --------------------------------------------------------

    private static final List<String> BANNER = new ArrayList<>();
    private static long bannerAt;

    public static void raidLine(String text) {
        long now = System.currentTimeMillis();
        // Lines that arrive within 5 ms of the previous one are treated as one burst and collected
        // into the same banner. A later call starts a new banner. At most six non-empty lines are
        // kept.
        if (now - bannerAt > 5) {
            BANNER.clear();
        }
        bannerAt = now;
        String line = plain(text);
        if (!line.isEmpty() && BANNER.size() < 6) {
            BANNER.add(line);
        }
    }

    // --- ближайший рейд --------------------------------------------------

    private static Object nearestRaid(class_310 mc) {
        try {
            Map<?, ?> raids = (Map<?, ?>) field(Class.forName("net.quavavio.autoconnect.ui.RaidAlert"), "RAIDS");
            Object best = null;
            double bestSq = Double.MAX_VALUE;
            for (Object raid : raids.values()) {
                // Distance is measured in the horizontal plane only, from the raid's x and z to
                // field_1724's position; any reflection or cast failure makes the whole lookup
                // return null.
                double dxF = (int) of(raid, "x") - mc.field_1724.method_23317();
                double dzF = (int) of(raid, "z") - mc.field_1724.method_23321();
                double sq = Math.hypot(dxF, dzF);
                if (sq < bestSq) {
                    bestSq = sq;
                    best = raid;
                }
            }
            return best;
        } catch (Throwable t) {
            return null;
        }
    }

    static boolean raidRunning() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 != null && nearestRaid(mc) != null;
    }

    // --- метка рейда на карте ---------------------------------------------

    static void marks(List<Object[]> out) {
        class_310 mc = class_310.method_1551();
        // No map marker is produced in streamer mode. The marker is centred in the raid's block by
        // adding 0.5 to the x and z coordinates.
        Object raid = StreamerMode.on() ? null : nearestRaid(mc);
        if (raid == null) {
            return;
        }
        try {
            out.add(new Object[]{"skull", "Рейд", 0xFF5A6E,
                    ((int) of(raid, "x")) + 0.5, ((int) of(raid, "z")) + 0.5});
        } catch (Throwable ignored) {
        }
    }

    // --- результат рейда ------------------------------------------------

    private static List<String> result;
    private static long resultSeen;
    private static boolean resultGood;

    public static void raidResult() {
        try {
            // Expects at least seven entries: r[2] is the outcome code, r[3] and r[4] are the two
            // sides, r[5] and r[6] are the loot taken and the limit, and an optional r[7] lists
            // "name:damage" pairs.
            String[] r = (String[]) field(Class.forName("net.quavavio.autoconnect.ui.RaidAlert"), "result");
            if (r == null || r.length < 7) {
                return;
            }
            List<String> lines = new ArrayList<>();
            lines.add("defense".equals(r[2]) ? "ЗАЩИТА УСТОЯЛА"
                    : "raid".equals(r[2]) ? "БАЗА ОГРАБЛЕНА"
                    : "timeout".equals(r[2]) ? "ВРЕМЯ ВЫШЛО" : "РЕЙД ОСТАНОВЛЕН");
            lines.add(plain(r[3] + " → " + r[4]));
            lines.add("Вынесено лута: " + r[5] + " / " + r[6]);
            if (r.length > 7 && !r[7].isEmpty()) {
                int n = 0;
                // Only the first three pairs are listed, for example "A:120,B:80" becomes "1. A —
                // 120 урона" and "2. B — 80 урона".
                for (String st : r[7].split(",")) {
                    if (n >= 3) {
                        break;
                    }
                    lines.add((++n) + ". " + plain(st.replace(":", " — ")) + " урона");
                }
            }
            result = lines;
            // Defense and timeout count as a good result and get the green accent in over(); any
            // other outcome gets orange.
            resultGood = "defense".equals(r[2]) || "timeout".equals(r[2]);
            resultSeen = System.currentTimeMillis();
        } catch (Throwable ignored) {
        }
    }

    // --- щит от пвп ------------------------------------------------------

    private static String shield;
    private static long shieldAt;
    static boolean shieldMoved;

    public static void shield(String left) {
        shield = left;
        shieldAt = System.currentTimeMillis();
    }

    // --- карточки событий ---------------------------------------------------

    /** Рисует текстуру по центру от x и отмечает занятую зону; возвращает y под ней. */
    private static float centred(class_4587 pose, HudTex.Tex t, float x, float y) {
        HudTex.draw(pose, t, x - t.w / 2f, y, 1f);
        HudPlace.took("action-cards", x - t.w / 2f, y, t.w, t.h);
        // The returned y leaves a 6-unit gap, so successive calls stack cards downward.
        return y + t.h + px(6);
    }

    static float shieldPill(class_4587 pose, float x, float y) {
        // The pill shows only while shield() was called within the last 500 ms.
        if (shield == null || System.currentTimeMillis() - shieldAt >= 500) {
            return y;
        }
        String s = shield;
        HudTex.Tex c = HudTex.get("shield|" + s, () -> HudMoreArt.pill("Защита от PvP", 0x7EE0FF, s, null));
        return centred(pose, c, x, y);
    }

    static float under(class_4587 pose, class_310 mc, float x, float y) {
        long now = System.currentTimeMillis();
        float ex = x + HudPlace.dx("events");
        float ey = HudPlace.dy("events");
        Object raid = nearestRaid(mc);
        // y is handled in the stack's own coordinates: each card is drawn at y + ey and the offset
        // is removed again afterwards, so the events position shift never builds up in the
        // returned value.
        if (raid != null && HudConfig.on("events")) {
            try {
                boolean fight = (boolean) of(raid, "fight");
                int sec = (int) of(raid, "seconds");
                int hp = (int) of(raid, "health");
                int rx = (int) of(raid, "x");
                int ry = (int) of(raid, "y");
                int rz = (int) of(raid, "z");
                String head = fight ? "ИДЁТ РЕЙД" : "РЕЙД СКОРО";
                String line = plain(of(raid, "attacker") + " → " + of(raid, "owners"))
                        + "  ·  " + String.format(Locale.ROOT, "%d:%02d", sec / 60, sec % 60)
                        + (fight ? "  ·  волна " + of(raid, "wave") + "/3  ·  босс " + hp
                                + "%  ·  вынесли " + of(raid, "taken") + "/" + of(raid, "limit") : "");
                // Distances above 20 are rounded down to a multiple of 5, so 47 shows as "45 м",
                // which keeps the texture key from changing every block; 20 or less shows "здесь".
                int dist = (int) Math.hypot(rx - mc.field_1724.method_23317(), rz - mc.field_1724.method_23321());
                String depth = StreamerMode.on() ? ""
                        : rx + " " + ry + " " + rz + "  ·  "
                        + (dist > 20 ? (dist / 5 * 5) + " м" : "здесь");
                // The progress bar shows the boss health during the fight and stays full before it
                // starts.
                int prog = fight ? hp : 100;
                HudTex.Tex c = HudTex.get("raid|" + head + line + depth + prog,
                        () -> HudMoreArt.event(head, line, depth, 0xFF4D6D, prog));
                y = centred(pose, c, ex, y + ey) - ey;
            } catch (Throwable ignored) {
            }
        }
        // Левые карточки, которые не показаны новым HUD событий.
        for (Card c : CARDS.values()) {
            // Skips right-side cards, stale cards, heads the newer event HUD already shows, and
            // the mine card once its text has stayed unchanged for 8 s.
            if (!c.left || now - c.seen > 150 || HudEvents.SHOWN.contains(c.head.toLowerCase(Locale.ROOT).trim())
                    || "ШАХТА".equalsIgnoreCase(c.head) && now - c.since >= 8000) {
                continue;
            }
            int rgb = c.rgb;
            HudTex.Tex t = HudTex.get("old|" + c.head + c.first + c.second + rgb,
                    () -> HudMoreArt.event(c.head, c.first, c.second, rgb, 0));
            y = centred(pose, t, ex, y + ey) - ey;
        }
        // Пилюля защиты — в самом низу стека событий, под Рейдами.
        if (!shieldMoved && shield != null && now - shieldAt < 500) {
            String s = shield;
            HudTex.Tex t = HudTex.get("shield|" + s, () -> HudMoreArt.pill("Защита от PvP", 0x7EE0FF, s, null));
            y = centred(pose, t, x, y);
        }
        return y;
    }

    // --- тосты справа -------------------------------------------------------

    static float toastsTop(int h) {
        // The result is at least px(8) from the top, even when the toasts offset is negative.
        return Math.max(px(8), px(12) + HudPlace.dy("toasts"));
    }

    /** Рисует правые карточки столбиком, не давая им наезжать на занятые зоны; возвращает y под ними. */
    static float cardColumn(class_4587 pose, float rightX, float top) {
        long now = System.currentTimeMillis();
        float y = top;
        for (Card c : CARDS.values()) {
            // Long-text toasts disappear 12 s after their text last changed, even if the card is
            // still being refreshed.
            if (c.left || now - c.seen > 150 || c.first.length() > 56 && now - c.since > 12000) {
                continue;
            }
            // Первая строка делится на части по «›» и «»».
            List<String> ls = new ArrayList<>();
            for (String part : c.first.split("\\s*[›»]\\s*")) {
                ls.add(part);
            }
            ls.add(c.second);
            HudTex.Tex t = HudTex.get("oldr|" + c.head + c.first + c.second,
                    () -> HudMoreArt.toast(c.head, ls, c.rgb, "info", false));
            float lx = HudPlace.toastLeft(rightX, t.w);
            // clearToastY finds a y at or below the current one that avoids zones already claimed;
            // NaN means no room is left. A null pose still runs the layout, so the returned y can
            // be used for measuring only.
            float cy = HudPlace.clearToastY(lx, y, t.w, t.h, px(8));
            if (Float.isNaN(cy)) {
                continue; // Свободного места нет — карточку пропускаем.
            }
            if (pose != null) {
                HudTex.draw(pose, t, lx, cy, 1f);
            }
            y = cy + (t.h + px(12));
        }
        return y;
    }

    static volatile float stackEnd;
    static volatile long stackAt;

    /** Тосты, баннер, результат рейда и предупреждение о броне. */
    static void over(class_4587 pose, class_310 mc, int w, int h) {
        long now = System.currentTimeMillis();
        plates();
        float rightX = w - px(20) + HudPlace.dx("toasts");
        float top = toastsTop(h);
        float after = cardColumn(pose, rightX, top);
        // stackEnd is 0 when no toast was placed, so readers can tell an empty column apart from a
        // column that ends at top.
        stackEnd = after > top ? after : 0;
        stackAt = now;

        // The banner and the raid result stay up only while their sources keep refreshing them,
        // within 120 ms and 150 ms respectively.
        if (now - bannerAt < 120 && !BANNER.isEmpty()) {
            List<String> ls = new ArrayList<>(BANNER);
            HudTex.Tex b = HudTex.get("banner|" + ls, () -> HudMoreArt.banner(ls, 0xFF4D6D));
            HudTex.draw(pose, b, w / 2f - b.w / 2f, h / 4f, 1f);
        }
        if (result != null && now - resultSeen < 150) {
            List<String> ls = result;
            int acc = resultGood ? 0x45F57A : 0xFFB524;
            HudTex.Tex r = HudTex.get("result|" + ls + acc, () -> HudMoreArt.banner(ls, acc));
            HudTex.draw(pose, r, w / 2f - r.w / 2f, h / 5f, 1f);
        }
        String blink = null; // Броня ниже 20% — мигающая подсказка по центру.
        String[] pos = {"Ботинки", "Поножи", "Нагрудник", "Шлем"};
        for (int i = 0; i < 4; i++) {
            class_1799 st = mc.field_1724.field_7514.field_7548.get(i);
            if (st.method_7960() || !st.method_7963() || st.method_7936() <= 0) {
                continue;
            }
            // Integer percentage of durability left: damage 81 of 100 gives 100 − 81 = 19, which
            // is at or below 20 and triggers the warning. Slot indices 0 to 3 match the order of
            // pos.
            int left = 100 - st.method_7919() * 100 / st.method_7936();

            if (left <= 20) {
                blink = (blink == null ? "Чини: " : blink + "  ·  ") + pos[i] + " " + left + "%";
            }
        }
        if (blink != null) {
            String s = blink;
            HudTex.Tex b = HudTex.get("armor|" + s, () -> HudMoreArt.pill(s, 0xFF9A5C, null, null));
            // The alpha swings between 0.5 and 1.0 on a sine of the clock, with a period of about
            // 1.9 s.
            HudTex.draw(pose, b, w / 2f - b.w / 2f, h - px(236), 0.75f + 0.25f * (float) Math.sin(now / 300.0));
        }
    }

    private interface Draw {

        void draw(class_310 mc, int w, int h);
    }

    /** Рисует в пикселях окна, отменяя масштаб GUI, с масштабом HUD на время вызова. */
    private static void pixels(class_4587 pose, Draw d) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without field_1724 or while mc.field_1690.field_1842 is set.
        if (mc.field_1724 == null || mc.field_1690.field_1842) {
            return;
        }
        double gui = mc.method_22683().method_4495();
        float prev = HudArt.k;
        // The HUD scale is rounded to steps of 1/50, for example 1.234 becomes 62/50 = 1.24, which
        // limits how many differently scaled textures are cached.
        HudArt.k = Math.round(UiScale.pixels() * HudConfig.scale() * 50) / 50f;
        pose.method_22903();
        // Undoing the GUI scale lets the callback work in window pixels; the z translation of 400
        // lifts it above other GUI layers.
        pose.method_22905((float) (1 / gui), (float) (1 / gui), 1f);
        pose.method_22904(0, 0, 400);
        try {
            d.draw(mc, mc.method_22683().method_4489(), mc.method_22683().method_4506());
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The pose pop and the restore of HudArt.k happen in finally, so an exception in the
            // callback leaves neither the matrix stack nor the global scale changed.
            pose.method_22909();
            HudArt.k = prev;
        }
    }

    /** Чек передаётся в NoticeHud один раз на каждый показ. */
    public static void receipt(class_4587 pose) {
        pixels(pose, (mc, w, h) -> {
            try {
                Class<?> r = Class.forName("net.quavavio.autoconnect.ui.ReceiptHud");
                long at = (long) field(r, "shownAt");
                long left = System.currentTimeMillis() - at;
                // A receipt counts as showing for 8 s after ReceiptHud.shownAt.
                if (left > 8000) {
                    return;
                }
                String banner = plain((String) field(r, "banner"));
                String title = plain((String) field(r, "title"));

                List<String[]> flat = new ArrayList<>();
                for (String[] row : (List<String[]>) field(r, "ROWS")) {
                    flat.add(row);
                }
                // receiptSent makes sure each shownAt value is passed to NoticeHud only once; the
                // key "receipt" + at lets NoticeHud tell separate receipts apart.
                if (at != receiptSent) {
                    receiptSent = at;
                    NoticeHud.receipt(banner, title, flat, "receipt" + at);
                }
                if (receiptSent == at) {
                    return;
                }
                StringBuilder key = new StringBuilder("receipt|").append(banner).append(title);
                for (String[] row : flat) {
                    key.append(row[0]).append(row[1]);
                }
                HudTex.Tex t = HudTex.get(key.toString(), () -> HudMoreArt.receipt(banner, title, flat));
                float f = Math.min(1f, left / 250f);
                HudTex.draw(pose, t, w - px(20) - t.w + (1 - f) * px(80),
                        h * 0.56f, Math.min(f, Math.min(1f, (8000 - left) / 300f)));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private static Method danceName;

    public static void dance(class_4587 pose) {
        pixels(pose, (mc, w, h) -> {
            try {
                Class<?> dh = Class.forName("net.quavavio.autoconnect.ui.DanceHud");
                long[] last = (long[]) field(dh, "last");
                if (last == null || field(dh, "mine") == null) {
                    return;
                }
                // The reflective handle to DanceHud.name is looked up on the first call and reused
                // after that.
                if (danceName == null) {
                    danceName = dh.getDeclaredMethod("name", long.class);
                    danceName.setAccessible(true);
                }
                // Elapsed time since last[1], shown as minutes and zero-padded seconds, so 65 s
                // shows as "1:05".
                long secs = Math.max(0L, (System.currentTimeMillis() - last[1]) / 1000L);
                String name = (String) danceName.invoke(null, last[0]);
                List<String> ls = new ArrayList<>();
                ls.add("Enter закончить  ·  " + secs / 60 + ":" + (secs % 60 < 10 ? "0" : "") + secs % 60);
                ls.add(RunDance.on() ? "Танец на ходу" : "Танец стоя");
                HudTex.Tex t = HudTex.get("dance|" + name + ls,
                        () -> HudMoreArt.toast(name, ls, 0xC48BFF, "magic", false));
                HudTex.draw(pose, t, w - px(20) - t.w, h * 0.64f, 1f);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Holds the shownAt of the last receipt passed to NoticeHud; 0 until the first receipt.
     */
    private static long receiptSent;

    private static long plateSeen;
    private static long packSeen;

    private static boolean packAsked;

    /**
     * Turns changes in Notes into one-off notices, each with a unique key. The purchase and
     * installed notices fire only when their timestamp differs from the last one seen.
     */
    private static void plates() {
        try {
            if (Notes.plateSince != 0 && Notes.plateSince != plateSeen) {
                plateSeen = Notes.plateSince;
                String price = HudDraw.money(Notes.price) + (Notes.coins ? " монет" : " импактов");
                NoticeHud.hud("ИНФОРМАЦИЯ",
                        Notes.failed ? "Не хватает средств" : "Покупка успешна",
                        (Notes.failed ? "Нужно " : "Списано ") + price,
                        "buy" + plateSeen);
            }
            if (Notes.pendingPack != null) {
                // The update prompt is posted once per stretch during which a pack is pending;
                // packAsked is reset only after pendingPack is cleared again.
                if (!packAsked) {
                    NoticeHud.hud("ИНФОРМАЦИЯ", "Новое оформление сервера", "Нажми F8, чтобы обновить",
                            "pack" + System.currentTimeMillis());
                }
                packAsked = true;
            } else {
                packAsked = false;
            }
            if (Notes.packInstalled != 0 && Notes.packInstalled != packSeen) {
                packSeen = Notes.packInstalled;
                NoticeHud.hud("ИНФОРМАЦИЯ", "Оформление", "Устанавливаем свежую версию",
                        "packdone" + packSeen);
            }
        } catch (Throwable ignored) {
        }
    }
}
