/*
 * Draws a full-window player list as one panel laid out in logical units 1300 wide. It builds rows
 * from the client's player entries merged with TabData, then groups, filters and sorts them. Each
 * frame draw() recomputes the scale and offset, then heading, controls, table, rail, footer, hint
 * and the optional menu or profile draw cached textures through put/text and register clickable
 * rectangles with hit(). Mouse clicks walk that list from last to first, so later regions win.
 * Static filter, sort and statsWipe survive reopening; the rest of the state, such as scroll,
 * search text, the chosen player and animation timestamps, lives in the instance.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.quavavio.autoconnect.NpcNames;
import net.minecraft.class_156;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_407;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_640;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Экран списка игроков. Плашки, счётчики и текст рисуются готовыми текстурами через
 * {@link HudTex}, а кликабельные области собираются в список {@link Hit} за тот же кадр.
 */
public final class TabScreen extends class_437 {
    /**
     * Indexed by the static sort field and shown on the sort button; index 0 orders by rank
     * weight, 1 by nick and 2 by ping, matching the comparator branches in groupsOf.
     */
    private static final String[] SORTS = {"по рангу", "по нику", "по пингу"};
    /**
     * Each pair holds the reason id passed to TabData.action("report", ...) and the label shown in
     * the reasons list.
     */
    private static final String[][] REASONS = {{"cheats", "Читы"}, {"insult", "Оскорбления"}, {"bug", "Багоюз"}, {"other", "Другое"}};
    /**
     * Indexed by Row.kind (0 staff, 1 media, 2 donors, 3 players); GROUP_RGB is the parallel
     * colour for each group header.
     */
    private static final String[] GROUPS = {"Персонал", "Медиа-состав", "Донатеры", "Игроки"};
    private static final int[] GROUP_RGB = {0xEBBE5A, 0xC08AF3, 0xEB8BD0, 0xACA4B8};

    /**
     * Index of the active segment in controls(): 0 all, 1 friends, 2 same clan, 3 kind 0, 4 kind
     * 1. It is static, so the choice persists across new TabScreen instances, and so do sort and
     * statsWipe.
     */
    private static int filter;
    private static int sort;
    /**
     * Switches the "Твой день" card to TabData.wipe numbers, but only while TabData.wipe is
     * non-null; otherwise today's numbers are used.
     */
    private static boolean statsWipe;

    /**
     * Snapshot of one listed player. kind defaults to 3 (plain players); kills and kd stay -1 and
     * joined stays 0 when unknown, and the table then shows a dash.
     */
    private static final class Row {
        class_640 entry;
        UUID id;
        String nick, rank, implus, clan, title;
        int kind = 3;
        int ping;
        int kills = -1;
        double weight, kd = -1;
        long joined;
        boolean friend;
    }

    /**
     * Clickable rectangle in logical panel units with its action; the list of these is rebuilt on
     * every frame.
     */
    private static final class Hit {
        float x, y, w, h;
        Runnable run;
    }

    /**
     * Cleared at the start of draw() and again by menuBody(), so while a menu is open only the
     * menu's own rectangles react to clicks.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Rebuilt at most every 250 ms, or on the next frame when cachedAt is reset to 0 by the sort
     * button.
     */
    private List<Row> cached;
    /**
     * resultSeen starts at construction time, so a TabData result older than this screen is never
     * shown as a message.
     */
    private long cachedAt, frameAt, closingAt, saidAt, resultSeen = System.currentTimeMillis(), hoverAt;
    private final long openedAt = System.currentTimeMillis();
    private String typed = "", said, chosenNick;
    private boolean searching, saidBad, released, profile, reasons, chosenOffline;
    /**
     * s is the logical-to-pixel scale and ox/oy the pixel position of the panel's top-left corner;
     * mx/my are the mouse in logical units and rawX/rawY the mouse in framebuffer pixels.
     */
    private float s = 1, ox, oy, mx, my, rawX, rawY;
    /**
     * scroll is the current offset, target the offset it eases toward, and scrollMax the limit
     * measured by the last table() pass.
     */
    private float scroll, target, scrollMax;
    // Высота панели зависит от высоты таблицы.
    private float ph = 730;
    // Нижний край области таблицы и правой колонки.
    private float bodyBottom;
    /**
     * chosen is the player whose menu is open; hoverId is the row under the cursor this frame;
     * askedFor remembers the last id whose card was requested by hovering, so the request is sent
     * once per player.
     */
    private UUID chosen, hoverId, askedFor;
    private float hoverX, hoverY, menuX, menuY;
    /**
     * Framebuffer width and height in pixels, refreshed each frame.
     */
    private int fw, fh;
    /**
     * staggerAt restarts the row slide-in after a filter or sort change; menuAt starts the menu
     * animation.
     */
    private long staggerAt = System.currentTimeMillis(), menuAt;
    // Множитель прозрачности блитов: обычно 1, при въезде строки или меню идёт от 0.
    private float fade = 1;
    // Секунды с прошлого кадра.
    private float frameDt = 0.016f;
    // Кубический ease-out.
    private static float ease(float t) {
        // Clamping makes times before the start give 0 and times after the end give 1; for example
        // t = 0.5 gives 1 - 0.125 = 0.875.
        t = Math.max(0, Math.min(1, t));
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }

    private final Map<UUID, Float> hoverAnim = new HashMap<>();
    private String actTip;

    /**
     * Hooks TabData, asks it for "tab_open" data and plays the opening sound, which is skipped
     * when sounds are turned off.
     */
    public TabScreen() {
        super(new class_2585("Игроки"));
        TabData.hook();
        TabData.ask("tab_open");
        sound(true);
    }

    /**
     * Opens the screen and then the chosen player's menu at 440,160; profile must be set after
     * open(), because open() resets it to false.
     */
    public static void openProfile(UUID id, String nick, boolean offline) {
        TabScreen s = new TabScreen();
        class_310.method_1551().method_1507(s);
        s.open(id, nick, offline, 440, 160);
        s.profile = true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25426() {
        // Ввод по умолчанию пропускается к игре.
        field_22792 = true;
    }

    /**
     * Players whose name NpcNames reports as an NPC are skipped, and so is a player with no
     * TabData info while TabData.live() is true. Negative pings are clamped to 0.
     */
    private static List<Row> rows(class_310 client) {
        List<Row> out = new ArrayList<>();
        for (class_640 p : client.method_1562().method_2880()) {
            if (p == null || NpcNames.isNpc(p.method_2966())) continue;
            Row r = new Row();
            r.entry = p;
            r.id = p.method_2966().getId();
            r.nick = p.method_2966().getName();
            r.ping = Math.max(0, p.method_2959());
            TabData.Player info = TabData.of(r.id);
            // Without live data, players still appear, with default kind 3 and unknown stats.
            if (info == null && TabData.live()) continue;
            if (info != null) {
                r.rank = info.rank;
                r.implus = info.implus;
                r.clan = info.clan;
                r.title = info.title;
                r.friend = info.friend;
                r.kills = info.kills;
                r.kd = info.kd;
                r.joined = info.joined;
                TabBadges.Rank rank = TabBadges.rank(info.rank);
                if (rank != null) {
                    r.weight = rank.weight;
                    // The rank group string picks the table group; an unknown group, or no known
                    // rank, leaves kind at 3.
                    r.kind = "staff".equals(rank.group) ? 0 : "media".equals(rank.group) ? 1 : "donor".equals(rank.group) ? 2 : 3;
                }
                // A player with an implus but no special group moves to the donor group; for
                // example a plain "player" rank with implus set ends up with kind 2.
                if (r.kind == 3 && r.implus != null) r.kind = 2;
            }
            out.add(r);
        }
        return out;
    }

    /**
     * Returns false when the viewer's own info or clan is unknown, so filter 2 then shows nobody
     * and the clan count is 0.
     */
    private static boolean sameClan(Row r) {
        TabData.Player me = TabData.of(TabData.me());
        return me != null && me.clan != null && me.clan.equals(r.clan);
    }

    private List<List<Row>> groupsOf(List<Row> list) {
        String q = typed.toLowerCase(Locale.ROOT);
        boolean rank = q.startsWith("#"), clan = q.startsWith("@");
        // A lone "#" or "@" leaves q empty, which disables text matching while the prefix stays
        // typed.
        if (rank || clan) q = q.substring(1);
        List<List<Row>> groups = new ArrayList<>();
        for (int i = 0; i < 4; i++) groups.add(new ArrayList<>());
        for (Row r : list) {
            if (!q.isEmpty()) {
                TabBadges.Rank rk = TabBadges.rank(r.rank);
                String target = rank ? (rk == null ? "игрок" : rk.name) : clan ? (r.clan == null ? "" : r.clan) : r.nick;
                if (!target.toLowerCase(Locale.ROOT).contains(q)) continue;
            }
            // The segment filter applies after the search, and the two combine; rows that pass are
            // placed into the group for their kind.
            if (filter == 1 && !r.friend) continue;
            if (filter == 2 && !sameClan(r)) continue;
            if (filter == 3 && r.kind != 0) continue;
            if (filter == 4 && r.kind != 1) continue;
            groups.get(r.kind).add(r);
        }
        String me = TabData.me();
        // The viewer's own row always sorts first inside its group, whichever sort mode is active.
        for (List<Row> g : groups) g.sort((a, b) -> {
            boolean aMine = a.nick.equalsIgnoreCase(me), bMine = b.nick.equalsIgnoreCase(me);
            if (aMine != bMine) return aMine ? -1 : 1;
            if (sort == 2) return Integer.compare(a.ping, b.ping);
            if (sort == 1) return a.nick.compareToIgnoreCase(b.nick);
            // Rank mode puts higher weight first and breaks ties by nick, ignoring case.
            if (a.weight != b.weight) return Double.compare(b.weight, a.weight);
            return a.nick.compareToIgnoreCase(b.nick);
        });
        return groups;
    }

    /**
     * Converts logical units to pixels with the current scale; for example with s = 1.5, 100
     * becomes 150.
     */
    private float u(float v) {
        return v * s;
    }

    /** Общий множитель прозрачности блитов: появление и исчезновение экрана, въезд строки. */
    private float alpha() {
        // Fades in over 150 ms from opening and out over 150 ms from closingAt, then multiplies by
        // fade; for example 75 ms after close, with fade 1, the result is 0.5.
        float open = Math.min(1f, (System.currentTimeMillis() - openedAt) / 150f);
        if (closingAt == 0) return open * fade;
        float out = Math.max(0, 1f - (System.currentTimeMillis() - closingAt) / 150f);
        return out * fade;
    }

    /** Отрисовка кэшированного спрайта в логических координатах. */
    private HudTex.Tex put(class_4587 m, String key, Supplier<HudArt.Sprite> art, float x, float y) {
        // Callers put every value that changes the picture into the key, so that a different text,
        // size or state gets its own cached texture.
        HudTex.Tex t = HudTex.get(key, art);
        HudTex.draw(m, t, Math.round(ox + u(x)), Math.round(oy + u(y)), alpha());
        return t;
    }

    /** Текст рисуется блитом кэшированной текстуры; возвращает x правого края. */
    private float text(class_4587 m, String s, int w, float fs, int color, float maxW, float lx, float by) {
        // The key joins text, weight, size, colour and maxW. The top edge is placed at by - fs -
        // 1, so by acts like a baseline, and the return value is lx plus the texture width
        // converted back to logical units.
        HudTex.Tex t = HudTex.get("ts|" + s + "|" + w + fs + color + maxW, () -> TabSite.words(s, w, fs, color, maxW));
        HudTex.draw(m, t, Math.round(ox + u(lx)), Math.round(oy + u(by - fs - 1)), alpha());
        return lx + t.w / this.s;
    }
    private float textW(String s, int w, float fs) {
        // Uses the same key format as text() with the default colour and maxW 0, so measuring a
        // string and drawing it in that colour share one cache entry.
        HudTex.Tex t = HudTex.get("ts|" + s + "|" + w + fs + 0xF3F0F8 + 0f, () -> TabSite.words(s, w, fs, 0xF3F0F8, 0));
        return t.w / this.s;
    }
    private void center(class_4587 m, String s, int w, float fs, int color, float cx, float by) {
        // Shifts the left edge by half the measured width so the text is centred on cx.
        text(m, s, w, fs, color, 0, cx - textW(s, w, fs) / 2f, by);
    }

    private boolean over(float x, float y, float w, float h) {
        // Half-open test against the mouse position stored by the last draw(); the right and
        // bottom edges are excluded.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Registration order matters: the mouse handler checks the newest hit first.
     */
    private void hit(float x, float y, float w, float h, Runnable run) {
        Hit h2 = new Hit();
        h2.x = x;
        h2.y = y;
        h2.w = w;
        h2.h = h;
        h2.run = run;
        hits.add(h2);
    }

    /** Блит куска текстуры предмета/игрока в логических единицах. */
    private void tex(class_4587 m, class_2960 id, float x, float y, float size, float u0, float v0, int uv, int tex) {
        // Draws a uv×uv region starting at u0,v0 of a tex×tex texture into a square of the given
        // logical size, with the screen's alpha. The colour is reset to white afterwards so later
        // draws are not tinted.
        class_310.method_1551().method_1531().method_22813(id);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1, 1, 1, alpha());
        int px = Math.round(ox + u(x)), py = Math.round(oy + u(y)), ps = Math.round(u(size));
        class_332.method_25293(m, px, py, ps, ps, u0, v0, uv, uv, tex, tex);
        RenderSystem.color4f(1, 1, 1, 1);
    }

    /** Лицо 8×8 и поверх него слой шляпы; без скина — Стив. */
    private void head(class_4587 m, class_640 p, float x, float y, float size) {
        // A failing skin check counts as "no skin". The face is drawn from 8,8 and the hat layer
        // from 40,8 of a 64-pixel texture, at the same spot.
        boolean skin;
        try {
            skin = p != null && p.method_2967();
        } catch (Throwable t) {
            skin = false;
        }
        class_2960 id = skin ? p.method_2968() : new class_2960("textures/entity/steve.png");
        tex(m, id, x, y, size, 8, 8, 8, 64);
        tex(m, id, x, y, size, 40, 8, 8, 64);
    }

    /** Иконка предмета 16×16 ванили. */
    private void item(class_4587 m, String name, float x, float y) {
        // The pixel size is snapped down to a whole multiple of 16 through integer division, but
        // never below 16. For example s = 1.3 gives round(20.8) = 21, then 21/16 = 1, so 16 px, or
        // about 12.3 logical units, centred inside the 16-unit slot; s = 2 gives exactly 32 px.
        int native16 = 16;
        float size = Math.max(native16, Math.round(native16 * s) / native16 * native16) / s;
        tex(m, new class_2960("minecraft", "textures/item/" + name + ".png"), x + (native16 - size) / 2, y + (native16 - size) / 2, size, 0, 0, native16, native16);
    }

    /** png из assets/.../tab/, null при любой ошибке. */
    private static BufferedImage png(String name) {
        // Returns null both for a missing resource and for any read failure.
        try (InputStream in = TabScreen.class.getResourceAsStream("/assets/quavavio/textures/tab/" + name + ".png")) {
            return in == null ? null : ImageIO.read(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Плашка из PNG: звание с картинкой хранится как tex:NAME, имплюс — как implus/NAME.
     * Когда файла нет, рисуется название звания текстом.
     */
    private HudTex.Tex plate(String key) {
        // The pixel multiplier sc = round(2s), at least 1, is part of the key, so plates are
        // rebuilt when the scale changes. An "implus/" key is used directly as the file; a rank
        // whose icon is "tex:NAME" maps to "rank/NAME". When there is no file, the rank name is
        // drawn in the rank's colour, or the uppercased key in grey.
        if (key == null) return null;
        int sc = Math.max(1, Math.round(2 * s));
        return HudTex.get("tab-plate|" + key + "|" + sc, () -> {
            String file = key.startsWith("implus/") ? key : null;
            TabBadges.Rank rank = TabBadges.rank(key);
            if (file == null && rank != null && rank.icon.startsWith("tex:")) file = "rank/" + rank.icon.substring(4);
            BufferedImage img = file == null ? null : png(file);
            if (img == null) return TabSite.words(rank == null ? key.toUpperCase(Locale.ROOT) : rank.name, 800, 11, rank == null ? 0xACA4B8 : rank.color, 0);
            // Увеличиваем без сглаживания, чтобы пиксели остались чёткими.
            BufferedImage up = new BufferedImage(img.getWidth() * sc, img.getHeight() * sc, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = up.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g.drawImage(img, 0, 0, up.getWidth(), up.getHeight(), null);
            g.dispose();
            return new HudArt.Sprite(up, up.getWidth(), up.getHeight(), 0);
        });
    }

    /** Плашка в строке, дальше — следующий x. */
    private float plateAt(class_4587 m, String key, float x, float cy) {
        // The plate is centred vertically on cy. With a null key the x comes back unchanged, and
        // otherwise it is advanced by the plate's logical width.
        HudTex.Tex tx = plate(key);
        if (tx == null) return x;
        HudTex.draw(m, tx, Math.round(ox + u(x)), Math.round(oy + u(cy) - tx.h / 2f), alpha());
        return x + tx.w / s;
    }

    /**
     * Only known ranks outside the "player" group get a plate.
     */
    private static boolean hasPlate(Row r) {
        TabBadges.Rank rk = TabBadges.rank(r.rank);
        return rk != null && !"player".equals(rk.group);
    }

    @Override
    public void method_25394(class_4587 m, int mx, int my, float delta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.method_1562() == null) return;
        if (closingAt > 0 && System.currentTimeMillis() - closingAt >= 150) {
            client.method_1507(null);
            return;
        }
        try {
            draw(m, client, mx, my);
        } catch (Throwable t) {
            t.printStackTrace();
            client.method_1507(null);
        }
    }

    /**
     * Each non-empty group takes a 34-unit header plus 48 per row, and an empty table takes 120.
     * For example, groups of 3 and 5 rows give 178 + 274 = 452.
     */
    private float tableHeight(List<List<Row>> groups) {
        float h = 0;
        for (List<Row> g : groups) if (!g.isEmpty()) h += 34 + g.size() * 48;
        return h == 0 ? 120 : h;
    }

    private void draw(class_4587 m, class_310 client, int mx, int my) {
        // released becomes true the first time the list key is seen up, so the press that opened
        // the screen cannot close it at once.
        if (GLFW.glfwGetKey(client.method_22683().method_4490(), HudKeys.tabKey()) != GLFW.GLFW_PRESS) {
            released = true;
        }
        fw = client.method_22683().method_4489();
        fh = client.method_22683().method_4506();
        // f converts GUI coordinates to framebuffer pixels. The mouse is multiplied by it here,
        // and later the matrix is scaled by 1/f so that all drawing happens in raw pixels.
        double f = client.method_22683().method_4495();
        long now = System.currentTimeMillis();
        if (cached == null || now - cachedAt > 250) {
            cached = rows(client);
            cachedAt = now;
        }
        List<Row> players = cached;
        List<List<Row>> groups = groupsOf(players);
        // Высота панели тянется за таблицей в пределах 452..501 логических пикселей.
        float tableH = tableHeight(groups);
        // For example tableH 452 gives 490, so ph = 167 + 490 + 62 = 719 and bodyBottom = 657; an
        // empty table (120) is raised to the 452 minimum.
        float body = Math.max(452, Math.min(501, tableH + 38));
        ph = 167 + body + 62;
        bodyBottom = 167 + body;
        // The 1300-wide panel fits 94% of the width and a 730-tall panel fits 92% of the height,
        // with the scale capped at 1.6. For example on a 1920×1080 framebuffer: min(1.388, 1.361)
        // = 1.361, so ox ≈ (1920 - 1769) / 2 ≈ 75.
        s = Math.min(1.6f, Math.min(fw * 0.94f / 1300f, fh * 0.92f / 730f));
        ox = (fw - 1300f * s) / 2f;
        oy = (fh - ph * s) / 2f;
        rawX = (float) (mx * f);
        rawY = (float) (my * f);
        this.mx = (rawX - ox) / s;
        this.my = (rawY - oy) / s;
        // Прокрутка плавно догоняет цель.
        float step = frameAt == 0 ? 1 : (now - frameAt) / 1000f;
        frameAt = now;
        frameDt = Math.min(0.1f, step);
        scroll += (target - scroll) * Math.min(1, step * 20);
        if (Math.abs(target - scroll) < 0.5f) scroll = target;
        // HudArt.k holds s for the duration of this frame and is restored in the finally block,
        // even when drawing throws.
        float prevK = HudArt.k;
        HudArt.k = s;
        hits.clear();
        // A TabData result is shown once: resultSeen advances to its timestamp, and a non-ok
        // result is shown in the error colour.
        if (TabData.result != null && TabData.resultAt > resultSeen) {
            resultSeen = TabData.resultAt;
            say(TabData.result, !TabData.resultOk);
        }
        m.method_22903();
        m.method_22905((float) (1 / f), (float) (1 / f), 1);
        try {
            RenderSystem.disableDepthTest();
            // The dimming layer over the whole window reaches alpha 110 out of 255 when the screen
            // is fully visible.
            int bg = Math.round(alpha() * 110) << 24;
            class_332.method_25294(m, 0, 0, fw, fh, bg | 0x0B0910);
            // Opening eases over 260 ms and closing over 150 ms. At open = 0 the panel is at 96%
            // size and 14 logical units lower, growing about the window centre.
            float open = closingAt > 0 ? 1 - ease((now - closingAt) / 150f) : ease((now - openedAt) / 260f);
            float scale = 0.96f + 0.04f * open;
            // Растёт 0.96→1 из центра; сдвиг вниз — по логическому px × s.
            m.method_22904(fw / 2f, fh / 2f + 14 * (1 - open) * s, 0);
            m.method_22905(scale, scale, 1);
            m.method_22904(-fw / 2f, -fh / 2f, 0);
            int panelH = Math.round(ph);
            // The panel height is part of the key because ph changes with the table.
            put(m, "site-panel|" + panelH, () -> TabSite.panel(1300, panelH), 0, 0);
            heading(m, client, players.size());
            controls(m, players);
            put(m, "site-hair-h", () -> TabSite.hair(1300, 1), 0, 167);
            table(m, groups);
            // The vertical divider at x 954 runs from the header line down to bodyBottom and
            // separates the table from the right column.
            int row = Math.round(bodyBottom - 167);
            put(m, "site-hair-v|" + row, () -> TabSite.hair(1, row), 954, 167);
            rail(m, players);
            footer(m);
            hint(m);
            // Бэкдроп поверх списка, меню — поверх бэкдропа.
            if (chosen != null) {
                // The menu's darkening layer is drawn after the table and rail, and menuBody()
                // clears the hits registered so far.
                class_332.method_25294(m, 0, 0, fw, fh, Math.round(alpha() * 110) << 24 | 0x06030E);
                menu(m, client, players);
            }
            int fight = TabData.fightSeconds();
            // The combat timer appears only while TabData reports a positive number of seconds.
            if (fight > 0) {
                String s = "В бою · " + fight + " с";
                put(m, "site-fight|" + s, () -> TabSite.words(s, 800, 13, 0xF0566A, 0), 610, 10);
            }
            // A message from say() stays for 2500 ms, centred on the window width, 14 logical
            // units below the panel.
            if (said != null && now - saidAt < 2500) {
                String s = said;
                int color = saidBad ? 0xF0566A : 0xF3F0F8;
                HudTex.Tex sitetext = HudTex.get("site-said|" + s + color, () -> saidBad ? TabSite.words(s, 800, 13, color, 0) : TabSite.hint(new String[]{s}));
                HudTex.draw(m, sitetext, fw / 2f - sitetext.w / 2f, Math.round(oy + u(ph) + u(14)), alpha());
            }
        } finally {
            m.method_22909();
            HudArt.k = prevK;
        }
    }

    /**
     * The bound key's display name is shown in the footer; any failure falls back to "Tab".
     */
    private static String keyName(class_310 client) {
        try {
            return client.field_1690.field_1907.method_16007().getString();
        } catch (Throwable t) {
            return "Tab";
        }
    }

    private void heading(class_4587 m, class_310 client, int visible) {
        put(m, "site-eyebrow", () -> TabSite.eyebrow("СЕЙЧАС НА СЕРВЕРЕ"), 32, 30);
        // The server's online count is preferred when it is non-negative; otherwise the number of
        // rows built from the player list is shown.
        String n = Integer.toString(TabData.online >= 0 ? TabData.online : visible);
        put(m, "site-title|" + n, () -> TabSite.title("Игроки", n), 32, 50);
        class_640 me = client.method_1562().method_2871(client.field_1724.method_5667());
        int lag = me == null ? -1 : me.method_2959();
        // Own ping under 80 is "хорошее", 80–150 "среднее" and above that "плохое"; a missing
        // entry gives -1 and a dash.
        String q = lag < 0 ? "—" : lag < 80 ? "хорошее" : lag <= 150 ? "среднее" : "плохое";
        int lc = lag < 0 ? 0xF3F0F8 : lag < 80 ? 0x4FD37E : lag <= 150 ? 0xEBBE5A : 0xF0566A;
        // TabData.wipeAt is preferred over HudState's value; the remaining time is in whole
        // minutes, for example 1500 gives "1д 1ч" and 135 gives "2ч 15м".
        long end = TabData.wipeAt > 0 ? TabData.wipeAt : HudState.wipeAt();
        long left = end <= 0 ? -1 : Math.max(0, end - System.currentTimeMillis()) / 60000;
        String t = left < 0 ? "—" : left >= 1440 ? left / 1440 + "д " + left / 60 % 24 + "ч" : left / 60 + "ч " + left % 60 + "м";
        {
            // Факты выровнены по правому краю панели.
            float wipeX = 1268 - TabSite.factWidth("Вайп через", t, true);
            put(m, "site-wipe|" + t, () -> TabSite.fact("Вайп через", t, 0xF3F0F8, true), wipeX, 48);
            item(m, "clock_00", wipeX + 14, 58);
            // The connection fact sits 8 units left of the wipe fact, and both are measured so the
            // group ends at x 1268.
            float pingX = wipeX - (8 + TabSite.factWidth("Соединение", q, true));
            put(m, "site-lag|" + q, () -> TabSite.fact("Соединение", q, lc, true), pingX, 48);
            // Unknown ping draws bars for 1 ms, since the value is raised to at least 1.
            int bars = lag < 0 ? 0 : lag;
            put(m, "site-lagbars|" + bars, () -> TabSite.ping(Math.max(1, bars), false), pingX + 14, 58);
        }
    }

    /**
     * Counts come from all rows, before search and filter. Friend and clan counts show a dash
     * while TabData is not live.
     */
    private void controls(class_4587 m, List<Row> players) {
        int friends = 0, clan = 0, staff = 0, media = 0;
        for (Row r : players) {
            if (r.friend) friends++;
            if (sameClan(r)) clan++;
            if (r.kind == 0) staff++;
            if (r.kind == 1) media++;
        }
        boolean up = TabData.live();
        String[] labels = {"Все", "Друзья", "Клан", "Персонал", "Медиа"};
        String[] counts = {Integer.toString(players.size()), up ? Integer.toString(friends) : "—", up ? Integer.toString(clan) : "—", Integer.toString(staff), Integer.toString(media)};
        int activeSegment = filter;
        // The key includes every count and the active index, so the control is re-rendered when
        // any of them changes.
        HudTex.Tex seg = put(m, "site-seg|" + String.join(",", counts) + activeSegment, () -> TabSite.seg(labels, counts, activeSegment), 32, 104);
        // Каждый сегмент переключателя — свой фильтр.
        float segX = 36;
        for (int i = 0; i < labels.length; i++) {
            int chosenFilter = i;
            // Click areas follow the segment widths from TabSite with a 2-unit gap, starting 4
            // units inside the control; a click resets the scroll and restarts the row slide-in.
            float segW = TabSite.segItemWidth(labels[i], counts[i]);
            hit(segX, 108, segW, 36, () -> {
                filter = chosenFilter;
                staggerAt = System.currentTimeMillis();
                scroll = 0;
                target = 0;
            });
            segX += segW + 2;
        }
        // The search box starts 12 units right of the segment control's measured width.
        float ex = 32 + seg.w / s + 12;
        String typedS = typed;
        boolean cur = searching;
        // The caret phase flips every 500 ms and is part of the key, so the blink swaps between
        // two cached textures.
        long caret = cur ? System.currentTimeMillis() / 500 % 2 : 0;
        put(m, "site-search|" + typedS + cur + caret, () -> TabSite.search(300, typedS, cur), ex, 104);
        hit(ex, 104, 300, 44, () -> searching = true);
        String sortS = SORTS[sort];
        HudTex.Tex st = HudTex.get("site-sort|" + sortS, () -> TabSite.sort(sortS));
        // The sort button is right-aligned to x 1268, and its click area adds 8 units on each
        // side.
        float sx = 1268 - st.w / s;
        HudTex.draw(m, st, Math.round(ox + u(sx)), Math.round(oy + u(116)), alpha());
        hit(sx - 8, 108, st.w / s + 16, 36, () -> {
            sort = (sort + 1) % SORTS.length;
            staggerAt = System.currentTimeMillis();
            // Resetting cachedAt forces rows() to run again on the next frame.
            cachedAt = 0;
        });
    }

    /**
     * Five 68-wide columns with 10-unit gaps end at x 932: column 4 starts at 864 and column 0 at
     * 932 - 340 - 40 = 552, with column centres at colX + 34.
     */
    private static float colX(int col) {
        return 932 - (5 - col) * 68 - (4 - col) * 10;
    }

    private void table(class_4587 m, List<List<Row>> groups) {
        put(m, "site-th-#", () -> TabSite.caps("#", 0x7E7689, 10.5f), 28, 181);
        put(m, "site-th-p", () -> TabSite.caps("ИГРОК", 0x7E7689, 10.5f), 72, 181);
        String[] cols = {"СЕГОДНЯ", "КЛАН", "В СЕТИ", "K/D", "СВЯЗЬ"};
        for (int i = 0; i < cols.length; i++) {
            String s = cols[i];
            HudTex.Tex col = HudTex.get("site-th|" + s, () -> TabSite.caps(s, 0x7E7689, 10.5f));
            float cx = colX(i) + 34;
            // The first header is widened by 22 units to leave room for the sword icon before the
            // caption.
            float w = col.w / this.s + (i == 0 ? 22 : 0);
            if (i == 0) item(m, "netherite_sword", cx - w / 2, 178);
            HudTex.draw(m, col, Math.round(ox + u(cx - w / 2 + (i == 0 ? 22 : 0))), Math.round(oy + u(181)), alpha());
        }
        put(m, "site-hair-th", () -> TabSite.hair(954, 1), 0, 204);
        // Layout runs from top minus scroll through every group, including hidden ones, so y ends
        // at the content's bottom edge.
        float top = 205, bottom = bodyBottom, y = top - scroll;
        float startY = y;
        int idx = 0;
        hoverId = null;
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // glScissor counts from the framebuffer's bottom, so the y origin is fh minus the pixel
        // bottom of the body.
        GL11.glScissor(Math.round(ox), Math.round(fh - (oy + u(bottom))), Math.round(u(954)), Math.round(u(bottom - top)));
        for (int g = 0; g < 4; g++) {
            List<Row> group = groups.get(g);
            if (group.isEmpty()) continue;
            // A group header is drawn only when its 34-unit band overlaps the visible body.
            if (y + 34 > top && y < bottom) {
                String t = GROUPS[g];
                int n = group.size(), rgb = GROUP_RGB[g];
                put(m, "site-group|" + t + n, () -> TabSite.group(904, t, n, rgb), 28, y + 12);
            }
            float header = y + 34;
            // Рисуем только строки, попадающие в видимую область.
            int from = Math.max(0, (int) Math.floor((top - header) / 48));
            int to = Math.min(group.size() - 1, (int) Math.floor((bottom - header) / 48));
            for (int i = from; i <= to; i++) line(m, group.get(i), idx + i + 1, header + i * 48);
            idx += group.size();
            y = header + group.size() * 48;
        }
        // True means no search text, which picks the "nobody here" wording instead of "nobody
        // found"; an empty result from the segment filter alone uses the first wording.
        boolean filtered = typed.isEmpty();
        // y still equal to startY means every group was empty.
        if (y == startY) {
            put(m, "site-none|" + filtered, () -> TabSite.quiet(954, 120, filtered ? "Никого нет" : "Никого не нашли"), 0, top + 20);
        }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        // Content bottom is y + scroll; for example content ending at 857 with bottom 657 allows
        // 200 units of scroll. The target and the current scroll are clamped right away.
        scrollMax = Math.max(0, y + scroll - bottom);
        target = Math.max(0, Math.min(target, scrollMax));
        scroll = Math.min(scroll, scrollMax);
        if (scrollMax > 0) {
            float track = bottom - top;
            // The thumb shrinks as content grows, but stays at least 40; for example track 452 and
            // scrollMax 200 give 204304 / 652 ≈ 313.
            float thumb = Math.max(40, track * track / (track + scrollMax));
            float ty = top + (track - thumb) * (scroll / scrollMax);
            class_332.method_25294(m, Math.round(ox + u(948)), Math.round(oy + u(ty)), Math.round(ox + u(951)), Math.round(oy + u(ty + thumb)), Math.round(alpha() * 200) << 24 | 0x7B4FE0);
        }
    }

    private void line(class_4587 m, Row r, int n, float y) {
        boolean me = r.nick.equalsIgnoreCase(TabData.me());
        // Hover counts only with no menu open and the pointer inside the body band, so a row
        // partly under the header line ignores the pointer there.
        boolean under = chosen == null && over(0, y, 954, 48) && my >= 205 && my < bodyBottom;
        // Строки въезжают по очереди: задержка 22 мс на строку, не больше 14 строк.
        float rowAt = (System.currentTimeMillis() - staggerAt - Math.min(n, 14) * 22) / 240f;
        float in = ease(rowAt);
        // A row that has not started appearing is skipped entirely, including its click area.
        if (in <= 0) return;
        m.method_22903();
        m.method_22904((1 - in) * 18 * s, 0, 0);
        // fade feeds alpha(), so every blit in the row body shares the slide-in opacity; the
        // finally block restores 1.
        fade = in;
        try {
            lineBody(m, r, n, y, me, under);
        } finally {
            fade = 1;
            m.method_22909();
        }
    }

    private void lineBody(class_4587 m, Row r, int n, float y, boolean me, boolean under) {
        put(m, "site-row|" + me + false, () -> TabSite.row(954, 48, me, false), 0, y);
        // Подсветка под курсором плавно проявляется и гаснет.
        float a = hoverAnim.getOrDefault(r.id, 0f);
        // The highlight rises to full in 1/8 s and falls in 1/6 s, using the clamped frame time,
        // and is stored per player id.
        a = under ? Math.min(1, a + frameDt * 8) : Math.max(0, a - frameDt * 6);
        hoverAnim.put(r.id, a);
        // Even at full strength the white highlight reaches only alpha 14 out of 255.
        if (a > 0.01f) class_332.method_25294(m, Math.round(ox), Math.round(oy + u(y)), Math.round(ox + u(954)), Math.round(oy + u(y + 48 - 1)), Math.round(alpha() * a * 14) << 24 | 0xFFFFFF);
        float cy = y + 24;
        // The position number is zero-padded to two digits, for example 7 becomes "07".
        text(m, String.format("%02d", n), 900, 11.5f, 0x7E7689, 0, 28, cy + 5);
        head(m, r.entry, 72, cy - 15, 30);
        float x = 114;
        float nickSpot = colX(0) - 10;
        // The implus plate is drawn only when its texture exists; the nick then starts after the
        // plates.
        if (r.implus != null && plate("implus/" + r.implus) != null) x = plateAt(m, "implus/" + r.implus, x, cy) + 8;
        if (hasPlate(r)) x = plateAt(m, r.rank, x, cy) + 10;
        // The nick may use the space up to 10 units before the first column, but never less than
        // 40 units.
        float endX = text(m, r.nick, 700, 14, 0xF3F0F8, Math.max(40, nickSpot - x), x, cy + 5);
        // The title follows the nick only when more than 40 units remain before the first column.
        if (r.title != null && !r.title.isEmpty() && nickSpot - endX > 40) {
            endX = text(m, r.title, 600, 12.5f, 0xB67BF5, nickSpot - endX - 10, endX + 10, cy + 4.5f);
        }
        // The friend marker is a 6-unit square, drawn only when it fits before the first column.
        if (r.friend && endX + 14 <= nickSpot) {
            class_332.method_25294(m, Math.round(ox + u(endX + 8)), Math.round(oy + u(cy - 3)), Math.round(ox + u(endX + 14)), Math.round(oy + u(cy + 3)), Math.round(alpha() * 255) << 24 | 0x4FD37E);
        }
        // The whole row opens the player menu near the cursor, with x capped at 920 and y 20 units
        // into the row.
        hit(0, y, 954, 48, () -> open(r.id, r.nick, false, Math.min(920, mx + 10), y + 20));
        // While hovered, the stat columns are replaced by quick-action buttons; the viewer's own
        // row gets none.
        if (under) {
            hoverId = r.id;
            hoverX = x;
            hoverY = y;
            UUID id = r.id;
            String nick = r.nick;
            String[][] acts = me ? new String[0][] : new String[][]{{"writable_book", "msg"}, {"cake", "friend"}, {"ender_pearl", "tpa"}};
            // The buttons are centred on column 2: three buttons span 3·38 - 8 = 106 units,
            // colX(2) + 34 = 742, so the first starts at 689.
            float ax = colX(2) + 34 - (acts.length * 38 - 8) / 2f;
            for (int k = 0; k < acts.length; k++) {
                boolean accented = k == 0;
                put(m, "site-act|" + accented, () -> TabSite.act(accented), ax + k * 38, cy - 15);
                item(m, acts[k][0], ax + k * 38 + 7, cy - 8);
                String action = acts[k][1];
                hit(ax + k * 38, cy - 15, 30, 30, () -> quick(action, id, nick));
                if (over(ax + k * 38, cy - 15, 30, 30)) {
                    // actTip is read and cleared by hint() in the same frame.
                    actTip = "msg".equals(action) ? "Написать в личные сообщения"
                            : "friend".equals(action) ? (r.friend ? "Уже в друзьях" : "Добавить в друзья")
                            : (TabData.fightSeconds() > 0 ? "Телепорт: нельзя в бою" : "Попросить телепорт к игроку");
                }
            }
        } else {
            // Kills use the brighter colour only when above zero; unknown shows a dash.
            center(m, r.kills >= 0 ? Integer.toString(r.kills) : "—", 600, 13, r.kills > 0 ? 0xF3F0F8 : 0xACA4B8, colX(0) + 34, cy + 5);
            center(m, r.clan == null ? "—" : r.clan, 500, 13, r.clan == null ? 0x7E7689 : 0xACA4B8, colX(1) + 34, cy + 5);
            center(m, online(r), 600, 13, 0xACA4B8, colX(2) + 34, cy + 5);
            center(m, r.kd >= 0 ? String.format(Locale.ROOT, "%.1f", r.kd) : "—", 600, 13, 0xACA4B8, colX(3) + 34, cy + 5);
        }
        int ping = r.ping;
        HudTex.Tex pt = HudTex.get("site-ping|" + ping, () -> TabSite.ping(ping, true));
        HudTex.draw(m, pt, Math.round(ox + u(colX(4) + 34) - pt.w / 2f), Math.round(oy + u(cy) - pt.h / 2f), alpha());
    }

    private static String online(Row r) {
        // Minutes since joining: 95 gives "1ч 35м", 7 gives "7м", and an unknown join time gives a
        // dash.
        if (r.joined <= 0) return "—";
        long m = Math.max(0, System.currentTimeMillis() - r.joined) / 60000;
        return m >= 60 ? (m / 60) + "ч " + String.format("%02d", m % 60) + "м" : m + "м";
    }

    /**
     * "msg" opens the chat screen prefilled with the command; "tpa" is refused with a red message
     * while combat time is positive.
     */
    private void quick(String action, UUID id, String nick) {
        class_310 client = class_310.method_1551();
        if ("msg".equals(action)) {
            client.method_1507(new class_408("/msg " + nick + " "));
        } else if ("friend".equals(action)) {
            TabData.action("friend_add", id, null);
        } else if ("tpa".equals(action)) {
            if (TabData.fightSeconds() > 0) say("Нельзя в бою", true);
            else TabData.action("tpa", id, null);
        }
    }

    /**
     * Linear search by id; a null list or id gives null.
     */
    private Row row(List<Row> rows, UUID id) {
        if (rows == null || id == null) return null;
        for (Row r : rows) if (r.id.equals(id)) return r;
        return null;
    }

    /**
     * Draws three stacked cards at x 970: today's top killers, the viewer's day or wipe stats, and
     * online friends. Each TabData.TOP entry is read as id, nick, kills and online flag.
     */
    private void rail(class_4587 m, List<Row> players) {
        float x = 970, w = 298, top = 183;
        String me = TabData.me();
        int shown = Math.min(3, TabData.TOP.size());
        boolean inTop = false;
        // The viewer counts as being in the top when any of the first three nicks matches,
        // ignoring case.
        for (int i = 0; i < shown; i++) inTop |= ((String) TabData.TOP.get(i)[1]).equalsIgnoreCase(me);
        boolean place = !inTop && TabData.myPlace > 0;
        // For example three entries with the viewer's own place shown give 126 + 68 + 38 = 232
        // units.
        int h1 = shown == 0 ? 120 : 126 + (shown - 1) * 34 + (place ? 38 : 8);
        put(m, "site-card|298|" + h1, () -> TabSite.card(298, h1), x, top);
        put(m, "site-ch-top", () -> TabSite.cardHead(270, "Самые опасные", "Убийств за сегодня", 0xF0566A, "до 00:00"), x + 14, top + 14);
        item(m, "netherite_sword", x + 21, top + 22);
        if (shown == 0) {
            String wait = TabData.topKnown ? "Сегодня пока тихо" : "—";
            put(m, "site-quiet|" + wait, () -> TabSite.quiet(270, 50, wait), x + 14, top + 56);
        } else {
            Object[] t1 = TabData.TOP.get(0);
            String nick = (String) t1[1];
            int kills = (Integer) t1[2];
            put(m, "site-leader|" + nick + kills, () -> TabSite.leader(270, nick, kills), x + 14, top + 58);
            Row leader = row(players, (UUID) t1[0]);
            head(m, leader == null ? null : leader.entry, x + 26, top + 68, 36);
            UUID id = (UUID) t1[0];
            boolean leaderOnline = (Boolean) t1[3];
            // Top entries open the menu at a fixed spot, marked offline when the entry's online
            // flag is false.
            hit(x + 14, top + 58, 270, 56, () -> open(id, nick, !leaderOnline, 574, 207));
            for (int i = 1; i < shown; i++) {
                Object[] t = TabData.TOP.get(i);
                int rank = i + 1;
                int k = (Integer) t[2];
                String n = (String) t[1];
                // Полоса заполнения считается от результата лидера.
                float max = kills > 0 ? (float) k / kills : 0f;
                float ry = top + 124 + (i - 1) * 34;
                put(m, "site-toprow|" + rank + n + k, () -> TabSite.topRow(246, rank, n, k, max), x + 26, ry);
                Row other = row(players, (UUID) t[0]);
                head(m, other == null ? null : other.entry, x + 56, ry + 2, 24);
                UUID id2 = (UUID) t[0];
                boolean rowOnline = (Boolean) t[3];
                hit(x + 14, ry, 270, 32, () -> open(id2, n, !rowOnline, 574, 207));
            }
            if (place) {
                String rankS = "#" + TabData.myPlace;
                String killsS = TabData.myPlaceKills + " убийств";
                put(m, "site-meline|" + rankS + killsS, () -> TabSite.meLine(246, rankS, killsS), x + 26, top + 124 + (shown - 1) * 34);
            }
        }
        float y2 = top + h1 + 10;
        // The wipe view needs both the toggle and wipe data; otherwise today's stats are used, and
        // without either the tiles show dashes.
        boolean wipe = statsWipe && TabData.wipe != null;
        int[] stats = wipe ? TabData.wipe : TabData.today;
        put(m, "site-card|298|124", () -> TabSite.card(298, 124), x, y2);
        String hint = TabData.wipe == null ? "Сегодня" : wipe ? "За вайп · нажми: сегодня" : "Сегодня · нажми: за вайп";
        put(m, "site-ch-day|" + hint, () -> TabSite.cardHead(270, "Твой день", hint, 0xB67BF5, null), x + 14, y2 + 14);
        item(m, "experience_bottle", x + 21, y2 + 22);
        if (TabData.wipe != null) hit(x + 14, y2 + 10, 270, 40, () -> statsWipe = !statsWipe);
        String killsText = stats == null ? "—" : Integer.toString(stats[0]);
        String deathsText = stats == null ? "—" : Integer.toString(stats[1]);
        // Deaths are raised to 1 before dividing, so 7 kills and 0 deaths show "7.0".
        String kdText = stats == null ? "—" : String.format(Locale.ROOT, "%.1f", (double) stats[0] / Math.max(1, stats[1]));
        put(m, "site-tile|k" + killsText + 84, () -> TabSite.tile(84, "Убийства", killsText, false), x + 14, y2 + 56);
        put(m, "site-tile|d" + deathsText + 84, () -> TabSite.tile(84, "Смерти", deathsText, false), x + 106, y2 + 56);
        put(m, "site-tile|kd" + kdText + 84, () -> TabSite.tile(84, "K/D", kdText, true), x + 198, y2 + 56);
        float y3 = y2 + 134;
        List<Row> friendList = new ArrayList<>();
        for (Row r : players) if (r.friend) friendList.add(r);
        // The friends card fills the space left above bodyBottom - 16. For example freeH 200
        // allows (200 - 62) / 30 = 4 rows, limited by the friend count, and h2 = min(200, 62 +
        // 4·30 + 6) = 188.
        float freeH = bodyBottom - 16 - y3;
        int shownF = Math.min(Math.max(1, (int) ((freeH - 62) / 30)), friendList.size());
        int h2 = (int) Math.max(60, Math.min(freeH, 62 + Math.max(1, shownF) * 30 + 6));
        put(m, "site-card|298|" + h2, () -> TabSite.card(298, h2), x, y3);
        String online = TabData.live() ? friendList.size() + " в сети" : "—";
        put(m, "site-ch-fr|" + online, () -> TabSite.cardHead(270, "Друзья онлайн", online, 0x4FD37E, null), x + 14, y3 + 14);
        item(m, "totem_of_undying", x + 21, y3 + 22);
        for (int i = 0; i < shownF; i++) {
            Row f = friendList.get(i);
            float ry = y3 + 58 + i * 30;
            head(m, f.entry, x + 26, ry, 24);
            text(m, f.nick, 600, 13, 0xF3F0F8, 140, x + 60, ry + 17);
            String seen = online(f);
            // The key matches text()'s pattern, so the same string drawn through text() would
            // share this texture.
            HudTex.Tex sb = HudTex.get("ts|" + seen + "|500" + 11.5f + 0x7E7689 + 0f, () -> TabSite.words(seen, 500, 11.5f, 0x7E7689, 0));
            int ping = f.ping;
            HudTex.Tex pb = HudTex.get("site-ping-s|" + ping, () -> TabSite.ping(ping, false));
            // Ping bars and the online time are right-aligned to fixed x edges, so they line up
            // across rows.
            HudTex.draw(m, pb, Math.round(ox + u(1242) - pb.w), Math.round(oy + u(ry + 12) - pb.h / 2f), alpha());
            HudTex.draw(m, sb, Math.round(ox + u(1212) - sb.w), Math.round(oy + u(ry + 4)), alpha());
            UUID id = f.id;
            String nick = f.nick;
            hit(x + 14, ry - 3, 270, 30, () -> open(id, nick, false, 574, 207));
        }
        boolean hasNet = TabData.live();
        // shownF is 0 only when the friend list is empty; the note then tells how to add friends,
        // or shows a dash without live data.
        if (shownF == 0) {
            String note = hasNet ? "Клик по игроку → «Добавить в друзья»" : "—";
            put(m, "site-quiet-fr|" + hasNet, () -> TabSite.quiet(270, 30, note), x + 14, y3 + 56);
        }
    }

    private void footer(class_4587 m) {
        float by = bodyBottom;
        put(m, "site-hair-f", () -> TabSite.hair(1300, 1), 0, by);
        float y = by + 15;
        float x = 32;
        // on is captured when the frame is drawn, so the sound chip's click writes the opposite of
        // the state shown.
        boolean on = sounds();
        String[][] chips = {{"compass_00", "server.example"}, {"chain", "/links"}, {"music_disc_cat", on ? "Звук вкл" : "Звук выкл"}};
        for (int i = 0; i < chips.length; i++) {
            String s = chips[i][1];
            float w = TabSite.chipWidth(s);
            put(m, "site-chip|" + s, () -> TabSite.chip(s), x, y);
            item(m, chips[i][0], x + 12, y + 8);
            final int chip = i;
            // Chip 0 asks for confirmation before opening its address, chip 1 closes the screen
            // and sends the command, and chip 2 saves the toggled sound setting.
            hit(x, y, w, 32, () -> {
                if (chip == 0) link("https://server.example");
                else if (chip == 1) command("/links");
                else {
                    HudConfig.put("tab.sound", on ? "off" : "on");
                    HudConfig.save();
                }
            });
            x += w + 8;
        }
        // Кнопка голосового чата показывается, только когда известен его статус.
        int voice = TabData.voice();
        // A negative voice status hides the button and its click area.
        if (voice >= 0) {
            boolean voiceOn = voice == 1;
            put(m, "site-voice|" + voiceOn, () -> TabSite.voice(voiceOn), x + 16, y);
            hit(x + 16, y, TabSite.voiceWidth(voiceOn), 32, TabScreen::openVoice);
        }
        String k = keyName(class_310.method_1551());
        // Only the first hint's key name varies, so it alone is part of the cache key.
        String[][] hints = {{k, "закрыть"}, {"Колёсико", "листать"}, {"ПКМ", "меню игрока"}, {"Ctrl F", "поиск"}};
        float kw = TabSite.keysWidth(hints);
        put(m, "site-keys|" + k, () -> TabSite.keys(hints), 1268 - kw, y + 4);
    }

    private void hint(class_4587 m) {
        long now = System.currentTimeMillis();
        // An action tooltip takes priority over the player tooltip and is shown for one frame
        // only, since it is cleared here.
        if (actTip != null && chosen == null) {
            String text = actTip;
            actTip = null;
            HudTex.Tex tx = HudTex.get("site-hint|" + text, () -> TabSite.hint(new String[]{text}));
            float hw = tx.w / s;
            float hx = Math.min(mx - hw / 2f, 1900 - hw), hy = my + 24;
            HudTex.draw(m, tx, Math.round(ox + u(hx)), Math.round(oy + u(hy)), alpha());
            return;
        }
        actTip = null;
        // Leaving the rows or opening a menu resets the hover timer.
        if (hoverId == null || chosen != null) {
            hoverAt = 0;
            return;
        }
        // Подсказка по игроку появляется после короткой задержки наведения.
        if (hoverAt == 0) hoverAt = now;
        // The player tooltip waits 450 ms of continuous hover, and then asks TabData for that
        // player's card once.
        if (now - hoverAt < 450) return;
        if (!hoverId.equals(askedFor) && TabData.live()) {
            askedFor = hoverId;
            TabData.askCard(hoverId);
        }
        Row row = row(cached, hoverId);
        if (row == null) return;
        List<String> lines = new ArrayList<>();
        TabBadges.Rank rank = TabBadges.rank(row.rank);
        if (rank != null) lines.add("Ранг: " + rank.name);
        if (row.joined > 0) lines.add("В сети: " + online(row));
        if (row.kd >= 0) lines.add("K/D за вайп: " + String.format(Locale.ROOT, "%.1f", row.kd));
        // The ping thresholds match the connection fact in the header: under 80, up to 150, then
        // above.
        lines.add("Соединение: " + (row.ping < 80 ? "хорошее" : row.ping <= 150 ? "среднее" : "плохое") + " · " + row.ping + " мс");
        String[] arr = lines.toArray(new String[0]);
        HudTex.Tex tx = HudTex.get("site-hint|" + String.join("|", arr), () -> TabSite.hint(arr));
        float w = tx.w / s;
        float h = tx.h / s;
        float tx2 = mx + 26;
        float ty = my + 26;
        // The tooltip flips to the left of the cursor or above it when it would pass 1900 or 1060
        // logical units.
        if (tx2 + w > 1900) tx2 = mx - w - 16;
        if (ty + h > 1060) ty = my - h - 16;
        HudTex.draw(m, tx, Math.round(ox + u(tx2)), Math.round(oy + u(ty)), alpha());
    }

    /**
     * Sounds are on unless the setting is exactly "off"; a failing config read also counts as on.
     */
    private static boolean sounds() {
        try {
            return !"off".equals(HudConfig.text("tab.sound", "on"));
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Plays nothing without a player; opening uses a higher pitch than closing.
     */
    private static void sound(boolean open) {
        if (!sounds()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        HudBar.sound(client.field_1724, open ? "ui.toast.in" : "ui.toast.out", 0.25f, open ? 1.5f : 1.3f);
    }

    /**
     * Matches a binding whose name is "key.voice_chat" against the pressed key; errors and missing
     * bindings give false.
     */
    private static boolean isVoiceKey(int key, int code) {
        try {
            for (class_304 b : class_310.method_1551().field_1690.field_1839) {
                if ("key.voice_chat".equals(b.method_1431()) && b.method_1417(key, code)) return true;
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    static void openVoice() {
        class_310.method_1551().method_1507(new VoiceMenu());
    }

    /**
     * Only the first call starts the fade and plays the sound; method_25394 removes the screen 150
     * ms later.
     */
    private void close() {
        if (closingAt == 0) {
            closingAt = System.currentTimeMillis();
            sound(false);
        }
    }

    /**
     * Opens a confirmation screen; the address is opened only when accepted, and the screen is
     * cleared either way.
     */
    private void link(String url) {
        class_310 client = class_310.method_1551();
        client.method_1507(new class_407(ok -> {
            if (ok) class_156.method_668().method_670(url);
            client.method_1507(null);
        }, url, true));
    }

    /**
     * The screen is cleared before the command is sent, and nothing is sent without a player.
     */
    private void command(String cmd) {
        class_310 client = class_310.method_1551();
        client.method_1507(null);
        if (client.field_1724 != null) client.field_1724.method_3142(cmd);
    }

    /**
     * The message is shown by draw() for 2500 ms from saidAt.
     */
    private void say(String s, boolean bad) {
        said = s;
        saidBad = bad;
        saidAt = System.currentTimeMillis();
    }

    /**
     * Always returns to the plain menu. The card is requested only for an online player while
     * TabData is live, which is why offline menus never show "Загрузка…".
     */
    private void open(UUID id, String nick, boolean offline, float x, float y) {
        chosen = id;
        chosenNick = nick;
        chosenOffline = offline;
        profile = false;
        reasons = false;
        menuX = x;
        menuY = y;
        menuAt = System.currentTimeMillis();
        if (!offline && TabData.live()) TabData.askCard(id);
    }

    /**
     * Maps action ids from the player card to an icon and label; unknown ids give null and are
     * left out of the menu.
     */
    private static String[] action(String id) {
        switch (id) {
            case "friend_add":
                return new String[]{"cake", "Добавить в друзья"};
            case "friend_accept":
                return new String[]{"cake", "Принять в друзья"};
            case "friend_remove":
                return new String[]{"cake", "Удалить из друзей"};
            case "clan_invite":
                return new String[]{"name_tag", "Пригласить в клан"};
            case "tpa":
                return new String[]{"ender_pearl", "Запрос на телепорт"};
            case "tp":
                return new String[]{"ender_eye", "Телепорт к игроку"};
            case "kick":
                return new String[]{"barrier", "Кикнуть"};
            case "report":
                return new String[]{"paper", "Пожаловаться"};
            default:
                return null;
        }
    }

    private void menu(class_4587 m, class_310 client, List<Row> players) {
        // The menu eases in over 180 ms, sliding up from 10 logical units below, with its opacity
        // following the same curve.
        float u = ease((System.currentTimeMillis() - menuAt) / 180f);
        m.method_22903();
        m.method_22904(0, (1 - u) * 10 * s, 0);
        fade = u;
        try {
            menuBody(m, client, players);
        } finally {
            fade = 1;
            m.method_22909();
        }
    }

    private void menuBody(class_4587 m, class_310 client, List<Row> players) {
        // When the chosen player is no longer in the list and was not opened as offline, the menu
        // closes this frame.
        Row row = row(players, chosen);
        if (row == null && !chosenOffline) {
            chosen = null;
            return;
        }
        // Clearing here leaves only the menu's own rectangles, so a click outside them reaches the
        // fallback branch of the mouse handler, which clears chosen.
        hits.clear();
        String nick = row != null ? row.nick : chosenNick;
        UUID id = chosen;
        boolean self = nick.equalsIgnoreCase(TabData.me());
        // A card is used only when its "u" field matches the chosen id, so a card received for
        // another player is ignored.
        JsonObject data = TabData.card != null && TabData.card.has("u") && id.toString().equals(TabData.card.get("u").getAsString()) ? TabData.card : null;
        if (profile && !reasons) {
            profileView(m, client, row, data, nick, id, self);
            return;
        }
        // Each entry holds an icon, a label, a text explaining why it is unavailable, an action
        // and a danger flag.
        List<Object[]> rows = new ArrayList<>();
        if (reasons) {
            for (String[] r : REASONS) {
                String rId = r[0];
                rows.add(new Object[]{"paper", r[1], null, (Runnable) () -> {
                    TabData.action("report", id, rId);
                    chosen = null;
                }, true});
            }
            rows.add(new Object[]{"arrow", "‹ Назад", null, (Runnable) () -> reasons = false, false});
        } else if (profile) {
            rows.add(new Object[]{"arrow", "‹ Назад", null, (Runnable) () -> profile = false, false});
        } else {
            rows.add(new Object[]{"name_tag", "Профиль", null, (Runnable) () -> {
                profile = true;
                menuAt = System.currentTimeMillis();
            }, false});
            if (!self && !chosenOffline) {
                rows.add(new Object[]{"writable_book", "Написать в ЛС", null, (Runnable) () -> client.method_1507(new class_408("/msg " + nick + " ")), false});
            }
            if (!self && !chosenOffline && data != null && data.has("actions")) {
                for (JsonElement el : data.getAsJsonArray("actions")) {
                    JsonObject act = el.getAsJsonObject();
                    String aid = act.get("id").getAsString();
                    String[] known = action(aid);
                    if (known == null) continue;
                    String off = act.has("off") ? act.get("off").getAsString() : null;
                    if ("tpa".equals(aid)) {
                        int fight = TabData.fightSeconds();
                        // Seconds are rounded up: 1500 ms left shows 2, and anything at or past
                        // tpaUntil gives 0 or less, which means available.
                        long left = (TabData.tpaUntil - System.currentTimeMillis() + 999) / 1000;
                        off = fight > 0 ? "Недоступно в бою" : left > 0 ? "Можно через " + left + " с" : null;
                    }
                    boolean danger = "report".equals(aid) || "kick".equals(aid);
                    if ("report".equals(aid)) {
                        // Жалоба сначала открывает список причин.
                        rows.add(new Object[]{known[0], known[1], off, (Runnable) () -> reasons = true, true});
                    } else {
                        rows.add(new Object[]{known[0], known[1], off, (Runnable) () -> {
                            TabData.action(aid, id, null);
                            // Friend actions keep the menu open; every other action closes it.
                            if (!aid.startsWith("friend")) chosen = null;
                        }, danger});
                    }
                }
            } else if (!self && !chosenOffline && TabData.live()) {
                // A placeholder with no action and an empty reason, shown while the card is still
                // on its way.
                rows.add(new Object[]{"clock_00", "Загрузка…", "", null, false});
            }
            rows.add(new Object[]{"paper", "Скопировать ник", null, (Runnable) () -> {
                client.field_1774.method_1455(nick);
                say("Ник скопирован: " + nick, false);
                chosen = null;
            }, false});
        }
        List<String> profileLines = new ArrayList<>();
        if (profile) {
            TabBadges.Rank rank = row == null ? null : TabBadges.rank(row.rank);
            profileLines.add("Ранг: " + (rank == null ? "—" : rank.name));
            profileLines.add("Клан: " + (data != null && data.has("clan") ? data.get("clan").getAsString() : row != null && row.clan != null ? row.clan : "нет"));
            profileLines.add("K/D за вайп: " + (data != null && data.has("kd") ? String.format(Locale.ROOT, "%.1f", data.get("kd").getAsDouble()) : "—"));
            profileLines.add("Соединение: " + (row == null ? "—" : row.ping + " мс"));
        }
        // Высота меню: шапка, строки профиля и кнопки.
        int h = 96 + profileLines.size() * 26 + rows.size() * 40 + 10;
        // The 360-wide menu stays at least 16 units inside the panel: x is at most 924 and y
        // leaves 16 below the content.
        float menuLeft = Math.max(16, Math.min(menuX, 924));
        float menuTop = Math.max(16, Math.min(menuY, ph - h - 16));
        put(m, "site-menu|" + h, () -> TabSite.menu(360, h), menuLeft, menuTop);
        head(m, row == null ? null : row.entry, menuLeft + 18, menuTop + 18, 44);
        // Плашка звания рядом с ником, если хватает места.
        float nx = text(m, nick, 800, 16, 0xF3F0F8, 170, menuLeft + 74, menuTop + 38);
        // The rank plate is drawn only when the nick ends more than 120 units before the menu's
        // right edge.
        if (row != null && hasPlate(row) && nx < menuLeft + 360 - 120) plateAt(m, row.rank, nx + 10, menuTop + 32);
        String status = chosenOffline ? "не в сети" : row != null && row.joined > 0 ? "в сети " + online(row) : "в сети";
        if (data != null && data.has("kd")) status += " · K/D " + String.format(Locale.ROOT, "%.1f", data.get("kd").getAsDouble());
        text(m, status, 500, 12, 0x7E7689, 270, menuLeft + 74, menuTop + 60);
        float y = menuTop + 96;
        for (String s : profileLines) {
            // Each profile line splits at its first ": ", and the key keeps the colon.
            int split = s.indexOf(": ");
            float keyX = text(m, s.substring(0, split + 1), 500, 13, 0xACA4B8, 0, menuLeft + 20, y + 16);
            text(m, s.substring(split + 2), 700, 13, 0xF3F0F8, 220, keyX + 6, y + 16);
            y += 26;
        }
        if (!profileLines.isEmpty()) y += 6;
        for (Object[] r : rows) {
            String icon = (String) r[0], label = (String) r[1], off = (String) r[2];
            Runnable run = (Runnable) r[3];
            boolean danger = (Boolean) r[4];
            // Only enabled buttons light up under the cursor.
            boolean hot = run != null && off == null && over(menuLeft + 10, y, 340, 38);
            // sub is the reason when it is non-empty, an empty string for rows without an action,
            // and null for normal rows.
            String sub = off != null && !off.isEmpty() ? off : run == null ? "" : null;
            put(m, "site-item|" + label + hot + sub + danger, () -> TabSite.item(340, label, hot, sub, danger), menuLeft + 10, y);
            if (!"arrow".equals(icon)) item(m, icon, menuLeft + 24, y + 11);
            // Disabled rows still register an empty click area, so clicking them does nothing
            // instead of falling through and closing the menu.
            hit(menuLeft + 10, y, 340, 38, run != null && off == null ? run : () -> {
            });
            y += 40;
        }
    }

    /**
     * Returns the default for a null object, a missing field or a value that cannot be read as a
     * long.
     */
    private static long num(JsonObject o, String k, long def) {
        try {
            return o != null && o.has(k) ? o.get(k).getAsLong() : def;
        } catch (RuntimeException ignored) {
            return def;
        }
    }

    /**
     * Подтаб профиля: карточка 640×324 поверх затемнённого списка. Данные берутся из
     * карточки игрока, а без ответа — из строки таблицы или прочерки.
     */
    private void profileView(class_4587 m, class_310 client, Row row, JsonObject data, String nick, UUID id, boolean self) {
        // Card fields win over the table row, and the rank from the card is lowercased before
        // lookup.
        String implus = data != null && data.has("i") ? data.get("i").getAsString() : row == null ? null : row.implus;
        String rank = data != null && data.has("r") ? data.get("r").getAsString().toLowerCase(Locale.ROOT) : row == null ? null : row.rank;
        String sub = data != null && data.has("t") ? data.get("t").getAsString() : row == null ? null : row.title;
        String clan = data != null && data.has("clan") ? data.get("clan").getAsString() : row != null ? row.clan : null;
        // Кнопки действий; кик здесь не показывается.
        List<Object[]> actions = new ArrayList<>();
        if (!self && !chosenOffline) {
            actions.add(new Object[]{"writable_book", "Написать", null, (Runnable) () -> client.method_1507(new class_408("/msg " + nick + " ")), 0});
        }
        if (!self && !chosenOffline && data != null && data.has("actions")) {
            for (JsonElement el : data.getAsJsonArray("actions")) {
                JsonObject act = el.getAsJsonObject();
                String aid = act.get("id").getAsString();
                String[] known = action(aid);
                if (known == null || "kick".equals(aid)) continue;
                String off = act.has("off") ? act.get("off").getAsString() : null;
                if ("tpa".equals(aid)) {
                    long left = (TabData.tpaUntil - System.currentTimeMillis() + 999) / 1000;
                    off = TabData.fightSeconds() > 0 ? "в бою" : left > 0 ? left + " с" : null;
                }
                // Короткие подписи, чтобы кнопки помещались в один ряд.
                String short_ = "friend_add".equals(aid) ? "В друзья"
                        : "friend_accept".equals(aid) ? "Принять"
                        : "friend_remove".equals(aid) ? "Из друзей"
                        : "tpa".equals(aid) ? "Телепорт"
                        : "tp".equals(aid) ? "ТП к нему"
                        : "clan_invite".equals(aid) ? "В клан"
                        : "report".equals(aid) ? "Жалоба" : known[1];
                Runnable run = "report".equals(aid) ? (() -> {
                    reasons = true;
                    profile = false;
                    menuAt = System.currentTimeMillis();
                }) : () -> {
                    TabData.action(aid, id, null);
                    if (!aid.startsWith("friend")) chosen = null;
                };
                // Disabled actions append their reason to the label; a non-null a[2] marks them
                // unclickable below.
                actions.add(new Object[]{known[0], off == null ? short_ : short_ + " · " + off, off, run, 1});
            }
        }
        // Копирование ника всегда последним.
        actions.add(new Object[]{"paper", "Ник", null, (Runnable) () -> {
            client.field_1774.method_1455(nick);
            say("Ник скопирован: " + nick, false);
        }, 1});

        // The 640-wide card is centred horizontally, since (1300 - 640) / 2 = 330, and vertically
        // in ph, but never above 16.
        float cardLeft = 330, cardTop = Math.max(16, (ph - 324) / 2);
        put(m, "site-profile|640|324", () -> TabSite.menu(640, 324), cardLeft, cardTop);
        head(m, row == null ? null : row.entry, cardLeft + 24, cardTop + 16, 56);
        float nx = cardLeft + 96;
        if (implus != null && plate("implus/" + implus) != null) nx = plateAt(m, "implus/" + implus, nx, cardTop + 36) + 8;
        if (rank != null) {
            TabBadges.Rank rk = TabBadges.rank(rank);
            if (rk != null && !"player".equals(rk.group)) nx = plateAt(m, rank, nx, cardTop + 36) + 10;
        }
        // The nick may run up to 130 units before the card's right edge, which leaves room for the
        // back button.
        text(m, nick, 900, 18, 0xF3F0F8, cardLeft + 640 - 130 - nx, nx, cardTop + 44);
        // Строка под ником: титул, статус в сети и клан друг за другом.
        float sx = cardLeft + 96;
        if (sub != null && !sub.isEmpty()) sx = text(m, sub, 700, 12.5f, 0xB67BF5, 200, sx, cardTop + 68) + 10;
        float pstart = text(m, chosenOffline ? "не в сети" : row != null && row.joined > 0 ? "в сети " + online(row) : "в сети", 600, 12.5f, chosenOffline ? 0x7E7689 : 0x4FD37E, 0, sx, cardTop + 68) + 10;
        if (clan != null) text(m, "клан " + clan, 600, 12.5f, 0xACA4B8, cardLeft + 640 - 24 - pstart, pstart, cardTop + 68);

        // Кнопка «Назад» в правом верхнем углу карточки.
        float bx = cardLeft + 640 - 24 - 96, by = cardTop + 22;
        int bw = 96, bh = 32;
        boolean bhot = over(bx, by, bw, bh);
        put(m, "st-btn|96|32|Назад|1" + bhot + false, () -> StartSite.button(bw, bh, "‹ Назад", 1, bhot, false), bx, by);
        hit(bx, by, bw, bh, () -> {
            profile = false;
            menuAt = System.currentTimeMillis();
        });

        // Card values come first; today's kills fall back to the row's kills, and the other stats
        // fall back to a dash.
        long k = num(data, "k", -1), deaths = num(data, "d", -1), kt = num(data, "kt", row == null ? -1 : row.kills);
        long hours = num(data, "hours", -1);
        double kd = data != null && data.has("kd") ? data.get("kd").getAsDouble() : row == null ? -1 : row.kd;
        long pingv = num(data, "ping", row == null ? -1 : row.ping);
        String[][] stats = {{"Убийства", k < 0 ? "—" : Long.toString(k)}, {"Смерти", deaths < 0 ? "—" : Long.toString(deaths)}, {"K/D", kd < 0 ? "—" : String.format(Locale.ROOT, "%.1f", kd)}, {"Сегодня", kt < 0 ? "—" : kt + " уб."}, {"В игре", hours < 0 ? "—" : hours + " ч"}, {"В сети", chosenOffline ? "—" : row != null && row.joined > 0 ? online(row) : "—"}, {"Связь", pingv < 0 || chosenOffline ? "—" : pingv + " мс"}, {"Клан", clan == null ? "нет" : clan}};
        // 8 плиток сеткой 4×2.
        for (int i = 0; i < stats.length; i++) {
            String lab = stats[i][0], val = stats[i][1];
            boolean accented = i == 2;
            // Tiles are 140 wide, with a column stride of 150 and a row stride of 68; for example
            // i = 5 lands in column 1 of row 1, at cardLeft + 174, cardTop + 172.
            put(m, "site-tile|" + lab + val + 140 + accented, () -> TabSite.tile(140, lab, val, accented), cardLeft + 24 + (i % 4) * 150, cardTop + 104 + (i / 4) * 68);
        }
        // Кнопки делят ширину карточки поровну с промежутком 10px.
        float ay = cardTop + 104 + 136 + 12;
        int count = actions.size();
        int bavail = 640 - 48;
        // count is at least 1 because the copy button is always added. For example three buttons
        // share (592 - 20) / 3 ≈ 190.7, which rounds to 191.
        int aw = Math.round((float) (bavail - 10 * (count - 1)) / count);
        for (int i = 0; i < count; i++) {
            Object[] a = actions.get(i);
            String label = (String) a[1];
            boolean sub100 = a[2] != null;
            // Недоступная кнопка рисуется отдельным стилем и не кликается.
            int style = sub100 ? 2 : (Integer) a[4];
            float ax = cardLeft + 24 + i * (aw + 10);
            boolean act = !sub100 && over(ax, ay, aw, 40);
            put(m, "st-btn|" + aw + "|40|" + label + "|" + style + act + true, () -> StartSite.button(aw, 40, label, style, act, true), ax, ay);
            // The item icon sits at the text offset that StartSite computes for this width and
            // label.
            item(m, (String) a[0], ax + StartSite.buttonTextX(aw, label, true), ay + 12);
            if (!sub100) hit(ax, ay, aw, 40, (Runnable) a[3]);
        }
        // Карточка игрока ещё не пришла.
        if (!self && !chosenOffline && data == null && TabData.live()) {
            // Shown under the buttons for an online player without a matching card while TabData
            // is live.
            text(m, "Загрузка…", 500, 12, 0x7E7689, 0, cardLeft + 24, ay + 58);
        }
    }

    @Override
    public void method_25393() {
        // Пока экран открыт, гасим накопленные нажатия игровых клавиш.
        class_315 o = class_310.method_1551().field_1690;
        // Every queued press of these bindings is drained on each tick, so none of them fires once
        // the screen closes.
        for (class_304 k : new class_304[]{o.field_1886, o.field_1904, o.field_1871, o.field_1869, o.field_1822, o.field_1831, o.field_1890, o.field_1845}) {
            while (k.method_1436()) {}
        }
        o.field_1886.method_23481(false);
        o.field_1904.method_23481(false);
        // The same draining is applied to every binding in field_1852.
        for (class_304 k : o.field_1852) while (k.method_1436()) {}
        // Во время поиска ввод к игре не пропускается.
        field_22792 = !searching;
    }

    @Override
    public void method_25419() {
        // Закрытие с анимацией.
        close();
    }

    @Override
    public void method_25432() {
        // Сбрасываем накопленные нажатия клавиши списка игроков.
        class_310 client = class_310.method_1551();
        // Draining here stops a queued press of the list key from acting after the screen is gone.
        while (client.field_1690.field_1907.method_1436()) {}
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Any hit ends the search first. A hit that sets searching again, such as the search box,
        // runs afterwards and so keeps it on.
        boolean wasSearching = searching;
        // The newest rectangle is tried first, so areas registered later take priority where they
        // overlap; every mouse button is handled the same way.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (over(h.x, h.y, h.w, h.h)) {
                if (wasSearching) searching = false;
                HudBar.sound(class_310.method_1551().field_1724, "ui.button.click", 0.3f, 1);
                h.run.run();
                return true;
            }
        }
        // A click on empty space ends the search and closes the menu, and the click is always
        // consumed.
        searching = false;
        chosen = null;
        return true;
    }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        // Scrolling closes any open menu and moves the target 96 logical units per notch, clamped
        // to 0..scrollMax.
        chosen = null;
        target = Math.max(0, Math.min(scrollMax, target - (float) amount * 96));
        return true;
    }

    @Override
    public boolean method_25400(char c, int modifiers) {
        if (!searching) return false;
        // Префиксы # (ранг) и @ (клан) допустимы только первым символом.
        if (typed.length() < 16 && (Character.isLetterOrDigit(c) || c == '_' || (typed.isEmpty() && (c == '#' || c == '@')))) {
            typed += c;
            // Each accepted character jumps back to the top, because the filtered list changes.
            scroll = 0;
            target = 0;
        }
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int modifiers) {
        // Keys are checked in this order: Ctrl+F; Escape, which closes the menu, then the search,
        // then the screen; all keys while searching; the voice key; and finally the list key.
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0 && key == GLFW.GLFW_KEY_F) {
            searching = true;
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (chosen != null) chosen = null;
            else if (searching) searching = false;
            else close();
            return true;
        }
        if (searching) {
            // While searching, every key is consumed; Backspace on empty text does nothing, and
            // Enter only ends the search.
            if (key == GLFW.GLFW_KEY_BACKSPACE && !typed.isEmpty()) typed = typed.substring(0, typed.length() - 1);
            if (key == GLFW.GLFW_KEY_ENTER) searching = false;
            return true;
        }
        if (isVoiceKey(key, scan)) {
            openVoice();
            return true;
        }
        // Клавиша таба закрывает экран, только если её уже отпускали после открытия.
        if (key == HudKeys.tabKey()) {
            // The list key is always consumed, but it closes the screen only after it has been
            // seen released.
            if (released) close();
            return true;
        }
        return false;
    }
}
