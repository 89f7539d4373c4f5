/*
 * Draws a top-left wallet with two counters, brief floating deltas when a counter changes, a
 * coordinate and ping line, and a compass strip that marks the point from DeathMark. update parses
 * text into the static coins and impacts fields and queues a delta in POPS for each change. render
 * runs wallet and then compass each frame and reads that same shared state. Any throwable while
 * drawing sets broken and ends all later drawing.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Кошелёк в левом верхнем углу (монеты и импакты) со всплывающими «+N» при изменении,
 * строка координат/пинга и компас-полоса с отметкой точки смерти.
 */
public final class WalletHud {

    private WalletHud() {}

    /**
     * -1 means no data yet, so the first update only stores values and raises no deltas, and
     * wallet hides the counters while coins is negative.
     */
    private static long coins = -1, impacts = -1;
    /** {дельта, вид(0 монеты,1 импакты), время появления} */
    private static final List<long[]> POPS = new ArrayList<>();
    /**
     * Never cleared once set, so render stays a no-op after the first failure.
     */
    private static boolean broken;
    /** Compass offset as configured, read before compass publishes its own lower edge. */
    private static final int BOTTOM = Integer.getInteger("quavavio.hudBottom", 6);

    /**
     * Counts come from fields 1 and 2, and field 0 is ignored: "x;1000;5" after coins 900 stores
     * 1000 and queues +100 for coins. Both parses run before any write, so short input or a
     * non-numeric count leaves all state unchanged.
     */
    public static void update(String data) {
        try {
            String[] f = data.split(";");
            if (f.length < 3) return;
            long c = Long.parseLong(f[1].trim());
            long i = Long.parseLong(f[2].trim());
            long now = System.currentTimeMillis();
            // Both deltas share one timestamp, and afterwards the list is trimmed from the front
            // to its five newest entries.
            if (coins >= 0 && c != coins) POPS.add(new long[]{c - coins, 0, now});
            if (impacts >= 0 && i != impacts) POPS.add(new long[]{i - impacts, 1, now});
            while (POPS.size() > 5) POPS.remove(0);
            coins = c;
            impacts = i;
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Works on the absolute value so the minus is never grouped: -1234567 gets spaces at index 4,
     * then at index 1, giving "1 234 567", and then the minus is prepended.
     */
    private static String spaced(long v) {
        String digits = Long.toString(Math.abs(v));
        StringBuilder s = new StringBuilder(digits);
        for (int i = digits.length() - 3; i > 0; i -= 3) s.insert(i, ' ');
        return (v < 0 ? "-" : "") + s;
    }

    public static void render(class_4587 ms, class_310 c) {
        if (broken || c.field_1724 == null || c.field_1690.field_1842) return;
        try {
            wallet(ms, c);
            compass(ms, c);
        } catch (Throwable t) {
            broken = true; // после сбоя больше не рисуем
        }
    }

    private static void wallet(class_4587 ms, class_310 c) {
        class_327 tr = c.field_1772;
        // The ping lookup uses the player's own id, and any failure along that chain keeps -1,
        // which drops the ping suffix from the line.
        int ping = -1;
        try {
            ping = c.method_1562().method_2871(c.field_1724.method_5667()).method_2959();
        } catch (Throwable ignored) {}

        // Строка координат/пинга видна всегда, даже до первых данных кошелька.
        String coord = StreamerMode.on()
                ? "§c● §fСТРИМ" + (ping >= 0 ? "  §8·  §7" + ping + " мс" : "")
                : (int) Math.floor(c.field_1724.method_23317()) + " " + (int) Math.floor(c.field_1724.method_23318()) + " "
                + (int) Math.floor(c.field_1724.method_23321()) + (ping >= 0
                    ? "  §8·  §" + (ping < 80 ? "a" : ping < 160 ? "e" : "c") + ping + " мс" : "");
        // In streamer mode the position is hidden and the ping stays grey; otherwise the ping
        // colour code is a below 80, e below 160 and c otherwise, so 120 gets e.
        ms.method_22903();
        // The line sits at y 6 before wallet data arrives and moves to y 29, below the counter
        // rows at 6 and 17, once coins is set.
        ms.method_22904(6, coins < 0 ? 6 : 29, 0);
        // This scale applies only between method_22903 and method_22909, so the counters below
        // draw unscaled.
        ms.method_22905(0.85f, 0.85f, 1f);
        tr.method_1720(ms, coord, 0, 0, 0xB4C2D6);
        ms.method_22909();

        if (coins < 0) return;

        String crCoins = "\uE900 " + spaced(coins);
        String crImp = "\uE901 " + spaced(impacts);
        tr.method_1720(ms, crCoins, 6, 6, 0xFFFFFF);
        tr.method_1720(ms, crImp, 6, 17, 0xD9C8FF);

        long now = System.currentTimeMillis();
        // Each delta lives 1800 ms, and expired ones are pruned here during drawing rather than in
        // update.
        POPS.removeIf(p -> now - p[2] > 1800);
        for (long[] p : POPS) {
            long age = now - p[2];
            // t runs from 0 to 1 over the lifetime: at 900 ms t is 0.5, alpha is 127 and the text
            // has risen 5 pixels. Entries below alpha 8 are skipped.
            float t = age / 1800f;
            int a = (int) (255 * Math.max(0, 1 - t));
            if (a < 8) continue;
            // Gains get an explicit plus, and losses already carry the minus from spaced.
            String txt = (p[0] > 0 ? "+" : "") + spaced(p[0]);
            // Sits 4 pixels right of the matching counter's current text, so it tracks the new
            // value's width.
            int x = 6 + 4 + tr.method_1727(p[1] == 0 ? crCoins : crImp);
            int y0 = (p[1] == 0 ? 6 : 17) - (int) (10 * t);
            // Gains use a colour per kind, while losses share one colour for both kinds.
            int col = p[0] > 0 ? (p[1] == 0 ? 0xFFD56B : 0xB9A4FF) : 0xFF6B81;
            tr.method_1720(ms, txt, x, y0, (a << 24) | col);
        }
    }

    /**
     * Maps an angle into -180..180, so 270 gives -90 and -200 gives 160.
     */
    private static float wrap(float deg) {
        float d = deg % 360f;
        if (d > 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    private static void compass(class_4587 ms, class_310 c) {
        // The strip's offset comes from the quavavio.hudBottom system property as read at class
        // load, default 6, and it is drawn 2 pixels below that value.
        if (BOTTOM < 0) return; // отрицательное значение — компас не рисуется

        class_327 tr = c.field_1772;
        int cx = c.method_22683().method_4486() / 2, w = 80, y = BOTTOM + 2;
        float yaw = c.field_1724.field_6031;
        // тонкая полоса и метка центра
        class_332.method_25294(ms, cx - w, y + 10, cx + w, y + 11, 0x40FFFFFF);
        class_332.method_25294(ms, cx, y + 8, cx + 1, y + 13, 0xFFB9A4FF);

        String[] lab = {"Ю", "З", "С", "В"};
        float[] ang = {0, 90, 180, -90};
        for (int i = 0; i < 4; i++) {
            // Each label's offset is its angle minus yaw, wrapped. Only labels within 90 degrees
            // are drawn: at yaw 30, label 0 has off -30, so x is cx-26 and alpha is 185.
            float off = wrap(ang[i] - yaw);
            if (Math.abs(off) > 90) continue;
            int x = cx + (int) (off / 90f * w);
            int a = (int) (255 * (1f - Math.abs(off) / 110f));
            tr.method_1720(ms, lab[i], x - tr.method_1727(lab[i]) / 2f, y, (a << 24) | (i == 2 ? 0xFF6B81 : 0xFFFFFF));
        }
        // Publishes the strip's lower edge through the same property, and raises it to y+32 when
        // the mark and distance are drawn below.
        System.setProperty("quavavio.hudBottom", Integer.toString(y + 16));

        int[] p = DeathMark.point();
        if (p == null) return;
        // Aims at the block centre, with p[0] as x and p[1] as z.
        double dx = p[0] + 0.5 - c.field_1724.method_23317(), dz = p[1] + 0.5 - c.field_1724.method_23321();
        // Matches the label convention: a point straight along +z gives 0, and one along -x gives
        // 90.
        double bearing = Math.toDegrees(Math.atan2(-dx, dz));
        float off = wrap((float) bearing - yaw);
        // Unlike the labels, the mark is clamped instead of hidden, so a point behind the player
        // sits at a strip end.
        int mx = cx + (int) (Math.max(-90, Math.min(90, off)) / 90f * w);
        String skull = "☠";
        tr.method_1720(ms, skull, mx - tr.method_1727(skull) / 2f, y + 13, 0xFF8A8A);
        // Horizontal distance only, truncated to a whole number.
        String dist = (int) Math.sqrt(dx * dx + dz * dz) + " м";
        ms.method_22903();
        ms.method_22904(mx, y + 23, 0);
        ms.method_22905(0.75f, 0.75f, 1);
        tr.method_1720(ms, dist, -tr.method_1727(dist) / 2f, 0, 0xC9D6E3);
        ms.method_22909();
        System.setProperty("quavavio.hudBottom", Integer.toString(y + 32));
    }
}
