/*
 * Draws a replacement tab player list while the tab key is held during a fight. Each frame, draw()
 * collects and sorts the real players and sizes a grid of two to four columns from their count. It
 * then paints a glass pane, the window, the online and ping chips, one plate per slot and up to
 * four footer lines. All art comes from HudTex caches keyed by size and content, so unchanged
 * frames reuse their textures. The online count and footer text are pulled by reflection from
 * LobbyPause and from the vanilla list's text fields, and HudArt.k is overridden for the frame and
 * then restored.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.quavavio.autoconnect.NpcNames;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_4587;
import net.minecraft.class_640;

/**
 * The tab player list, drawn in the style of our menu.
 */
public final class HudTab {

    private HudTab() {}

    public static boolean on() {
        // Needs HudMain.ok() as well as the tab option.
        return HudMain.ok() && HudConfig.on("tab");
    }

    /**
     * The tab key is held in game with no screen open while a fight is going on.
     */
    static boolean held() {
        var mc = class_310.method_1551();
        // fightSeconds() is evaluated last, so its record of when a fight ends is only updated
        // when every other check has passed.
        return on() && mc.field_1690.field_1907.method_1434()
                && mc.field_1724 != null && mc.method_1562() != null
                && mc.field_1755 == null
                && HudState.fightSeconds() >= 0;
    }

    private static String team(class_640 e) {
        class_268 t = e.method_2955();
        // A player without a team gets an empty name, which sorts before every named team.
        return t == null ? "" : t.method_1197();
    }

    // real players only (NPCs dropped): spectators last, then by team, then by name; at most 80
    private static List<class_640> players(class_310 mc) {
        List<class_640> all = new ArrayList<>();
        for (class_640 e : mc.method_1562().method_2880()) {
            // Null entries are skipped, and NpcNames decides which profiles count as NPCs and are
            // dropped.
            if (e == null || NpcNames.isNpc(e.method_2966())) continue;
            all.add(e);
        }
        all.sort((a, b) -> {
            // Entries whose game mode is field_9219 sort after all others. The rest are ordered by
            // team name, then by player name ignoring case.
            boolean aSpectator = a.method_2958() == class_1934.field_9219, bSpectator = b.method_2958() == class_1934.field_9219;
            if (aSpectator != bSpectator) return aSpectator ? 1 : -1;
            int t = team(a).compareTo(team(b));
            if (t != 0) return t;
            return a.method_2966().getName().compareToIgnoreCase(b.method_2966().getName());
        });
        // The cap of 80 matches the largest layout: 80 rows give four columns of twenty.
        return all.size() > 80 ? all.subList(0, 80) : all;
    }

    // ---- the online count ------------------------------------------------------------
    // Read from the sidebar through LobbyPause's sidebar helper; falls back to the row count.
    private static Method sidebarMethod;

    private static String online(class_310 mc, int rows) {
        try {
            // The method is found by name and parameter count, and if several match, the last one
            // wins. If none matches, setAccessible throws and the row count is shown; the lookup
            // then repeats on every call.
            if (sidebarMethod == null) {
                var methods = LobbyPause.class.getDeclaredMethods();
                for (var m : methods) if (m.getName().equals("sidebar") && m.getParameterCount() == 2)
                    sidebarMethod = m;
                sidebarMethod.setAccessible(true);
            }
            // Passes the world's scoreboard and the sidebar label. A non-null result has its
            // colour codes stripped.
            Object n = sidebarMethod.invoke(null, mc.field_1687.method_8428(), "Общий онлайн");
            if (n != null) return n.toString().replaceAll("§.", "").trim();
        } catch (Throwable ignored) {}
        // The fallback is the filtered, capped player count, so it never exceeds 80.
        return Integer.toString(rows);
    }

    // the tab list header/footer text that mentions /links, if any
    private static List<class_2561> below(class_310 mc) {
        List<class_2561> out = new ArrayList<>();
        try {
            // The two text fields are looked up once and cached in texts. A failed lookup leaves
            // texts null, so it is retried on the next frame.
            if (texts == null) {
                texts = new Field[]{class_355.class.getDeclaredField("field_2153"),
                        class_355.class.getDeclaredField("field_2154")};
                for (var f : texts) f.setAccessible(true);
            }
            class_355 pl = mc.field_1705.method_1750();
            class_2561 zone = null;
            for (var f : texts) {
                class_2561 t = (class_2561) f.get(pl);
                // When both texts mention /links, the one from the later field wins, so at most
                // one text is returned.
                if (t != null && t.getString().contains("/links")) zone = t;
            }
            if (zone != null) out.add(zone);
        } catch (Throwable ignored) {}
        return out;
    }
    private static Field[] texts;

    // ---- drawing ---------------------------------------------------------------------

    private static void words(class_4587 ms, class_310 mc, class_2561 t, float x, float y, float s, int a) {
        // Push, move to (x, y), scale, draw at the origin, then pop, so the scale applies only to
        // this text. The colour is white with a in the top byte, so a has to stay within 0 to 255.
        ms.method_22903();
        ms.method_22904(x, y, 0.0);
        ms.method_22905(s, s, 1.0F);
        RenderSystem.enableBlend();
        mc.field_1772.method_30881(ms, t, 0.0F, 0.0F, a << 24 | 0xFFFFFF);
        ms.method_22909();
    }

    private static long openedAt, seenAt;

    static void draw(class_4587 ms, class_310 mc, int sw, int sh) {
        long now = System.currentTimeMillis();
        // not drawn for a moment - start the fade-in again
        if (now - seenAt > 120) openedAt = now;
        seenAt = now;
        float open = Math.min(1f, (now - openedAt) / 140f);

        List<class_640> rows = players(mc);
        float saveK = HudArt.k;
        // scale against a 1600x912 layout, rounded to hundredths
        HudArt.k = Math.round(Math.min(sw / 1600f, sh / 912f) * HudConfig.scale() * 100f) / 100f;
        try {

        // 2 to 4 columns, at least 8 rows each
        int cols = Math.max(2, Math.min(4, (rows.size() + 12) / 13));
        int per = Math.max(8, (rows.size() + cols - 1) / cols);

        // up to 4 non-empty lines of the footer text, shown under the list
        List<class_2561> footer = below(mc);
        List<String> lines = new ArrayList<>();
        if (!footer.isEmpty()) {
            for (String s : footer.get(0).getString().replaceAll("§.", "").split("\n"))
                if (!s.trim().isEmpty() && lines.size() < 4) lines.add(s.trim());
        }
        // The footer area is 30 per line plus 30, so two lines take 90.
        int fH = lines.isEmpty() ? 0 : lines.size() * 30 + 30;
        int winW = cols > 2 ? 1500 : 1180;
        // Rows share what is left of 670 units and are held between 30 and 56 tall. With 10 rows
        // and no footer, 644 / 10 = 64 is clamped to 56, which makes the window 190 + 560 + 26 =
        // 776 high.
        int rowH = Math.min(56, Math.max(30, (670 - fH - 26) / per));
        int winH = 190 + per * rowH + fH + 26;
        // Example: three columns in the 1500-wide window get (1500 - 60 - 28) / 3 = 470 each.
        int rowW = (winW - 60 - (cols - 1) * 14) / cols;
        int plateH = rowH - 6;
        float winX = sw / 2f - winW * HudArt.k / 2f;
        float winY = sh / 2f - winH * HudArt.k / 2f - (1 - open) * 20 * HudArt.k;
            // The glass pane goes down before the window texture, so the window lies on top of it,
            // and it shares the same fade alpha.
            EscGlass.grab(sw, sh);
            EscPlane tp = new EscPlane(winX, winY, winW * HudArt.k, winH * HudArt.k);
            tp.alpha = open;
            EscGlass.pane(ms, tp, 6 * HudArt.k);
        // Each cache key carries every value its texture depends on, so a change of size or footer
        // builds a new texture instead of reusing a wrong one.
        HudTex.draw(ms, HudTex.get("tabw|" + winW + "x" + winH + "|" + fH, () -> EscArt.tabWindow(winW, winH, fH)),
                winX, winY, open);

        // chips: online count and your own ping rounded to 5 ms
        int selfPing = -1;
        class_640 me = mc.method_1562().method_2871(mc.field_1724.method_5667());
        // Your own entry may be missing from the list, in which case the ping chip shows a dash.
        if (me != null) selfPing = me.method_2959();
        String chOnl = "Онлайн: " + online(mc, rows.size()),
               chPing = selfPing < 0 ? "Пинг: —" : "Пинг: " + (selfPing + 2) / 5 * 5 + " мс";
        HudTex.draw(ms, HudTex.get("tabc|" + chOnl + chPing, () -> EscArt.tabChips(chOnl, chPing)),
                sw / 2f - 320 * HudArt.k, winY + 122 * HudArt.k, open);

        // The text scale follows plate height, rounded to halves and never below 1. Example:
        // plateH 50 at k 1.18 gives 59 / 18 * 2 = 6.56, which rounds to 7, so the scale is 3.5.
        float fs = Math.max(1f, Math.round(plateH * HudArt.k / 18f * 2f) / 2f);
        // Text alpha never drops below 8, even at the very start of the fade.
        int a = Math.max(8, Math.round(open * 255));
        for (int slot = 0; slot < cols * per; slot++) {
            // Slots fill column by column: with per = 10, slot 13 sits in column 1, row 3. Slots
            // beyond the player count are drawn as empty plates.
            float cx = winX + (30 + slot / per * (rowW + 14)) * HudArt.k,
                  cy = winY + (190 + slot % per * rowH) * HudArt.k;
            class_640 e = slot < rows.size() ? rows.get(slot) : null;
            boolean empty = e == null;
            // Your own row is found by UUID, so it is highlighted even if two names are alike.
            boolean me_ = !empty && mc.field_1724.method_5667().equals(e.method_2966().getId());
            HudTex.Tex row = HudTex.get("tabr|" + rowW + "x" + plateH + me_ + empty,
                    () -> EscArt.tabRow(rowW, plateH, me_, empty));
            HudTex.draw(ms, row, cx, cy, open);
            if (empty) continue;

            // skin face and hat layer
            int px = Math.round((plateH - 14) * HudArt.k);
            int hx = Math.round(cx + 9 * HudArt.k), hy = Math.round(cy + ((plateH - 4) * HudArt.k - px) / 2f);
            // The two 8x8 blits take the face and then the hat layer from the 64x64 skin, drawn at
            // the same spot so the hat covers the face.
            mc.method_1531().method_22813(e.method_2968());
            RenderSystem.enableBlend();
            RenderSystem.color4f(1, 1, 1, open);   // fade with the plate itself
            class_332.method_25293(ms, hx, hy, px, px, 8f, 8f, 8, 8, 64, 64);
            class_332.method_25293(ms, hx, hy, px, px, 40f, 8f, 8, 8, 64, 64);
            // The colour is reset so that later draws are not faded.
            RenderSystem.color4f(1, 1, 1, 1);

            int ping = Math.max(0, e.method_2959());
            // The ping level is 4 under 80 ms, 3 under 150, 2 under 300 and 1 otherwise. A
            // negative ping counts as 0.
            int level = ping < 80 ? 4 : ping < 150 ? 3 : ping < 300 ? 2 : 1;
            String lab = (ping + 2) / 5 * 5 + " мс";
            HudTex.Tex pg = HudTex.get("tabp|" + level + lab, () -> EscArt.tabPing(level, lab));
            // The ping badge sits 12 units in from the plate's right edge, and the name gets the
            // space to its left.
            float pw = pg.w, pgx = cx + rowW * HudArt.k - pw - 12 * HudArt.k;
            HudTex.draw(ms, pg, pgx, cy + ((plateH - 4) * HudArt.k - pg.h) / 2f, open);

            // name, shrunk to fit between the head and the ping
            class_2561 nm = mc.field_1705.method_1750().method_1918(e);
            float tx = hx + px + 12 * HudArt.k, mw = pgx - tx - 10 * HudArt.k;
            float nw = mc.field_1772.method_27525(nm) * fs;
            // A name wider than the gap is scaled so that its width equals the gap. Example: text
            // 100 wide at fs 2 measures 200 against a gap of 150, so sc = 2 * 150 / 200 = 1.5.
            float sc = nw > mw ? fs * mw / nw : fs;
            words(ms, mc, nm, tx, cy + ((plateH - 4) * HudArt.k - 8 * sc) / 2f, sc, a);
        }
        // Footer lines start 14 units into the footer area and step down 30 scaled units each,
        // every line centred horizontally.
        float ty = winY + (winH - fH + 14) * HudArt.k;
        for (String s : lines) {
            HudTex.Tex fg = HudTex.get("tabf|" + s, () -> EscArt.tabFoot(s));
            HudTex.draw(ms, fg, sw / 2f - fg.w / 2f, ty, open);
            ty += 30 * HudArt.k;
        }
        } finally { HudArt.k = saveK; }
    }
}
