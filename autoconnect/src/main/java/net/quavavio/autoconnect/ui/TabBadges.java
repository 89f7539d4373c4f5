/*
 * Keeps a rank table received through the TabNet "ranks" message and draws tab-list badges for
 * rank ids. hook registers the handler once, and each message replaces the whole table. width and
 * draw resolve an id the same way, first to a texture listed in TEX and otherwise to a rank label,
 * so the measured size matches the drawn one. Textures use their stored pixel widths. Labels are
 * outlined boxes in the rank's colours, sized from the font's text width.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/** Rank badges shown in the tab list, drawn from textures or as labels. */
public final class TabBadges {
    private TabBadges() {
    }

    /**
     * One table entry; the defaults here match what ranks uses for missing keys, except outline,
     * which ranks defaults to the rank's own color.
     */
    public static final class Rank {
        public String id, name, group = "player", icon = "";
        public double weight;
        public int color = 0xAAAAAA, outline = 0xAAAAAA, nick = 0xFFFFFF;
    }

    // Texture names and their pixel widths.
    private static final Map<String, Integer> TEX = new HashMap<>();
    static {
        // Flat name, width pairs; the loop reads them two at a time, so the array must keep an
        // even length.
        Object[] o = {"admin", 38, "anger", 31, "aristocrat", 59, "berserk", 46,
                "bloody", 52, "default", 46, "developer", 41, "devil", 42, "flame", 37,
                "fury", 40, "helper", 41, "hero", 36, "hunter", 45, "jesus", 36,
                "king", 41, "knigt", 42, "kurator", 45, "luxe", 32, "manager", 58,
                "master", 41, "mladmin", 51, "moder", 38, "overlord", 48,
                "owner", 52, "reaper", 32, "sthelper", 52, "stmoder", 49,
                "titan", 34, "tt", 39, "ttadmin", 50, "tt_plus", 43, "twitch", 38,
                "yt", 31, "ytadmin", 52, "yt_plus", 35, "implus/14d", 62,
                "implus/30d", 63, "implus/7d", 58, "implus/forever", 56};
        for (int i = 0; i < o.length; i += 2) TEX.put((String) o[i], (Integer) o[i + 1]);
    }
    private static final Map<String, Rank> RANKS = new HashMap<>();
    private static boolean hooked;
    /**
     * Badge height in pixels, shared by texture blits, label boxes and the glint.
     */
    public static final int H = 9;

    public static void hook() {
        // Makes every call after the first do nothing.
        if (hooked) return;
        hooked = true;
        TabNet.on("ranks", TabBadges::ranks);
    }

    /**
     * Drops any '#', parses the rest as hex and keeps the low 24 bits. A missing key or an
     * unparseable value gives def. For example "#FF8800" gives 0xFF8800.
     */
    private static int hex(JsonObject o, String k, int def) {
        try {
            return o.has(k) ? Integer.parseInt(o.get(k).getAsString().replace("#", ""), 16)
                    & 0xFFFFFF : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * A message without "list" leaves the table unchanged. Entries go into a separate map that is
     * copied in only after the loop, so an exception while reading an entry keeps the previous
     * table.
     */
    static void ranks(JsonObject d) {
        if (!d.has("list")) return;
        Map<String, Rank> next = new HashMap<>();
        for (JsonElement e : d.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            Rank r = new Rank();
            // Ids are lower-cased here and in rank, making lookups case-insensitive; a duplicate
            // id replaces the earlier entry.
            r.id = o.get("id").getAsString().toLowerCase(Locale.ROOT);
            r.name = o.has("name") ? o.get("name").getAsString()
                    : r.id.toUpperCase(Locale.ROOT);
            r.group = o.has("group") ? o.get("group").getAsString() : "player";
            r.weight = o.has("weight") ? o.get("weight").getAsDouble() : 0;
            r.color = hex(o, "color", 0xAAAAAA);
            r.outline = hex(o, "outline", r.color);
            r.nick = hex(o, "nick_color", 0xFFFFFF);
            r.icon = o.has("icon") ? o.get("icon").getAsString() : "";
            next.put(r.id, r);
        }
        RANKS.clear();
        RANKS.putAll(next);
    }

    public static Rank rank(String id) {
        return id == null ? null : RANKS.get(id.toLowerCase(Locale.ROOT));
    }

    public static boolean known() {
        return !RANKS.isEmpty();
    }

    /**
     * An icon "tex:name" on a known rank selects that texture if TEX has it. An id without a rank
     * is tried directly, lower-cased with '+' as "_plus", so "YT+" becomes "yt_plus". A known rank
     * without a tex icon gets null and is drawn as a label.
     */
    private static String tex(String id) {
        Rank r = rank(id);
        if (r != null && r.icon.startsWith("tex:")) {
            String t = r.icon.substring(4);
            return TEX.containsKey(t) ? t : null;
        }
        if (r == null && id != null) {
            String t = id.toLowerCase(Locale.ROOT).replace("+", "_plus");
            return TEX.containsKey(t) ? t : null;
        }
        return null;
    }

    public static int width(String id) {
        // Ids under "implus/" name textures directly and skip the rank table; an unlisted one has
        // width 0.
        if (id != null && id.startsWith("implus/")) {
            Integer w = TEX.get(id);
            return w == null ? 0 : w;
        }
        String t = tex(id);
        if (t != null) return TEX.get(t);
        Rank r = rank(id);
        if (r == null) return 0;
        // Text width plus 6 leaves 3 pixels on each side, which fits the 3f text offset in draw.
        return class_310.method_1551().field_1772.method_1727(r.name) + 6;
    }

    public static float draw(class_4587 m, String id, float x, float y, float z,
                             boolean shine) {
        if (id == null) return 0;
        // Resolves the id as width does, so the drawn badge has the measured size.
        String t = id.startsWith("implus/") ? (TEX.containsKey(id) ? id : null)
                : tex(id);
        if (t != null) {
            int w = TEX.get(t);
            class_310.method_1551().method_1531().method_22813(new class_2960("quavavio",
                    "textures/tab/" + (t.startsWith("implus/") ? t : "rank/" + t) + ".png"));
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.color4f(1, 1, 1, 1);
            m.method_22903();
            m.method_22904(x, y, 0);
            m.method_22905(z, z, 1);
            class_332.method_25290(m, 0, 0, 0, 0, w, H, w, H);
            if (shine) shine(m, w);
            m.method_22909();
            // Scaled by z, so callers can advance x by the returned value.
            return w * z;
        }
        Rank r = rank(id);
        if (r == null) return 0;
        class_327 font = class_310.method_1551().field_1772;
        int w = font.method_1727(r.name) + 6;
        m.method_22903();
        m.method_22904(x, y, 0);
        m.method_22905(z, z, 1);
        int out = 0xFF000000 | r.outline;
        int body = darker(r.color, 0.35f) | 0xFF000000;
        // Two overlapping rectangles, each one pixel shorter on one axis, make an outline box with
        // its four corner pixels left empty.
        class_332.method_25294(m, 1, 0, w - 1, H, out);
        class_332.method_25294(m, 0, 1, w, H - 1, out);
        class_332.method_25294(m, 1, 1, w - 1, H - 1, body);
        // A translucent white row along the top edge of the body.
        class_332.method_25294(m, 1, 1, w - 1, 2, 0x40FFFFFF);
        font.method_1729(m, r.name, 3f, 1f, 0xFF000000 | lighter(r.color, 0.45f));
        if (shine) shine(m, w);
        m.method_22909();
        return w * z;
    }

    /** A narrow glint four pixels wide: faint edges, brighter middle. */
    private static void shine(class_4587 m, int w) {
        // The cycle is 1400 ms, but the division by 900 sweeps from -6 to w+6 within the first 900
        // ms, and later values exceed w+6, leaving a pause. For example, w=40 at 450 ms gives
        // 0.5*52-6=26-6=20.
        float start = System.currentTimeMillis() % 1400L / 900F * (w + 12) - 6F;
        if (start > w + 6) return;
        for (int p = 0; p < 4; p++) {
            int x = Math.round(start) + p;
            // Columns are clipped to the interior, so the glint never covers the outline or the
            // box edges.
            if (x >= 1 && x < w - 1) {
                class_332.method_25294(m, x, 1, x + 1, H - 1,
                        p != 1 && p != 2 ? 0x28FFFFFF : 0x55FFFFFF);
            }
        }
    }

    /**
     * Scales each channel by f; 0xAAAAAA with 0.35 gives 170*0.35=59.5, rounded to 60, which is
     * 0x3C3C3C.
     */
    static int darker(int rgb, float f) {
        return (Math.round(((rgb >> 16) & 255) * f) << 16)
                | (Math.round(((rgb >> 8) & 255) * f) << 8)
                | Math.round((rgb & 255) * f);
    }

    /**
     * Moves each channel the fraction f toward 255; 170 with 0.45 gives 170+85*0.45=208.25,
     * rounded to 208.
     */
    static int lighter(int rgb, float f) {
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
        return (Math.round(r + (255 - r) * f) << 16)
                | (Math.round(g + (255 - g) * f) << 8)
                | Math.round(b + (255 - b) * f);
    }
}
