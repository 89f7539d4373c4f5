/*
 * Turns bar titles into event cards and map pins. Each pass calls begin, then bar per title, then
 * end; bar strips formatting codes, cuts out a coordinate triple and splits the rest into title
 * and subtitle, and end publishes the list, which events treats as live for only 500 ms. cards
 * draws up to two cards from those events plus event pins not near them, aims an arrow and a
 * screen beacon at the nearest located one, and records drawn titles in SHOWN. marks adds pins
 * from bars, HudOld and, by reflection, EventNotice fields, in the same pin layout that cards
 * reads.
 */
package net.quavavio.autoconnect.ui;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;

/**
 * Карточки событий HUD: разбирает бары событий (название, подпись, координаты), рисует
 * карточки со стрелкой и маяком и отдаёт пины событий на карту.
 */
public final class HudEvents {
    private HudEvents() {}

    /**
     * Lower-cased, trimmed titles of the cards drawn by the latest cards call; cleared when it
     * starts.
     */
    static final Set<String> SHOWN = new HashSet<>();

    /**
     * Three integers separated by spaces or commas, not right after a digit or colon and not
     * followed by a digit or percent; e.g. "Страж › 716 71 311" yields 716, 71, 311.
     */
    private static final Pattern PLACE = Pattern.compile("(?<![\\d:])(-?\\d{1,6})[ ,]+(-?\\d{1,3})[ ,]+(-?\\d{1,6})(?![\\d%])");
    private static final Pattern SPLIT = Pattern.compile("\\s*[›»➛•|>]\\s*");

    /** Цвета карточек по индексу цвета бара. */
    private static final int[] COLOURS = {0xFF6FD8, 0x4FB8FF, 0xFF5A6E, 0x5CF08C, 0xFFC94A, 0xC48BFF, 0xF4F1FF};

    /**
     * part is progress 0..1; at holds x, y, z, with y Integer.MIN_VALUE for pins that carry no
     * height.
     */
    private static final class Event {
        String title;
        String line;
        int[] at;
        boolean rtp; // событие ищут в мире /rtp
        int rgb;
        float part;
    }

    /**
     * building collects the current pass and shown the last published one; end swaps the
     * reference, so readers never see a half-built list.
     */
    private static List<Event> building = new ArrayList<>();
    private static List<Event> shown = new ArrayList<>();
    private static long seenAt;

    public static void begin() {
        building = new ArrayList<>();
    }

    public static void bar(String title, float part, int colourIdx) {
        // Formatting codes are removed first so they cannot break the coordinate match or the
        // split.
        String full = title.replaceAll("§.", "").trim();
        if (full.isEmpty()) return;
        Event e = new Event();
        e.part = Math.max(0, Math.min(1, part));
        // Out-of-range color indices clamp to the first or last palette entry.
        e.rgb = COLOURS[Math.max(0, Math.min(COLOURS.length - 1, colourIdx))];
        Matcher m = PLACE.matcher(full);
        if (m.find()) {
            try {
                e.at = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
                // The matched coordinates are cut from the text so they reach neither title nor
                // subtitle; only the first match is used.
                full = (full.substring(0, m.start()) + full.substring(m.end())).trim();
            } catch (NumberFormatException ignore) {
            }
        }
        // первая часть между разделителями — название, остальные — подпись;
        // «/rtp» в текст карточки не попадает, только во флаг rtp
        StringBuilder sub = new StringBuilder();
        for (String p : SPLIT.split(full)) {
            String t = p.trim();
            if (t.isEmpty() || t.equals("/rtp")) continue;
            if (e.title == null) e.title = t;
            else sub.append(sub.length() == 0 ? "" : "  ·  ").append(t);
        }
        // Text made only of separators and "/rtp" yields no event.
        if (e.title == null) return;
        e.line = sub.toString().replaceAll("секунд[а-яё]*", "сек");
        String low = full.toLowerCase(Locale.ROOT);
        // The flag is read from the whole remaining text, so "/rtp" anywhere or either listed name
        // marks the event.
        e.rtp = low.contains("/rtp") || low.contains("пожиратель миров") || low.contains("крушитель бездн");
        building.add(e);
    }

    /** Публикует события, собранные с баров. */
    public static void end() {
        shown = building;
        seenAt = System.currentTimeMillis();
    }

    private static List<Event> events() {
        // If end has not run within 500 ms the list counts as stale and an empty one is returned.
        return System.currentTimeMillis() - seenAt < 500 ? shown : new ArrayList<>();
    }

    static boolean compassAlert() {
        if (!HudConfig.on("events")) return false;
        // A running raid raises the alert even without a matching bar.
        if (HudOld.raidRunning()) return true;
        for (Event e : events()) {
            String t = e.title.toLowerCase(Locale.ROOT);
            if (e.rtp || t.contains("босс") || t.contains("рейд") || t.contains("грозовая туча") || t.contains("адский замок")) return true;
        }
        return false;
    }

    /** Расстояние: дальше 50 м — с шагом 5 м, чтобы не дрожало; от 1 км — в километрах. */
    private static String far(double dist) {
        int m = (int) dist;
        // Beyond 50 m distance rounds down to 5 m: 137.8 gives "135 м", 1234 gives "1.2 км" (ROOT
        // locale uses a dot).
        if (m > 50) m = m / 5 * 5;
        return m >= 1000 ? String.format(Locale.ROOT, "%.1f км", m / 1000f) : m + " м";
    }

    static float cards(class_4587 ms, class_310 mc, float x, float y, List<Object[]> pts) {
        SHOWN.clear();
        if (!HudConfig.on("events")) return y;
        // пины событий, которых нет среди баров (дальше 12 блоков от каждого), тоже становятся карточками
        List<Event> all = new ArrayList<>(events());
        // Pins are {type, title, Integer colour, Double x, Double z} as built by add; a pin is a
        // duplicate when a bar event lies within 12 blocks on both x and z.
        for (Object[] p : pts) {
            if (!"event".equals(p[0])) continue;
            boolean dup = false;
            for (Event e : all)
                if (e.at != null && Math.abs(e.at[0] - ((Double) p[3]).doubleValue()) < 12
                        && Math.abs(e.at[2] - ((Double) p[4]).doubleValue()) < 12) dup = true;
            if (dup) continue;
            Event e = new Event();
            e.title = String.valueOf(p[1]);
            e.line = ""; // у пина подписи нет
            // Pin positions are floored to blocks; y is Integer.MIN_VALUE so later steps treat the
            // height as unknown.
            e.at = new int[]{(int) Math.floor(((Double) p[3]).doubleValue()), Integer.MIN_VALUE, (int) Math.floor(((Double) p[4]).doubleValue())};
            e.rgb = (Integer) p[2];
            all.add(e);
        }
        // в редакторе без событий — пример карточки
        if (all.isEmpty() && HudPlace.editing()) {
            Event s = new Event();
            s.title = "Страж проклятия";
            s.line = "Босс · успей на добивание";
            s.at = new int[]{716, 71, 311};
            s.rgb = COLOURS[5];
            s.part = 0.7f;
            all.add(s);
        }
        float top = y;
        float cx = x + HudPlace.dx("events");
        Event closest = null;
        double closeBest = Double.MAX_VALUE;
        EscPlane pl = new EscPlane(0, 0, mc.method_22683().method_4489(), mc.method_22683().method_4506());
        int drawn = 0;
        for (Event e : all) {
            // The limit counts only cards drawn: the running raid's bar is skipped before drawn is
            // incremented.
            if (drawn >= 2) break; // не больше двух карточек
            if (HudOld.raidRunning() && e.title.contains("РЕЙД")) continue; // бар идущего рейда не показываем
            drawn++;
            String title = StreamerMode.on() ? StreamerMode.hide(e.title) : e.title;
            // An /rtp event seen from another world gets a hint instead of its subtitle and no
            // distance, arrow or beacon.
            boolean offworld = e.rtp && !inRtpWorld(mc);
            String line = offworld ? "Ищи в мире /rtp" : (StreamerMode.on() ? StreamerMode.hide(e.line) : e.line);
            int rgb = e.rgb;
            int hp = Math.round(e.part * 100);
            String dist;
            String dir;
            float ang = 0;
            HudTex.Tex card;
            boolean withArrow;
            // Only located, reachable events outside streamer mode get distance and direction and
            // compete for the beacon.
            if (e.at != null && !offworld && !StreamerMode.on()) {
                double dx = e.at[0] + 0.5 - mc.field_1724.method_23317();
                double dz = e.at[2] + 0.5 - mc.field_1724.method_23321();
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d < closeBest) {
                    closeBest = d;
                    closest = e;
                }
                // Bearing minus the player's field_6031, wrapped to -180..180: a raw -200 becomes
                // (-200 + 540) % 360 - 180 = 160, which reads "позади".
                float al = (((float) Math.toDegrees(Math.atan2(-dx, dz)) - mc.field_1724.field_6031) % 360 + 540) % 360 - 180;
                ang = (float) Math.toRadians(al);
                dir = Math.abs(al) < 15 ? "прямо" : Math.abs(al) > 135 ? "позади" : al > 0 ? "правее" : "левее";
                if (e.at[1] != Integer.MIN_VALUE) {
                    int dh = (int) Math.round(e.at[1] - mc.field_1724.method_23318());
                    // Height is mentioned only beyond 6 blocks and only when y is known.
                    if (Math.abs(dh) > 6) dir += dh > 0 ? " · выше " + dh : " · ниже " + -dh;
                }
                if (d < 12) dir = "ты на месте";
                dist = far(d);
                String where = dir;
                // The key joins every value the card shows, so any change in text, distance,
                // colour or progress gives a different key.
                card = HudTex.get("target|" + title + "|" + line + "|" + dist + "|" + where + "|" + rgb + "|" + hp,
                        () -> HudMoreArt.target(title, line, dist, where, rgb, hp));
                withArrow = true;
            } else {
                card = HudTex.get("event|" + title + "|" + line + "|" + rgb + "|" + hp,
                        () -> HudMoreArt.event(title, line, "", rgb, hp));
                withArrow = false;
            }
            SHOWN.add(e.title.toLowerCase(Locale.ROOT).trim());
            float ox = cx - card.w / 2f;
            float oy = Math.max(0, top + HudPlace.dy("events")); // не выше верхнего края экрана
            HudTex.draw(ms, card, ox, oy, 1f);
            if (withArrow) EscGlass.draw(ms, pl, HudTex.get("arrow|" + rgb, () -> HudMoreArt.arrow(rgb)), ox + 16 * HudArt.k, oy + 13 * HudArt.k, 1f, ang);
            HudPlace.took("events", ox, oy, card.w, card.h);
            // Cards stack downward with a 6-unit gap scaled by HudArt.k; the returned top lets the
            // caller continue below them.
            top += card.h + 6 * HudArt.k;
        }
        // маяк к ближайшему событию; рядом с ним не рисуется
        if (closest != null && closeBest > 12) beacon(ms, mc, closest, closeBest);
        return top;
    }

    /** Мир, где ищут события /rtp: overworld или world. */
    private static boolean inRtpWorld(class_310 mc) {
        if (mc.field_1687 == null) return false;
        String n = mc.field_1687.method_27983().method_29177().method_12832();
        return n.equals("overworld") || n.equals("world");
    }

    /** Маяк с расстоянием над точкой события; если точка вне обзора — у края экрана в её сторону.
     *  Без открытого экрана. */
    private static void beacon(class_4587 ms, class_310 mc, Event e, double dist) {
        if (mc.field_1755 != null) return;
        int sw = mc.method_22683().method_4489(), sh = mc.method_22683().method_4506();
        // For a pin with no height the beacon floats 2 blocks above the player's y; otherwise 2.5
        // above the event.
        double wy = e.at[1] == Integer.MIN_VALUE ? mc.field_1724.method_23318() + 2.0 : e.at[1] + 2.5;
        float[] s = RaidAlert.project(mc.field_1773.method_19418(), mc.field_1690.field_1826, sw, sh, new class_243(e.at[0] + 0.5, wy, e.at[2] + 0.5));
        float ax, ay;
        float em = 70 * HudArt.k;
        if (s != null) {
            // A projected point is clamped to stay em from the sides and between 20% and 72% of
            // the screen height.
            ax = Math.max(em, Math.min(sw - em, s[0]));
            ay = Math.max(sh * 0.20f, Math.min(sh * 0.72f, s[1]));
        } else {
            // When projection returns null, the beacon sits at 46% height on the left or right
            // edge, chosen by the sign of the same wrapped bearing used for the cards.
            double al = ((Math.toDegrees(Math.atan2(-(e.at[0] + 0.5 - mc.field_1724.method_23317()), e.at[2] + 0.5 - mc.field_1724.method_23321())) - mc.field_1724.field_6031) % 360 + 540) % 360 - 180;
            ax = al > 0 ? sw - em : em;
            ay = sh * 0.46f;
        }
        String dist2 = far(dist);
        int rgb2 = e.rgb;
        HudTex.Tex bar = HudTex.get("beacon|" + dist2 + "|" + rgb2, () -> HudMoreArt.beacon(dist2, rgb2));
        HudTex.draw(ms, bar, ax - bar.w / 2f, ay - bar.h / 2f, 0.92f);
    }

    private static Field placeField, nameField, warpField, untilField;
    private static boolean noticeTried;

    /** Добавляет пин события, если ближе 8 блоков пина ещё нет; длинное имя обрезается. */
    private static void add(List<Object[]> pts, String title, int rgb, double x, double z) {
        // Pins within 8 blocks on both x and z of an earlier pin are dropped, so bar points, added
        // first, win over later near-duplicates.
        for (Object[] q : pts)
            if (Math.abs(((Double) q[3]).doubleValue() - x) < 8 && Math.abs(((Double) q[4]).doubleValue() - z) < 8) return;
        // Titles over 16 characters become 15 plus an ellipsis, so at most 16 characters show.
        pts.add(new Object[]{"event", title.length() > 16 ? title.substring(0, 15) + "…" : title, rgb, x, z});
    }

    /** Пины событий на карту: бары, старые метки, метка и объявление из EventNotice. */
    static void marks(List<Object[]> pts) {
        if (StreamerMode.on()) return; // в режиме стримера координаты событий не показываем
        for (Event e : events()) // точки из баров
            if (e.at != null && (!e.rtp || inRtpWorld(class_310.method_1551()))) add(pts, e.title, 0xFFC94A, e.at[0] + 0.5, e.at[2] + 0.5);
        HudOld.marks(pts);
        // метка из EventNotice (mark / markName), если класс есть
        try {
            // These fields are looked up anew on every call; a missing class or field or a wrong
            // type is swallowed by the catch.
            Class<?> en = Class.forName("net.quavavio.autoconnect.ui.EventNotice");
            Field fm = en.getDeclaredField("mark"), fn = en.getDeclaredField("markName");
            fm.setAccessible(true);
            fn.setAccessible(true);
            int[] mk = (int[]) fm.get(null);
            if (mk != null) add(pts, String.valueOf(fn.get(null)), 0xFFC94A, mk[0] + 0.5, mk[2] + 0.5);
        } catch (Throwable ignore) {
        }
        // объявление из EventNotice: пока не истекло — пин по точке и по совпадающему варпу;
        // при любой ошибке объявление больше не читается
        try {
            if (!noticeTried) { // поля ищем только один раз
                noticeTried = true;
                Class<?> en = Class.forName("net.quavavio.autoconnect.ui.EventNotice");
                placeField = en.getDeclaredField("place"); nameField = en.getDeclaredField("name");
                warpField = en.getDeclaredField("warp"); untilField = en.getDeclaredField("until");
                for (Field x : new Field[]{placeField, nameField, warpField, untilField}) x.setAccessible(true);
            }
            // After a failure untilField is null while noticeTried stays true, so this call throws
            // each time and the catch skips the notice.
            if (untilField.getLong(null) > System.currentTimeMillis()) {
                String title = String.valueOf(nameField.get(null));
                int[] pl = (int[]) placeField.get(null);
                if (pl != null) add(pts, title, 0xFFC94A, pl[0] + 0.5, pl[2] + 0.5);
                String raw = (String) warpField.get(null);
                if (raw != null && !raw.isEmpty())
                    synchronized (HudState.MARKERS) {
                        for (HudState.Marker q : HudState.MARKERS)
                            if ("warp".equals(q.type) && raw.equals(q.id))
                                add(pts, title, 0xFFC94A, q.x, q.z);
                    }
            }
        } catch (Throwable ignore) { untilField = null;
        }
    }
}
