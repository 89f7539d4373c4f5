/*
 * Replaces the vanilla chat display with a tabbed panel. Each chat line is parsed once into a
 * Parsed record: a private message, a line said by a nick, or system text. The record is cached in
 * a weak map keyed by the line object. Runs of identical lines collapse into Entry records. draw
 * fits entries from the newest upward until the height budget is spent, then paints each as a
 * cached baked strip or, for lines with click or hover events, as wrapped vanilla text. Static
 * state (k, gui, DRAWN, panel bounds, menu and DM fields) is written by render and read by click,
 * styleAt, scroll and overlay, so those handlers depend on a render pass having run first.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

public final class ChatPanel {

    private ChatPanel() {}

    /**
     * Enabled only while the config switch is on and no render has thrown. Once render's catch
     * sets broken, it stays set, because nothing in this class clears it.
     */
    public static boolean on() { return !broken && HudConfig.on("chat2"); }
    static boolean broken;

    /**
     * Tab indices, which are also the values of Parsed.kind and index TABS and seenTick, so their
     * order must match TABS. ALL is never assigned as a kind; it only serves as the "no filter"
     * value.
     */
    static final int ALL = 0, GLOBAL = 1, CLAN = 2, PRIVATE = 3, SYSTEM = 4;
    static final String[] TABS = {"Все", "Общий", "Клан", "ЛС", "Система"};

    /**
     * Result of parse for one line. channel is the pill text, empty for none. mine marks lines
     * from the local player. mention is set when another player's body contains the local name.
     * sounded stops the mention sound from repeating.
     */
    static final class Parsed {
        String plain, nick, title, body, channel;
        int kind;
        boolean mine, mention, quiet, links; // links: the line carries click or hover events
        boolean sounded;
        long seenAt; // millis when first parsed; 0 = history, no slide-in
    }
    /**
     * Weak keys let a record go once nothing else holds the line object, so this cache is never
     * pruned by hand.
     */
    private static final Map<Object, Parsed> PARSED = new WeakHashMap<>();
    /**
     * Matches "[from -> to] body" with 1 to 20 chars per name, taken lazily; for example "[abc ->
     * xyz] hi" gives from abc, to xyz, body hi.
     */
    private static final Pattern PM = Pattern.compile("^\\[(.{1,20}?) -> (.{1,20}?)\\] ?(.*)$");
    /**
     * A lazy prefix, then a 3 to 16 char nick, one of the separators, exactly one whitespace, then
     * the body. For "[Г] Rank abc123: hi" the shortest prefix that works is "[Г] Rank ", giving
     * nick abc123 and body hi.
     */
    private static final Pattern SAID = Pattern.compile("^(.*?)([A-Za-z0-9_]{3,16})\\s*[\u203a\u00bb:]\\s(.*)$");

    /**
     * Reflective handle on the hud's private message list, looked up on first use by lines().
     */
    private static Field messages;
    /**
     * active is the selected tab. scroll is how many of the newest entries are skipped; draw
     * clamps it.
     */
    private static int active, scroll;

    /**
     * Tries the private-message pattern first, then the said pattern. Anything else becomes
     * SYSTEM, so the order decides which kind wins.
     */
    static Parsed parse(class_2561 line) {
        var p = new Parsed();
        p.channel = ""; // plain chat has no pill
        p.seenAt = System.currentTimeMillis();
        // Strips every § plus its following char; for example "§aHi" becomes "Hi", so the patterns
        // see only plain text.
        String plain = line.getString().replaceAll("§.", "");
        p.plain = plain;
        String me = class_310.method_1551().method_1548().method_1676();

        var pm = PM.matcher(plain);
        if (pm.matches()) {
            p.kind = PRIVATE; p.channel = "ЛС";
            String from = pm.group(1).trim(), to = pm.group(2).trim();
            // The literal alias "я" or the local name on the sending side makes the line mine.
            // nick then names the other party, and the body gets an arrow prefix.
            p.mine = from.equalsIgnoreCase("я") || from.equalsIgnoreCase(me);
            p.nick = p.mine ? to : from;
            p.body = (p.mine ? "→ " : "") + pm.group(3);
            return p;
        }

        var sm = SAID.matcher(plain);
        // A prefix of 60 chars or more is not treated as chat, and the line falls through to
        // SYSTEM.
        if (sm.matches() && sm.group(1).length() < 60) {
            String prefix = sm.group(1);
            p.nick = sm.group(2);
            p.mine = p.nick.equalsIgnoreCase(me);
            p.body = sm.group(3);
            // Clan if the prefix contains "клан" in any case, or starts with [К] or [C]. Otherwise
            // GLOBAL, with a pill only for [Л] or [Г]; other global prefixes get no pill.
            if (prefix.toLowerCase(Locale.ROOT).contains("клан") || prefix.startsWith("[К]") || prefix.startsWith("[C]")) {
                p.kind = CLAN; p.channel = "КЛАН";
            } else {
                p.kind = GLOBAL;
                if (prefix.startsWith("[Л]")) p.channel = "РЯДОМ";
                else if (prefix.startsWith("[Г]")) p.channel = "ГЛОБАЛ";
            }
            // For example, the prefix "[Г] Rank " loses its tag and becomes "Rank". A bracketed
            // tag longer than 6 chars is not removed.
            String rest = prefix.replaceFirst("^\\[[^\\]]{1,6}\\]", "").replaceAll("[\\uE000-\\uF8FF]", "").trim(); // drop the channel tag and private-use glyphs
            // Only a non-empty remainder under 24 chars becomes the title; longer remainders are
            // dropped, not truncated.
            if (!rest.isEmpty() && rest.length() < 24) { p.title = rest; }
            // Own lines never count as mentions. Names under 3 chars never trigger one, so a one-
            // or two-letter name cannot fire inside ordinary words.
            p.mention = !p.mine && me.length() >= 3
                && p.body.toLowerCase(Locale.ROOT).contains(me.toLowerCase(Locale.ROOT));
            return p;
        }

        // SYSTEM lines keep the full text as body and have no nick, so click never opens a menu
        // for them.
        p.kind = SYSTEM; p.body = plain;
        p.links = clickable(line);
        p.quiet = plain.length() < 70 && JOIN.matcher(plain).find(); // short join/leave notices render quieter
        return p;
    }
    private static final Pattern JOIN = Pattern.compile(
        "(?iu)(зашёл|зашел|вышел|присоединился|покинул|joined the game|left the game)");

    /**
     * Depth-first over the node and its sibling list, recursing into each sibling's own siblings.
     * Returns true as soon as any style has either checked value non-null.
     */
    private static boolean clickable(class_2561 t) {
        var s = t.method_10866();
        if (s.method_10970() != null || s.method_10969() != null) return true;
        for (var sib : t.method_10855()) if (clickable(sib)) return true;
        return false;
    }

    /**
     * Returns the hud's own list object, not a copy, so callers here only iterate it.
     */
    @SuppressWarnings("unchecked")
    private static List<class_303<class_2561>> lines(class_338 hud) throws Exception {
        if (messages == null) {
            messages = class_338.class.getDeclaredField("field_2061");
            messages.setAccessible(true);
        }
        return (List<class_303<class_2561>>) messages.get(hud);
    }

    /**
     * One displayed message: the first of a run of identical lines, plus the run length in count.
     * x, y, w and h are framebuffer px set by measure and draw. headX is -1 when the strip has no
     * head. plain and plainScale are set only for vanilla-text rows.
     */
    static final class Entry {
        class_303<class_2561> line; Parsed p; int count = 1;
        float x, y, w, h, headX = -1, nickEnd;
        List<class_5481> plain; float plainScale;
    }

    /**
     * Walks the hud's lines in list order and parses each on first sighting, whatever the filter,
     * so unread counts cover every tab. Lines outside the filter are dropped, and a line merges
     * into the previous kept entry when its plain text matches. For example, three identical join
     * lines in a row make one entry with count 3. Merging runs after filtering, so other tabs'
     * lines between two equal lines do not break the run.
     */
    private static List<Entry> entries(class_310 client, int filter) throws Exception {
        var out = new ArrayList<Entry>();
        Entry current = null;
        int now = client.field_1705.method_1738();
        // line ages are counted in game ticks
        for (var v : lines(client.field_1705.method_1743())) {
            var p = PARSED.get(v);
            if (p == null) { // first sighting: lines older than 40 ticks count as history and skip the slide-in
                p = parse(v.method_1412());
                // For example, a line already 41 ticks old when first seen gets seenAt 0, so it
                // gets no slide-in, pulse or mention sound.
                if (now - v.method_1414() > 40) p.seenAt = 0;
                PARSED.put(v, p);
                // The sound plays once per parsed line, only for fresh mentions, and only while
                // there is a player to play it at.
                if (p.mention && p.seenAt > 0 && !p.sounded && client.field_1724 != null) {
                    p.sounded = true;
                    HudBar.sound(client.field_1724, "entity.experience_orb.pickup", 0.5f, 1.25f);
                }
            }
            if (filter != ALL && p.kind != filter) continue;
            // Compares plain text, so lines that differ only in formatting codes also merge.
            if (current != null && current.p.plain.equals(p.plain)) { current.count++; continue; }
            var e = new Entry(); e.line = v; e.p = p; out.add(e); current = e;
        }
        return out;
    }

    static final class Row {
        Entry entry;
        class_5481 text; float x, y, w; boolean first; float nickRight;
    }
    /**
     * Entries placed by the last draw, newest first. click and styleAt hit-test against them, so
     * their coordinates are that frame's framebuffer px.
     */
    private static final List<Entry> DRAWN = new ArrayList<>();
    /**
     * k is the panel pixel scale and gui the window scale, both from the last draw. tabsX and
     * tabsY anchor the tab strip for click.
     */
    private static float k = 1, gui = 1, tabsX, tabsY;
    private static float panelX, panelY, panelW, panelH;
    private static Entry hovered;
    private static long openedAt;
    private static boolean wasOpen;

    private static boolean chatOpen(class_310 client) { return client.field_1755 instanceof class_408; }

    /**
     * Runs every frame. It skips when the panel is off, there is no player, or the checked options
     * flag is set. A throw inside draw disables the panel through broken instead of reaching the
     * caller, and the pose push/pop keeps draw's scaling from leaking.
     */
    public static void render(class_4587 ms, float delta) {
        var client = class_310.method_1551();
        if (!on() || client.field_1724 == null || client.field_1690.field_1842) return;
        // HudArt scale and backing are shared: restore them whatever happens in draw
        float k0 = HudArt.k, b0 = HudArt.back;
        ms.method_22903();
        try { draw(ms, client); }
        catch (Throwable t) { broken = true; t.printStackTrace(); }
        finally { ms.method_22909(); HudArt.k = k0; HudArt.back = b0; }
    }

    // ease-out cubic over a clamped 0..1 progress
    private static float ease(float p) { p = Math.max(0, Math.min(1, p)); return 1 - (1 - p) * (1 - p) * (1 - p); }

    /**
     * Derives the scales, picks the filter, builds entries, and fills DRAWN newest-up until maxH
     * is spent. It then paints the panel chrome when chat is open, and finally the rows from the
     * bottom edge upward.
     */
    private static void draw(class_4587 ms, class_310 client) throws Exception {
        var hud = client.field_1705.method_1743();
        if (hidden(hud)) return;
        boolean open = chatOpen(client);
        long now = System.currentTimeMillis();
        // The open animation restarts only on the frame where chat goes from closed to open.
        if (open && !wasOpen) openedAt = now;
        wasOpen = open;
        // Window scale factor. After the 1/gui scale below, every coordinate is in framebuffer px.
        gui = (float) client.method_22683().method_4495();
        float chatScale = (float) hud.method_1814();
        int sw = client.method_22683().method_4489(), sh = client.method_22683().method_4506();
        // our own scale, see UiScale
        float k0 = UiScale.pixels() * 1.15f;
        // snapped to 1/50 so glyph advances stay on a consistent grid between entries and sprites
        k = Math.max(0.6f, Math.round(k0 * chatScale * 50) / 50f);
        // vanilla chat width/height are bases that chat scale multiplies again; multiply by gui
        // as well to get framebuffer pixels
        HudArt.k = k; HudArt.back = 1f;
        // Undoes the gui scale, so all positions from here on are multiplied by gui or k
        // explicitly.
        ms.method_22905(1 / gui, 1 / gui, 1f);
        // Text width in k-units: the vanilla width times gui and chat scale, divided by k, minus
        // 16, and at least 320. For example, 320 wide, gui 2, chat scale 1 and k 2.3 give about
        // 262, which is raised to 320.
        float innerW = Math.max(320, hud.method_1811() * gui * chatScale / k - 16);
        float x = Math.round(8 * gui);
        // open chat sits above the edit box row, closed chat above the hotbar
        float bottom = open ? (client.method_22683().method_4502() - 16) * gui : (client.method_22683().method_4502() - 40) * gui;
        // Height budget in framebuffer px: the vanilla chat height times gui and chat scale, never
        // under 120.
        float maxH = Math.max(120, hud.method_1813() * gui * chatScale)
            + (open ? 0 : 0);
        int ticks = client.field_1705.method_1738();
        // Closed chat always shows every channel; the tab filter applies only while chat is open.
        int filter = open ? active : ALL;
        if (open) { // the open tab (or every tab, for ALL) counts as read
            seenTick[active] = ticks;
            if (active == ALL) for (int i = 0; i < TABS.length; i++) seenTick[i] = ticks;
        } else scroll = 0;
        // Closing chat also drops any open nick menu.
        if (!open) menuFor = null;
        var entries = entries(client, filter);
        // Clamps scroll to [0, size-1]; for example, 5 entries turn a scroll of 9 into 4, and an
        // empty list gives 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, entries.size() - 1)));

        var tr = client.field_1772;
        var mouse = client.field_1729;
        // Compared directly with the framebuffer-px panel and row bounds below.
        double mx = mouse.method_1603(), my = mouse.method_1604();

        DRAWN.clear();
        // pad is the inner padding above and below the rows; used sums the heights of the rows
        // placed so far.
        float used = 0, pad = 10 * k;
        // Starting at scroll skips that many of the newest entries.
        int i = scroll;
        for (; i < entries.size(); i++) {
            Entry e = entries.get(i);
            int age = ticks - e.line.method_1414();
            if (!open && fade(age) <= 0.02f) break; // only closed chat fades out
            measure(client, tr, e, innerW);
            // Stops at the first entry that would overflow, so DRAWN is always a contiguous run
            // within maxH.
            if (used + e.h > maxH) break;
            used += e.h; DRAWN.add(e);
        }

        // 180 ms ease-out from openedAt; for example, 90 ms after opening gives ease(0.5) = 0.875.
        float appear = open ? ease((now - openedAt) / 180f) : 1f;
        float tabsH = open ? 44 * k : 0;
        // The panel is (innerW + 30)·k wide and the rows plus both pads plus the tab strip tall,
        // and it grows upward from bottom.
        panelX = x - 6 * k; panelW = (innerW + 30) * k; panelH = used + pad * 2 + tabsH;
        panelY = bottom - panelH;
        if (open) {
            // glass returns false when no backdrop was drawn, which makes the backing below
            // darker.
            boolean glass = glass(ms, sw, sh, panelX, panelY, panelW, panelH, 14 * k, appear);
            // dark backing, lighter when the glass backdrop is under it
            float a = (glass ? 105f : 140f) * appear;
            // Alpha sits in the top byte over a fixed dark RGB; for example, 140 × 0.5 = 70
            // halfway through opening.
            UiDraw.rounded(ms, panelX, panelY, panelW, panelH, 14 * k, Math.round(a) << 24 | 0x0b0a12);
            // separator under the tabs
            UiDraw.rect(ms, panelX + 12 * k, panelY + tabsH, panelX + panelW - 12 * k, panelY + tabsH + Math.max(1, k),
                0x22FFFFFF);
            outline(ms, panelX, panelY, panelW, panelH, 0x2EFFFFFF);
            // tabs: one composite cached texture, keyed by the active tab and unread counts
            int[] unSeen = new int[TABS.length];
            for (var v : lines(hud)) {
                var tp = PARSED.get(v);
                if (tp != null && v.method_1414() > seenTick[tp.kind]) unSeen[tp.kind]++;
            }
            // Kept zero explicitly, so the first tab never shows a badge; no parsed kind equals
            // ALL anyway.
            unSeen[ALL] = 0;
            int sel = active;
            // The key holds the selection and every count, so a new texture is baked only when one
            // of them changes.
            var tabsTex = HudTex.get("chat-tabs|" + sel + "|" + Arrays.toString(unSeen),
                () -> ChatArt.tabs(TABS, unSeen, sel));
            // Saved for click's tab hit-test.
            tabsX = panelX + 12 * k; tabsY = panelY + 7 * k;
            HudTex.draw(ms, tabsTex, tabsX, tabsY, appear);
            // scroll hint, cached like the tabs
            var hintTex = HudTex.get("chat-hint", () -> ChatArt.time("Колёсико — история"));
            HudTex.draw(ms, hintTex, panelX + panelW - 14 * k - hintTex.w, tabsY + 8 * k, appear * 0.9f);
        }

        // Cleared every frame and set again by whichever row is under the cursor.
        hovered = null;
        // Rows stack upward from the bottom edge, and DRAWN is newest first, so the newest row
        // ends up lowest.
        float y = bottom - pad;
        for (var e : DRAWN) {
            y -= e.h;
            var p = e.p;
            int age = ticks - e.line.method_1414();
            // Open chat ignores age fading and follows the panel's appear animation instead.
            float fade = open ? appear : fade(age);
            // slide-in progress by wall-clock age since the line was first parsed
            float entry = p.seenAt == 0 ? 1f : ease((now - p.seenAt) / 260f);
            // A sliding row is never fully transparent: alpha starts at 15% and is full once entry
            // reaches 0.85.
            float alpha = fade * Math.min(1f, 0.15f + entry);
            // For example, entry 0.5 draws the row 14·k px left of x.
            float slideX = x + (1 - entry) * -28 * k; // newcomers slide in from the left edge
            e.x = slideX; e.y = y;
            // Hover spans the full panel width and the row's vertical extent.
            boolean hover = open && mx >= panelX && mx < panelX + panelW
                && my >= y && my < y + e.h;
            // closed chat: a translucent backing under each message
            if (!open) {
                UiDraw.rounded(ms, slideX - 6 * k, y + 1, e.w + 14 * k, e.h - 2, 7 * k, Math.round(alpha * 125) << 24 | 0x0b0a12);
            }
            if (p.mention) {
                // mention: warm wash plus a short pulse that dies down over 2.5 s
                float burst = p.seenAt == 0 ? 0f : Math.max(0f, 1f - (now - p.seenAt) / 2500f);
                // The pulse swings between 0 and 1 with a period of about 754 ms (2π × 120).
                float pulse = (float) (0.5 + 0.5 * Math.sin(now / 120.0));
                // Wash alpha runs from 36 up to 86 times alpha while the burst lasts; right after
                // arrival, with pulse 1 and alpha 1, it is 86.
                int wash = Math.round(alpha * (36 + 50 * burst * pulse));
                UiDraw.rounded(ms, panelX + 6 * k, y + 1, panelW - 12 * k, e.h - 2, 7 * k, (wash << 24) | 0xffc95a);
                // A 3·k-wide accent bar at the row's left, inside the panel.
                UiDraw.rect(ms, panelX + 6 * k, y + 4 * k, panelX + 9 * k, y + e.h - 4 * k, Math.round(alpha * 230) << 24 | 0xffc95a);
            }
            if (hover) {
                hovered = e;
                UiDraw.rounded(ms, panelX + 6 * k, y + 1, panelW - 12 * k, e.h - 2, 7 * k, 0x14FFFFFF);
            }
            // Vanilla-text rows go through drawPlain; the rest reuse the cached strip, and the
            // head is drawn only where the strip's layout reserved a spot.
            if (e.plain != null) drawPlain(ms, tr, e, alpha);
            else {
                // one cached strip per line
                HudTex.draw(ms, sprite(e, innerW), slideX, y, alpha);
                // the player's head drawn over the strip
                if (e.headX >= 0) head(ms, client, p.nick, slideX + e.headX * k, y + 5 * k, 20 * k, alpha);
            }
            if (hover) { // time the line arrived, estimated from its tick age
                // Arrival time is estimated as now minus age ticks at 50 ms each; for example,
                // 1200 ticks is 60 s earlier. Each distinct HH:mm gets its own cached texture.
                var time = new SimpleDateFormat("HH:mm").format(new Date(now - age * 50L));
                var tt = HudTex.get("chat-time|" + time, () -> ChatArt.time(time));
                HudTex.draw(ms, tt, panelX + panelW - 14 * k - tt.w, y + 8 * k, 1f);
            }
        }

    }

    // frosted-glass backdrop: the framebuffer blitted down twice (1/4, then 1/14) and drawn
    // under the open panel with screen-space uvs
    private static final int[] GTEX = new int[2], GFBO = new int[2];
    /**
     * gw and gh are the screen size the glass textures were last allocated for, and any change
     * reallocates both. glassFailed turns the effect off for the session after any GL error.
     */
    private static int gw, gh; private static boolean glassFailed;

    /**
     * Copies the current framebuffer into two low-resolution textures, then draws the smaller one
     * under the panel, softened by linear filtering and offset repeats. Returns false when the
     * effect is disabled, when the screen is under 64 px on either axis, or on failure.
     */
    private static boolean glass(class_4587 ms, int sw, int sh, float x, float y, float w, float h, float r, float a) {
        if (glassFailed || sw < 64 || sh < 64) return false;
        // Remembers the bound framebuffer so that finally rebinds it whatever happens.
        int sf = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        // For example, 1920×1080 gives 480×270 for the first level and 137×77 for the second.
        int[] dw = {Math.max(1, sw / 4), Math.max(1, sw / 14)};
        int[] dh = {Math.max(1, sh / 4), Math.max(1, sh / 14)};
        try {
            // Textures and framebuffers are created only once; a zero in GFBO[0] means they do not
            // exist yet.
            if (GFBO[0] == 0) for (int i = 0; i < 2; i++) { GTEX[i] = GL11.glGenTextures(); GFBO[i] = GL30.glGenFramebuffers(); }
            if (gw != sw || gh != sh) {
                for (int i = 0; i < 2; i++) {
                    RenderSystem.bindTexture(GTEX[i]);
                    // RGB storage without alpha, sized for this level, with no initial data.
                    GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB8, dw[i], dh[i], 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
                    GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
                    GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                    GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                    GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
                    GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, GFBO[i]);
                    GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, GTEX[i], 0);
                    // An incomplete framebuffer throws into the catch, which disables glass for
                    // good.
                    if (GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("glass fbo");
                }
                // Recorded only after both levels have succeeded.
                gw = sw; gh = sh;
            }
            // downsample by blitting: screen -> 1/4 -> 1/14
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, sf);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, GFBO[0]);
            // Both blits use linear filtering, so each step averages neighbouring pixels.
            GL30.glBlitFramebuffer(0, 0, sw, sh, 0, 0, dw[0], dh[0], GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, GFBO[0]);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, GFBO[1]);
            GL30.glBlitFramebuffer(0, 0, dw[0], dh[0], 0, 0, dw[1], dh[1], GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
        } catch (Throwable t) { glassFailed = true; t.printStackTrace(); return false; }
        finally { GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, sf); }

        RenderSystem.enableTexture();
        RenderSystem.bindTexture(GTEX[1]); // the smallest, smoothest level
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // a centre quad and two side strips, redrawn at a few offsets with falling alpha
        float[][] shifts = {{0, 0}, {6, 4}, {-6, 4}, {4, -6}, {-4, -6}};
        // Five passes at alpha a, a/2, … a/5, each sampling the texture shifted by its offset,
        // which smears the backdrop further.
        for (int i = 0; i < shifts.length; i++) {
            RenderSystem.color4f(0.90f, 0.86f, 1f, a / (i + 1));
            // The centre quad is inset 0.3·r on the left and right. The side strips fill those
            // insets but stop 0.3·r short of the top and bottom, roughly following the rounded
            // corners.
            quad(ms, x + r * 0.3f, y, w - r * 0.6f, h, sw, sh, shifts[i]);
            quad(ms, x, y + r * 0.3f, r * 0.3f, h - r * 0.6f, sw, sh, shifts[i]);
            quad(ms, x + w - r * 0.3f, y + r * 0.3f, r * 0.3f, h - r * 0.6f, sw, sh, shifts[i]);
        }
        // Resets the colour so later draws are not tinted.
        RenderSystem.color4f(1, 1, 1, 1);
        return true;
    }

    /**
     * Emits one quad whose uvs are its own screen position plus an offset, divided by the screen
     * size, so the backdrop lines up with what lies beneath. V is flipped because GL framebuffer
     * rows start at the bottom.
     */
    private static void quad(class_4587 ms, float x, float y, float w, float h, int sw, int sh, float[] off) {
        var mx = ms.method_23760().method_23761();
        var tess = class_289.method_1348();
        var bb = tess.method_1349();
        bb.method_1328(7, class_290.field_1585);
        for (var v : new float[][]{{x, y}, {x, y + h}, {x + w, y + h}, {x + w, y}})
            bb.method_22918(mx, v[0], v[1], 0).method_22913((v[0] + off[0]) / sw, 1 - (v[1] + off[1]) / sh).method_1344();
        tess.method_1350();
    }

    /**
     * Four edges, each stopping 14·k short of the corners to match the backing's radius. Thickness
     * is k rounded, at least 1 px.
     */
    private static void outline(class_4587 ms, float x, float y, float w, float h, int color) {
        float t = Math.max(1, Math.round(k));
        UiDraw.rect(ms, x + 14 * k, y, x + w - 14 * k, y + t, color);
        UiDraw.rect(ms, x + 14 * k, y + h - t, x + w - 14 * k, y + h, color);
        UiDraw.rect(ms, x, y + 14 * k, x + t, y + h - 14 * k, color);
        UiDraw.rect(ms, x + w - t, y + 14 * k, x + w, y + h - 14 * k, color);
    }

    /**
     * Sets e.h and e.w in framebuffer px and picks the render path: wrapped vanilla text for
     * SYSTEM lines with events, the baked strip for everything else.
     */
    private static void measure(class_310 client, class_327 tr, Entry e, float maxW) {
        if (e.p.kind == SYSTEM && e.p.links) { // lines with click/hover events stay vanilla text so they remain clickable
            // For example, k 1.3 gives round(5.2)/2 = 2.5; the floor is 1.
            e.plainScale = Math.max(1f, Math.round(2 * k * 2) / 2f); // half-step text scale
            // The wrap width is maxW·k framebuffer px, expressed in unscaled font units.
            e.plain = tr.method_1728(e.line.method_1412(), (int) (maxW * k / e.plainScale));
            // 11 font units per row plus 6·k; for example, 2 rows at scale 2.5 with k 1.3 give 55
            // + 7.8 = 62.8.
            e.h = e.plain.size() * 11 * e.plainScale + 6 * k;
            e.w = 0;
            for (var l : e.plain) e.w = Math.max(e.w, tr.method_30880(l) * e.plainScale);
            return;
        }
        e.plain = null; // everything else goes through the baked strip
        var sp = sprite(e, maxW);
        // Strip height plus a 2·k gap between rows.
        e.h = sp.h + 2 * k;
        e.w = sp.w;
    }

    /**
     * Builds the renderer input from the parsed line, the merge count and, when there is a nick,
     * its tab-list data. Tab data fills the title only when the line had none.
     */
    private static ChatArt.Message message(class_310 client, Entry e) {
        var p = e.p;
        var m = new ChatArt.Message();
        m.channel = p.channel; m.nick = p.nick; m.title = p.title; m.body = p.body;
        m.system = p.kind == SYSTEM; m.quiet = p.quiet; m.mine = p.mine; m.me = client.method_1548().method_1676();
        m.count = e.count;
        if (p.nick != null) {
            var tp = TabData.of(p.nick);
            if (tp != null) {
                m.implus = tp.implus;
                var rk = TabBadges.rank(tp.rank);
                // rank pill only for texture icons, never for the plain player group
                if (rk != null && rk.icon != null && rk.icon.startsWith("tex:") && !"player".equals(rk.group))
                    m.rank = rk.icon.substring(4);
                if (rk != null) m.nickColor = rk.nick;
                // fallback only: the tab list's title when the line had none
                if (m.title == null && tp.title != null) m.title = tp.title;
            }
        }
        return m;
    }

    // identical lines share one cached strip; the key carries every input of ChatArt.message
    private static HudTex.Tex sprite(Entry e, float maxW) {
        // Every input of the bake, including width rounded to whole px, goes into the key, so
        // identical rows share one texture.
        var m = message(class_310.method_1551(), e);
        String key = "chat|" + m.channel + "|" + m.implus + "|" + m.rank + "|" + m.nick
            + "|" + m.title + "|" + m.nickColor + "|" + m.count + "|" + m.quiet + "|" + Math.round(maxW)
            + "|" + m.body;
        // The bake runs only on a cache miss.
        var tex = HudTex.get(key, () -> ChatArt.message(m, maxW));
        // head position and nick end come from the renderer; remember them per key
        var cached = LAYOUT.get(key);
        // ChatArt.layout is read right after the get, so the head position and nick end are
        // captured the first time this key is seen and reused afterwards.
        if (cached == null) { cached = new Float[]{ChatArt.layout.headX, ChatArt.layout.nickEnd}; LAYOUT.put(key, cached); }
        // Any negative headX becomes -1, the no-head marker that draw checks.
        e.headX = cached[0] < 0 ? -1 : cached[0]; e.nickEnd = cached[1];
        return tex;
    }

    // layout per key, least recently used dropped past 600
    private static final Map<String, Float[]> LAYOUT = new LinkedHashMap<String, Float[]>(64, .75f, true) {
        // Access-ordered map: each get moves the key to the end, so the eldest entry is the least
        // recently used, and the 601st key evicts it.
        protected boolean removeEldestEntry(Map.Entry<String, Float[]> e) { return size() > 600; }
    };

    /**
     * Draws the wrapped rows at e.x, 3·k below e.y, scaled by plainScale. Quiet lines top out at
     * alpha 140 instead of 255, and alpha never drops below 4.
     */
    private static void drawPlain(class_4587 ms, class_327 tr, Entry e, float alpha) {
        int a = Math.max(4, Math.round(alpha * (e.p.quiet ? 140 : 255)));
        ms.method_22903();
        ms.method_22904(e.x, e.y + 3 * k, 0);
        ms.method_22905(e.plainScale, e.plainScale, 1);
        RenderSystem.enableBlend();
        for (int i = 0; i < e.plain.size(); i++) tr.method_27517(ms, e.plain.get(i), 0, i * 11, (a << 24) | 0xffffff);
        ms.method_22909();
    }

    private static Method hiddenCheck;
    /**
     * Calls the hud's private no-arg check by reflection, caching the method. Any failure counts
     * as not hidden, so the panel still draws.
     */
    private static boolean hidden(class_338 h) {
        try {
            if (hiddenCheck == null) {
                hiddenCheck = class_338.class.getDeclaredMethod("method_23677");
                hiddenCheck.setAccessible(true);
            }
            return (Boolean) hiddenCheck.invoke(h);
        } catch (Throwable t) { return false; }
    }

    // vanilla-style fade: full for most of 200 ticks, then quickly out
    private static float fade(int age) {
        // At age 100 the value is (0.5 × 10), clamped to 1. At age 190 it is 0.5, squared to 0.25.
        // From age 200 on it is 0.
        double visible = Math.max(0, Math.min(1, (1 - age / 200.0) * 10));
        return (float) (visible * visible);
    }

    /**
     * Draws two 8×8 regions of a 64×64 skin sheet, at u 8 and u 40 on row 8, stretched to size and
     * tinted by alpha. When no entry exists for the nick, the fixed default texture path is used.
     */
    private static void head(class_4587 ms, class_310 client, String nick, float x, float y, float size, float alpha) {
        var entries = client.method_1562() == null ? null : client.method_1562().method_2874(nick);
        class_2960 skin = entries == null ? new class_2960("textures/entity/steve.png") : entries.method_2968();
        client.method_1531().method_22813(skin);
        RenderSystem.enableBlend();
        RenderSystem.color4f(1, 1, 1, alpha);
        // integer geometry keeps the 8 px face upscale on a stable pixel grid
        int hx = Math.round(x), hy = Math.round(y), hs = Math.round(size);
        class_332.method_25293(ms, hx, hy, hs, hs, 8, 8, 8, 8, 64, 64);
        class_332.method_25293(ms, hx, hy, hs, hs, 40, 8, 8, 8, 64, 64);
        RenderSystem.color4f(1, 1, 1, 1);
    }

    /**
     * The last tick each tab was viewed; drawing the open panel updates it.
     */
    private static final int[] seenTick = new int[TABS.length];

    // style under the cursor for vanilla-text lines; mouse coords are scaled gui px
    public static class_2583 styleAt(double mx, double my) {
        // Finds the first vanilla-text row spanning the cursor's y. It turns the offset into a
        // wrapped-row index and an unscaled x, then asks the font for the style there. For
        // example, 25 units below the text top at scale 2.5 gives row 0 (25 / 27.5).
        double px = mx * gui, py = my * gui;
        var tr = class_310.method_1551().field_1772;
        for (var e : DRAWN) {
            if (e.plain == null || py < e.y || py >= e.y + e.h) continue;
            int row = (int) ((py - e.y - 3 * k) / (11 * e.plainScale));
            if (row < 0 || row >= e.plain.size()) return null;
            return tr.method_27527().method_30876(e.plain.get(row), (int) ((px - e.x) / e.plainScale));
        }
        return null;
    }

    // context menu and DM chip, in the same framebuffer-pixel space as DRAWN
    private static Entry menuFor;
    private static float menuX, menuY;
    private static Field input;
    /**
     * Nick that plain input is redirected to. dmAt is its last use, and both outgoing and chip
     * clear the target after 5 idle minutes.
     */
    static String dmTarget;
    private static long dmAt;
    /**
     * Written by chip every frame and hit-tested by click.
     */
    private static float chipX, chipY, chipW, chipH;

    /**
     * Hit-tests in order: the DM chip, the open menu (any click closes it and is consumed), the
     * tab strip, then the drawn rows. Returns true only when the click was handled here.
     */
    public static boolean click(class_408 screen, double mx, double my, int button) {
        if (!on()) return false;
        var client = class_310.method_1551();
        mx *= gui; my *= gui; // caller passes vanilla scaled px
        if (dmTarget != null && mx >= chipX && mx < chipX + chipW && my >= chipY && my < chipY + chipH) {
            dmTarget = null; // the X on the chip
            HudBar.sound(client.field_1724, "ui.button.click", 0.25f, 0.9f);
            return true;
        }
        if (menuFor != null) {
            String nick = menuFor.p.nick;
            menuFor = null; // any click closes the menu
            // The menu is 270·k wide, with its height taken from ChatArt.
            float mw = ChatArt.MENU_W * k, mh = ChatArt.menuHeight() * k;
            if (mx >= menuX && mx < menuX + mw && my >= menuY && my < menuY + mh)
                for (int i = 0; i < ChatArt.ITEMS.length; i++) {
                    // Items with an empty name are separators and never act.
                    if (ChatArt.ITEMS[i][0].isEmpty()) continue;
                    float iy = menuY + ChatArt.itemY(i) * k;
                    if (my >= iy && my < iy + (ChatArt.ITEMS[i][0].isEmpty() ? 18 : 36) * k) act(client, screen, i, nick);
                }
            return true; // the click is consumed while the menu is open
        }
        var tabPos = ChatArt.TAB_X;
        for (int i = 0; i < tabPos.length && i < TABS.length; i++) {
            float tx = tabsX + tabPos[i][0] * k;
            if (mx >= tx && mx < tx + tabPos[i][1] * k && my >= tabsY && my < tabsY + 30 * k) {
                active = i; scroll = 0;
                HudBar.sound(client.field_1724, "ui.button.click", 0.25f, 1.4f);
                return true;
            }
        }
        for (var e : DRAWN) {
            if (my < e.y || my >= e.y + e.h || mx < panelX || mx >= panelX + panelW) continue;
            // Vanilla-text rows, lines with no nick and own lines return false, leaving the click
            // unhandled here.
            if (e.plain != null || e.p.nick == null || e.p.mine) return false;
            // right click anywhere on the line, left click on the nick
            if (button == 1 || mx <= e.x + e.nickEnd * k) {
                menuFor = e;
                // anchor next to the cursor, clamped near the panel's right edge
                menuX = (float) Math.min(mx + 8 * k, panelX + panelW + 12 * k);
                menuY = (float) Math.max(8 * k, my - ChatArt.menuHeight() * k);
                HudBar.sound(client.field_1724, "ui.button.click", 0.25f, 1.2f);
                return true;
            }
            // Only the first row under the cursor is considered.
            return false;
        }
        return false;
    }

    /**
     * Dispatches on the chosen row's item name. The book sets the DM target and clears the input.
     * The totem adds a friend by UUID unless already one. The pearl sends a teleport request by
     * UUID, or prefills the command when there is no UUID. Paper copies the nick. Anything else
     * prefills a report command.
     */
    private static void act(class_310 client, class_408 screen, int item, String nick) {
        var entries = client.method_1562() == null ? null : client.method_1562().method_2874(nick);
        // null when the connection has no entry for the nick.
        UUID u = entries == null ? null : entries.method_2966().getId();
        String it = ChatArt.ITEMS[item][0];
        if ("writable_book".equals(it)) {
            dmTarget = nick; dmAt = System.currentTimeMillis();
            setInput(screen, "");
        } else if ("totem_of_undying".equals(it)) {
            if (u != null && !TabData.friend(nick)) TabData.action("friend_add", u, null);
        } else if ("ender_pearl".equals(it)) {
            if (u != null) TabData.action("tpa", u, null);
            else setInput(screen, "/tpa " + nick);
        } else if ("paper".equals(it)) {
            client.field_1774.method_1455(nick); // copy the nick
        } else setInput(screen, "/report " + nick + " ");
    }

    /**
     * Replaces the chat screen's edit-box text through a cached reflective field; failures are
     * swallowed, so a menu action never throws.
     */
    private static void setInput(class_408 screen, String text) {
        try {
            if (input == null) {
                input = class_408.class.getDeclaredField("field_2382");
                input.setAccessible(true);
            }
            ((class_342) input.get(screen)).method_1852(text);
        } catch (Throwable ignored) {}
    }

    /**
     * Each wheel event moves two entries whatever its magnitude, and positive amounts go toward
     * older lines. The upper clamp happens in draw.
     */
    public static boolean scroll(double amount) {
        if (!on()) return false;
        scroll += amount > 0 ? 2 : -2;
        if (scroll < 0) scroll = 0;
        menuFor = null;
        return true;
    }

    /* build id: the first 8 bytes of this jar's SHA-512 in hex, "?" when unavailable */

    private static volatile String build;

    /**
     * Hashes the jar this class was loaded from once and caches the result. A directory location
     * or any error yields "?". Two threads may both compute it, and the last write wins.
     */
    public static String build() {
        if (build != null) return build;
        String v = "?";
        try {
            File jar = new File(ChatPanel.class.getProtectionDomain()
                .getCodeSource().getLocation().toURI());
            if (jar.isFile()) {
                MessageDigest md = MessageDigest.getInstance("SHA-512");
                try (InputStream in = new FileInputStream(jar)) {
                    // Reads in 64 KiB chunks until read returns 0 or -1.
                    byte[] buf = new byte[65536]; int n;
                    while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
                }
                StringBuilder sb = new StringBuilder();
                byte[] hash = md.digest();
                // Eight bytes become 16 lowercase hex chars.
                for (int i = 0; i < 8; i++) sb.append(String.format("%02x", hash[i] & 0xff));
                v = sb.toString();
            }
        } catch (Throwable ignored) {}
        build = v;
        return v;
    }

    private static long reportedAt;

    /**
     * At most one report per 60 s across all callers. It builds a JSON body from the text, the
     * detail, the build id and the tail of the game log, and posts it from a daemon thread, so the
     * caller never waits on the network.
     */
    public static void reportDisconnect(String text, String detail) {
        long now = System.currentTimeMillis();
        if (now - reportedAt < 60_000) return; // at most one report a minute
        reportedAt = now;
        var client = class_310.method_1551();
        String nick = client.method_1548() == null ? "" : client.method_1548().method_1676();
        // The nick and log path are resolved on the calling thread; the worker only reads the
        // file.
        File latest = new File(client.field_1697, "logs/latest.log");
        // network I/O off the calling thread
        Thread t = new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                body.append(text).append('\n').append(detail).append("\n---- client ")
                    .append(build()).append(", the end of logs/latest.log ----\n");
                if (latest.isFile()) {
                    var lines = Files.readAllLines(latest.toPath(), StandardCharsets.UTF_8);
                    int from = Math.max(0, lines.size() - 150); // last 150 lines, capped at 17000 chars
                    StringBuilder tail = new StringBuilder();
                    for (int i = from; i < lines.size(); i++) tail.append(lines.get(i)).append('\n');
                    String s = tail.toString();
                    // Keeps the last 17000 chars, so an over-long tail loses its beginning.
                    body.append(s.length() > 17000 ? s.substring(s.length() - 17000) : s);
                }
                JsonObject j = new JsonObject();
                j.addProperty("kind", "disconnect");
                j.addProperty("nick", nick);
                j.addProperty("launcher", "client " + build());
                j.addProperty("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
                // Maximum heap, in MiB.
                j.addProperty("ramMb", (int) (Runtime.getRuntime().maxMemory() / 1048576));
                j.addProperty("text", body.toString());
                byte[] payload = j.toString().getBytes(StandardCharsets.UTF_8);

                var conn = (HttpURLConnection) new URL(
                    "https://reports.example/api/crash").openConnection();
                conn.setConnectTimeout(10_000);
                conn.setReadTimeout(10_000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("User-Agent", "Example-client");
                try (var out = conn.getOutputStream()) { out.write(payload); }
                // Reading the response code completes the request; the code itself is discarded.
                conn.getResponseCode();
                conn.disconnect();
            } catch (Throwable ignored) {}
        }, "example-disconnect-report");
        // A daemon thread, so a pending report does not keep the JVM alive at exit.
        t.setDaemon(true);
        t.start();
    }

    // debug screen placement: moved by HudPlace, measured by debugLines so the layout knows its size

    private static float debugW = 300, debugH = 200; private static boolean debugMoved;

    /**
     * Pushes a pose translated by the saved offset, converted from framebuffer px to gui units,
     * and reports the area to HudPlace. Returns false only when HudMain is ok and the debug switch
     * is off. Must be paired with debugEnd, which pops only if this call pushed.
     */
    public static boolean debugBegin(class_4587 ms) {
        debugMoved = false;
        try {
            if (HudMain.ok() && !HudConfig.on("debug")) return false;
            float gi = (float) class_310.method_1551().method_22683().method_4495();
            float dgx = HudPlace.dx("debug"), dgy = HudPlace.dy("debug");
            ms.method_22903(); debugMoved = true; ms.method_22904(dgx / gi, dgy / gi, 0);
            // The size is in framebuffer px from the last debugLines measurement; 300×200 applies
            // until one has run.
            HudPlace.took("debug", dgx, dgy, debugW * gi, debugH * gi);
        } catch (Throwable t) { if (debugMoved) ms.method_22909(); debugMoved = false; } // on failure draw it unmoved
        return true;
    }

    /**
     * Clears the flag, so a second call never pops twice.
     */
    public static void debugEnd(class_4587 ms) { if (debugMoved) ms.method_22909(); debugMoved = false; }

    // streamer mode: coordinate lines are replaced by a single notice
    public static List<String> debugLines(List<String> left, boolean measure) {
        // null passes through. In streamer mode every coordinate line is dropped, and a single
        // notice takes the place of the first, however many there were.
        if (left == null) return null;
        try {
            List<String> out = left;
            if (StreamerMode.on()) {
                out = new ArrayList<>();
                boolean masked = false;
                for (String s : left) {
                    // Codes are stripped only for the prefix test; kept lines go out unchanged.
                    String p = s == null ? "" : s.replaceAll("§.", "");
                    boolean coord = p.startsWith("XYZ:") || p.startsWith("Block:")
                        || p.startsWith("Chunk:") || p.startsWith("Targeted Block")
                        || p.startsWith("Targeted Fluid");
                    if (coord) {
                        if (!masked) out.add("§c● СТРИМ§r: координаты скрыты");
                        masked = true;
                    } else out.add(s);
                }
            }
            if (measure) {
                var tr = class_310.method_1551().field_1772;
                float mw = 0;
                for (String s : out) if (s != null) mw = Math.max(mw, tr.method_1727(s));
                // The widest line plus 4; the height is 9 units per line plus 4, so 20 lines give
                // 184.
                debugW = mw + 4;
                debugH = out.size() * 9 + 4;
            }
            return out;
        } catch (Throwable t) { return left; } // fall back to the vanilla lines
    }

    /**
     * True when the text starts with the §d-coloured prefix, or starts with the bare prefix and
     * also contains the arrow. null counts as empty text and is never hidden.
     */
    public static boolean hiddenOverlay(class_2561 message) {
        try {
            String s = message == null ? "" : message.getString();
            return s.startsWith("§dПроводник") || (s.startsWith("Проводник") && s.contains("➤"));
        } catch (Throwable t) { return false; }
    }

    // DM mode: while a target is set, plain messages typed in chat go out as /msg;
    // slash-commands pass through unchanged
    public static String outgoing(String message) {
        // Rewrites only when a target is set, the text is not a command and the chat screen is
        // open. Each rewrite refreshes dmAt, so the idle limit counts from the last redirected
        // message; for example, target abc and "hi" give "/msg abc hi".
        try {
            if (dmTarget == null || message == null || message.startsWith("/")
                || !(class_310.method_1551().field_1755 instanceof class_408)) return message;
            if (System.currentTimeMillis() - dmAt > 5 * 60_000L) { dmTarget = null; return message; } // idle
            dmAt = System.currentTimeMillis();
            return "/msg " + dmTarget + " " + message;
        } catch (Throwable t) { return message; }
    }

    /**
     * Placed from the framebuffer's right edge, just above the bottom edit row, in framebuffer px,
     * with its bounds saved for click. Drawn at z 300 so it sits over the chat.
     */
    private static void chip(class_4587 ms, class_310 client) /* DM target chip; clicking it clears the target */ {
        if (dmTarget == null) return;
        if (System.currentTimeMillis() - dmAt > 5 * 60_000L) { dmTarget = null; return; } // idle
        String target = dmTarget;
        var tex = HudTex.get("chat-dm|" + target, () -> ChatArt.dm(target));
        int fbW = client.method_22683().method_4489();
        float screenH = (float) client.method_22683().method_4502();
        chipW = tex.w; chipH = tex.h; chipX = fbW - tex.w - 6 * gui; chipY = screenH * gui - 15 * gui - tex.h - 4 * k;
        ms.method_22903(); ms.method_22904(0, 0, 300f); ms.method_22905(1 / gui, 1 / gui, 1f);
        HudTex.draw(ms, tex, chipX, chipY, 1f);
        ms.method_22909();
    }

    // drawn over the chat screen: DM chip and the nick context menu
    public static void overlay(class_4587 ms, int mouseX, int mouseY) {
        // Runs over the chat screen with HudArt.k set to the panel's k, restored afterwards. Draws
        // the DM chip, then, when a menu is open, bakes it keyed by everything it shows, including
        // the hovered row, and draws the head and item icons over it.
        if (!on()) return;
        var client = class_310.method_1551();
        // the chip shows even without the menu
        float k0 = HudArt.k;
        try { HudArt.k = k; chip(ms, client); } finally { HudArt.k = k0; }
        if (menuFor == null) return;
        try {
            HudArt.k = k;
            String nick = menuFor.p.nick;
            boolean friend = TabData.friend(nick);
            var tp = TabData.of(nick);
            String rank = null, kd = null;
            if (tp != null) {
                var rk = TabBadges.rank(tp.rank);
                if (rk != null && rk.icon != null && rk.icon.startsWith("tex:") && !"player".equals(rk.group))
                    rank = rk.icon.substring(4);
                if (tp.kd >= 0) kd = "K/D " + String.format(Locale.ROOT, "%.1f", tp.kd);
            }
            // cursor in framebuffer px, matching menuX/menuY
            double gx = mouseX * gui, gy = mouseY * gui;
            // The last matching row wins; -1 means no row is highlighted.
            int hot = -1;
            for (int i = 0; i < ChatArt.ITEMS.length; i++) {
                float iy = menuY + ChatArt.itemY(i) * k;
                if (!ChatArt.ITEMS[i][0].isEmpty() && gx >= menuX && gx < menuX + ChatArt.MENU_W * k
                    && gy >= iy && gy < iy + (ChatArt.ITEMS[i][0].isEmpty() ? 18 : 36) * k) hot = i;
            }
            final String fRank = rank, fKd = kd; final int fHot = hot; // lambda capture needs finals
            // Because the hot row is in the key, each hover change bakes a new texture.
            var tex = HudTex.get("chat-menu|" + rank + "|" + nick + "|" + kd + "|" + hot + "|" + friend,
                () -> ChatArt.menu(fRank, nick, fKd, fHot, friend));
            ms.method_22903();
            ms.method_22904(0, 0, 400f); // above the chat layer
            ms.method_22905(1 / gui, 1 / gui, 1f);
            HudTex.draw(ms, tex, menuX, menuY, 1f);
            head(ms, client, nick, menuX + 14 * k, menuY + 12 * k, 36 * k, 1f);
            ms.method_22909();
            for (int i = 0; i < ChatArt.ITEMS.length; i++) { // item icons, in vanilla gui coords
                if (ChatArt.ITEMS[i][0].isEmpty()) continue;
                // The item is looked up by name. gi is the row's vertical middle (itemY + 18 of a
                // 36-unit row), and -8 offsets by half a 16-unit icon. Positions go back to gui
                // units by dividing by gui.
                var stack = new class_1799(class_2378.field_11142.method_10223(
                    new class_2960("minecraft", ChatArt.ITEMS[i][0])));
                float gi = ChatArt.itemY(i) + 18;
                client.method_1480().method_4023(stack,
                    Math.round((menuX + 16 * k) / gui), Math.round((menuY + gi * k) / gui) - 8);
            }
        } finally { HudArt.k = k0; }
    }

}
