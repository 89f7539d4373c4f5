/*
 * Swaps the game's paused screen for a full-screen menu built from tilted planes around the
 * player's 3D model, but only on the network's servers and only until any failure sets the static
 * broken flag. Each frame, method_25394 checks that the window is focused and drawing is steady,
 * then calls draw. draw rebuilds the hit lists, lays out the left, middle and right panels in a
 * 1600×912 layout scaled to the framebuffer, and then draws the model, highlights, coins and item
 * icons on top. Mouse and key handlers read the hits, fw, fh and list left behind by the last
 * draw, so input always matches the last frame. Clicks start a hand swing and run their action a
 * little later. Guard and reward commands are treated as confirmed only when the server data
 * changes within 4.5 seconds. The static warm method bakes the heavy textures one at a time while
 * no screen is open, so the first open does not stall.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Supplier;

import net.quavavio.autoconnect.Branding;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2540;
import net.minecraft.class_2585;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_5134;
import net.minecraft.class_746;

/**
 * Escape menu drawn as a full-screen game menu, with the player's character
 * drawn as a 3D model in the middle and panels around it.
 *
 * Text is baked into sprites and drawn through EscPlane, which puts it onto a
 * plane that tilts with the mouse. The menu scales a 1600×912 layout to the window.
 */
public final class EscScreen extends class_437 {

    /** Set after any failure; from then on the vanilla pause menu is used. */
    private static boolean broken;
    /**
     * Number of warm steps already done at the scale in warmedAt; step numbers above 5 mean every
     * texture is baked.
     */
    private static int warmed;
    /**
     * Scale the warmed textures were baked at; when the window scale changes, warming starts over
     * from step 0.
     */
    private static float warmedAt;
    /**
     * Time of the last warm attempt, which spaces the bakes at least 700 ms apart.
     */
    private static long warmTime;
    /**
     * Time of the last hello attempt; it is set before the network check, so even off-network
     * calls are held to one every 20 seconds.
     */
    private static long helloAt;

    /** Swaps the vanilla menu screen for ours, leaves everything else untouched. */
    public static class_437 replace(class_437 screen) {
        // Any other screen, a menu after a failure, or a menu with the HUD option off is passed
        // through unchanged.
        if (broken || !(screen instanceof class_433) || !HudConfig.on("new_pause_menu")) return screen;
        try {
            // The private boolean on the replaced screen is read by reflection; when it is false,
            // that screen is kept.
            Field f = class_433.class.getDeclaredField("field_19319");
            f.setAccessible(true);
            if (!f.getBoolean(screen)) return screen;
            return onImpact() ? new EscScreen() : screen;
        } catch (Throwable e) {
            e.printStackTrace();
            // One stack trace per broken menu, not per game frame.
            broken = true;
            return screen;
        }
    }

    /** True only in multiplayer on the network's host or one of its subdomains. */
    private static boolean onImpact() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // method_1496 being true or a null player means no remote server to check, so the menu is
        // never replaced.
        if (mc.method_1496() || mc.field_1724 == null) return false;
        // Without server data, the host comes from a JVM system property, defaulting to an empty
        // string that matches no host.
        String ip = mc.method_1558() == null ? System.getProperty("quavavio.server", "") : mc.method_1558().field_3761;
        // The host is lowercased and a trailing port is removed, so "Play.Host:25565" becomes
        // "play.host" before the suffix test.
        ip = ip.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        return ip.equals("gameserver.example") || ip.endsWith(".gameserver.example");
    }

    private static float scaleOf(net.minecraft.class_310 mc) {
        // The smaller of the two axis ratios wins, so the whole layout always fits, and it is
        // rounded to two decimals so small window changes reuse cached textures; a 1920×1080
        // framebuffer gives min(1.2, 1.184) = 1.18.
        return Math.round(Math.min(mc.method_22683().method_4489() / 1600f, mc.method_22683().method_4506() / 912f) * 100f) / 100f;
    }

    /**
     * A plain rectangle with an action; draw and the input handlers work with Hit rather than this
     * type.
     */
    private static final class Button {
        final int x, y, w, h;
        final Runnable run;

        Button(int x, int y, int w, int h, Runnable run) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.run = run;
        }
    }

    /** Sends a plugin message on quavavio:emote, at most every 20 seconds. */
    private static void hello(class_310 mc) {
        // A missing connection or player skips the send without touching helloAt, so the next call
        // tries again.
        if (mc.method_1562() == null || mc.field_1724 == null || System.currentTimeMillis() - helloAt < 20000) return;
        helloAt = System.currentTimeMillis();
        try {
            if (!onImpact()) return;
            // The payload is a single byte written into a fresh Netty buffer.
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.writeByte(207);
            mc.method_1562().method_2883(new class_2817(new class_2960("quavavio", "emote"), buf));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Time left until midnight, Moscow time. */
    private static String untilMidnight() {
        ZoneId zone = ZoneId.of("Europe/Moscow");
        // Seconds from now to the start of the next day in that zone; DST-length days are handled
        // by ZonedDateTime.
        long seconds = Duration.between(ZonedDateTime.now(zone), LocalDate.now(zone).plusDays(1).atStartOfDay(zone)).getSeconds();
        // Hours are whole hours left and minutes are the rest within the hour, so 5430 seconds
        // gives 1 and 30.
        return "\u0447\u0435\u0440\u0435\u0437 " + seconds / 3600 + " \u0447 " + seconds / 60 % 60 + " \u043c\u0438\u043d";
    }

    /** Bakes one menu texture per call while no screen is open, so the first open does not stall. */
    public static void warm(class_310 mc) {
        hello(mc);
        // hello runs on every call, even while a screen is open; baking stops when a screen is
        // open or less than 700 ms has passed.
        if (broken || mc.field_1755 != null || System.currentTimeMillis() - warmTime < 700) return;
        float scale = scaleOf(mc);
        if (scale != warmedAt) {
            warmedAt = scale;
            warmed = 0;
        }
        // A scale of zero or below means no usable window size yet, so nothing is baked.
        if (warmed > 5 || scale <= 0) return;
        warmTime = System.currentTimeMillis();
        // HudArt.k is global, so it is saved and set to the current scale for the bake, then
        // restored in the finally below.
        float k = HudArt.k;
        HudArt.k = scale;
        try {
            if (!onImpact()) return;
            // The step counter moves only after the network check, so off-network calls never use
            // up steps.
            int step = warmed++;
            if (step == 0) {
                // Keys and suppliers must match those used while drawing, so the warmed entries
                // are the ones the menu asks for later.
                tex("e-left0", () -> EscArt.left(false));
            } else if (step == 1) {
                tex("e-top", EscArt::top);
            } else if (step == 2) {
                tex("e-bar2", EscArt::bar);
            } else if (step == 3) {
                tex("e-session", EscArt::session);
            } else if (step == 4) {
                tex("e-shine", EscArt::shine);
                tex("e-comet", EscArt::comet);
                tex("e-chest", EscArt::chest);
            } else {
                // The vignette key carries the framebuffer size, matching the key draw builds, and
                // its art size is in layout units.
                tex("e-vignette" + mc.method_22683().method_4489() + "x" + mc.method_22683().method_4506(),
                        () -> EscArt.vignette(mc.method_22683().method_4489() / scale, mc.method_22683().method_4506() / scale));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed bake disables both warming and the menu replacement.
            broken = true;
        } finally {
            HudArt.k = k;
        }
    }

    /** Menu sprites are baked at double resolution and drawn at half size; the vignette is baked as is. */
    private static HudTex.Tex tex(String key, Supplier<HudArt.Sprite> art) {
        // The vignette skips the doubling and the half-size copy, so its returned sizes are the
        // baked sizes.
        if (key.startsWith("e-vignette")) return HudTex.get(key, art);
        float k = HudArt.k;
        float back = HudArt.back;
        HudTex.Tex full;
        try {
            // HudArt.k and HudArt.back are shared globals; the finally restores them even if
            // baking throws.
            HudArt.k = k * 2;
            HudArt.back = 0.55f;
            full = HudTex.get(key, art);
        } finally {
            HudArt.k = k;
            HudArt.back = back;
        }
        // A new Tex shares the texture id but halves every size, so a 300-pixel-wide bake is laid
        // out as 150; odd sizes are rounded down by integer division.
        HudTex.Tex half = new HudTex.Tex();
        half.id = full.id;
        half.w = full.w / 2;
        half.h = full.h / 2;
        half.pad = full.pad / 2;
        half.iw = full.iw / 2;
        half.ih = full.ih / 2;
        return half;
    }

    /**
     * Hits added with key set, in the order hit() was called; the arrow keys step through this
     * list by index.
     */
    private final List<Hit> list = new ArrayList<>();

    /** A clickable region on a plane, in plane pixels. */
    private static final class Hit {
        final EscPlane plane;
        final float x, y, w, h;
        final Runnable run;
        final boolean list;
        final boolean danger;
        final boolean gold;

        Hit(EscPlane plane, float x, float y, float w, float h, Runnable run, boolean list, boolean danger, boolean gold) {
            this.plane = plane;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.run = run;
            this.list = list;
            this.danger = danger;
            this.gold = gold;
        }
    }

    /** Layout scale from 1600×912 units to framebuffer pixels: everything spatial goes through scaled(). */
    private float s = 1;
    /** Time of the last click; the model swings its hand from here. */
    private long swingAt;
    /** A click's action runs only after the swing has shown. */
    private Runnable pendingClick;

    /**
     * Cached reflective handle for LobbyPause.sidebar, found on first use.
     */
    private static Method sidebarMethod;

    private float px, py;  // pointer in framebuffer pixels for the hover
    /**
     * Start of the opening animation in epoch ms; method_25432 resets it to zero so the next init
     * restarts the animation.
     */
    private long openedAt;
    /**
     * Time of the previous draw, used for dt; zero means the next frame uses a default step.
     */
    private long frameAt;
    /**
     * Closes the menu first and then sends the chat command, unlike ask, which leaves the menu
     * open.
     */
    private void command(String cmd) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        mc.method_1507(null);
        if (mc.field_1724 != null) mc.field_1724.method_3142(cmd);
    }

    /** A short notice shown under the bar for 3.5 seconds. */
    private long saidAt;
    private String said;
    /**
     * Times of a pending daily-reward claim and a pending guard command; zero means nothing is
     * waiting for an answer.
     */
    private long claimedAt, guardAt;
    private long hubAskedAt;
    /**
     * Time of the last frame callback, used to spot pauses longer than 700 ms.
     */
    private long drawnAt;
    /**
     * Set while the window is unfocused, so the menu rebuilds once focus comes back.
     */
    private boolean wasAway;
    /**
     * Index into hits of the hit under the pointer last frame, or null; a change plays the hover
     * click sound.
     */
    private Object hovered;
    /**
     * Guard state (1 out, 0 not) at the moment /guard was clicked, compared with later states to
     * spot the answer.
     */
    private int guardWas;

    private boolean dragging;
    /**
     * Index into list of the keyboard selection; -1 means none.
     */
    private int selected = -1;
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Item icons queued by middle as {stack, x, y, size} in framebuffer pixels, drawn centred
     * after the model.
     */
    private final List<Object[]> items = new ArrayList<>();
    private final List<Coin> coins = new ArrayList<>();
    private final Random random = new Random();

    /** A coin of the reward burst. */
    private static final class Coin {
        float x, y, vx, vy;
        long born;
    }

    private EscScreen() {
        super(new class_2585("QuavaVio"));
    }

    /** The game keeps running while the menu is open. */
    @Override
    public boolean method_25421() {
        return false;
    }

    /** Starts the opening animation clock once. */
    @Override
    protected void method_25426() {
        // Only the first init sets the clock, so a second init without method_25432 does not
        // replay the fade-in.
        if (openedAt == 0) openedAt = System.currentTimeMillis();
        // EscScene.begin is paired with EscScene.end in method_25432.
        EscScene.begin(net.minecraft.class_310.method_1551());
    }

    @Override
    public void method_25432() {
        // Resets the animation clocks and drag so a reused instance starts clean.
        EscScene.end(net.minecraft.class_310.method_1551());
        openedAt = 0;
        frameAt = 0;
        dragging = false;
    }

    private void ask(String cmd) {
        // Sends the command with the menu still open, so the result can be shown in place.
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 != null) mc.field_1724.method_3142(cmd);
    }

    private void say(String text) {
        said = text;
        saidAt = System.currentTimeMillis();
    }

    @Override
    public void method_25394(net.minecraft.class_4587 ms, int mouseX, int mouseY, float partialTick) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        net.minecraft.class_746 player = mc.field_1724;
        // Without a player or a world there is nothing to draw, and the frame is skipped.
        if (player == null || mc.field_1687 == null) return;
        // Framebuffers below 320×240 skip drawing entirely.
        if (mc.method_22683().method_4489() < 320 || mc.method_22683().method_4506() < 240) return;

        // After the window lost focus or frames stopped for a while, the screen is rebuilt from scratch.
        long frame = System.currentTimeMillis();
        // A frame is stale when the window is unfocused or more than 700 ms passed since the last
        // one; the very first frame is not stale.
        boolean stale = !(mc.method_1569() && (drawnAt == 0 || frame - drawnAt <= 700));
        drawnAt = frame;
        // While unfocused, the menu keeps drawing and only marks wasAway.
        if (!mc.method_1569()) {
            wasAway = true;
        } else if (wasAway || stale) {
            wasAway = false;
            drawnAt = 0;
            EscGlass.reset();
            // A fresh instance gets a new openedAt, so the opening animation plays again after the
            // pause.
            mc.method_1507(new EscScreen());
            return;
        }
        try {
            draw(ms, mc, player, mouseX, mouseY);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failing menu must not keep drawing itself broken in every frame.
            broken = true;
            // The fallback screen is opened and broken is set, so replace will not pick this menu
            // again.
            mc.method_1507(new class_433(true));
        }
    }

    private float scaled(float v) { return v * s; }

    private static float clamp(float v) { return Math.max(0, Math.min(1, v)); }

    private static float ease(float t) {
        // Cubic ease-out: t = 0.5 gives u = 0.5 and 1 − 0.125 = 0.875; values outside 0..1 are
        // clamped first.
        float u = 1 - clamp(t);
        return 1 - u * u * u;
    }

    /**
     * Smoothed pointer offset from the window centre, from −0.5 to 0.5 on each axis, eased toward
     * the target in draw.
     */
    private float mouseSideX, mouseSideY;

    /**
     * Builds a plane from a position in the 1600×912 layout with the given turn; it fades in
     * after appearAt seconds and slides in from the comeX/comeY offset.
     */
    private EscPlane plane(float ox, float oy, float x, float y, float w, float h, float skew, float appearAt, float comeX, float comeY) {
        // ox and oy are already framebuffer pixels, and only the layout values go through scaled.
        EscPlane p = new EscPlane(ox + scaled(x), oy + scaled(y), scaled(w), scaled(h));
        float t = (System.currentTimeMillis() - openedAt) / 1000f;
        // The slide takes 0.55 s and the fade 0.3 s; with appearAt 0.1 at t = 0.375, in is
        // ease(0.5) = 0.875 and alpha is 0.917.
        float in = ease((t - appearAt) / 0.55f);
        p.alpha = clamp((t - appearAt) / 0.3f);
        // The mouse does not control but tilts: a gentle "eye", not a crosshair to follow.
        p.turn = skew + mouseSideX * 0.14f + (1 - in) * (comeX < 0 ? 0.85f : comeX > 0 ? -0.85f : 0);
        p.nod = -mouseSideY * 0.11f;
        // The pointer shifts each plane a little for parallax.
        p.shiftX = -mouseSideX * scaled(14) + (1 - in) * scaled(comeX);
        p.shiftY = -mouseSideY * scaled(10) + (1 - in) * scaled(comeY);
        return p;
    }

    private void hit(EscPlane p, float x, float y, float w, float h, boolean key, boolean red, boolean gold, Runnable run) {
        // Hit stores framebuffer pixels, so later tests need no scale; hits are drawn and tested
        // on their own plane.
        Hit h2 = new Hit(p, scaled(x), scaled(y), scaled(w), scaled(h), run, key, red, gold);
        hits.add(h2);
        // Only keyboard-reachable hits go into list; the others stay mouse-only.
        if (key) list.add(h2);

    }

    /** Assigned during draw, read by the mouse without recalculating the layout. */
    private int fw, fh;

    /** A picture behind glass; with sat of 0 or more a comet trail runs around its frame. */
    private void window(net.minecraft.class_4587 ms, EscPlane p, HudTex.Tex tex, float sat) {
        EscGlass.draw(ms, p, tex, 0, 0, 1);
        if (sat < 0) return;
        // edge is the frame's perimeter in plane pixels, and the comet loops it once every 6.5 s,
        // with sat shifting its start as a share of the loop.
        float edge = 2f * (p.w + p.h);
        float at = ((float) (System.currentTimeMillis() % 6500 / 6500.0) + sat) % 1 * edge;
        HudTex.Tex comet = tex("e-comet", EscArt::comet);
        for (int i = 0; i < 6; i++) {
            // Six heads trail 13 units apart; adding edge before the modulo keeps d positive for
            // the trailing ones.
            float d = (at - i * scaled(13) + edge) % edge, x, y;
            // The path runs along the top left to right, down the right side, along the bottom
            // right to left, then up the left side; with w 100 and h 50, d = 120 lands on the
            // right side at y 20.
            if (d < p.w) { x = d; y = scaled(2); }
            else if (d < p.w + p.h) { x = p.w - scaled(2); y = d - p.w; }
            else if (d < 2 * p.w + p.h) { x = p.w - (d - p.w - p.h); y = p.h - scaled(2); }
            else { x = scaled(2); y = p.h - (d - 2 * p.w - p.h); }
            // Each head is centred by the 5-unit offset and is dimmer by 0.12, from 0.75 down to
            // 0.15.
            EscGlass.draw(ms, p, comet, x - scaled(5), y - scaled(5), 0.75f - i * 0.12f);
        }
    }

    /** Draws hover and keyboard-selection highlights on each hit's own plane; clicks softly when the hover changes. */
    private void highlight(net.minecraft.class_4587 ms) {
        Integer focus = null;
        for (Hit hl : hits) {
            boolean hover = hl.plane.over(px, py, hl.x, hl.y, hl.w, hl.h);
            // A keyboard-selected list item is highlighted even without the mouse over it.
            boolean nav = hl.list && selected >= 0 && list.indexOf(hl) == selected;
            if (!hover && !nav) continue;
            // Sizes go back to layout units for the cache key, so the hover art is shared across
            // scales.
            int w = Math.round(hl.w / s), h = Math.round(hl.h / s);
            EscGlass.draw(ms, hl.plane, tex("e-hover" + w + "x" + h + hl.danger + hl.gold, () -> EscArt.hover(w, h, hl.danger, hl.gold)), hl.x, hl.y, 1);
            if (hover) {
                focus = hits.indexOf(hl);
                // Hovering any list item with the mouse drops the keyboard selection.
                if (hl.list) selected = -1;
            }
        }
        // The sound plays only when the pointer moves onto a different hit, not when it leaves all
        // hits.
        if (focus != null && !focus.equals(hovered)) HudBar.sound(net.minecraft.class_310.method_1551().field_1724, "ui.button.click", 0.07f, 1.7f);
        hovered = focus;
    }

    private void draw(net.minecraft.class_4587 ms, net.minecraft.class_310 mc, net.minecraft.class_746 player, int mouseX, int mouseY) {
        long now = System.currentTimeMillis();
        // dt is capped at 0.1 s so a long stall does not fling coins or jump the smoothing; the
        // first frame uses 0.016.
        float dt = frameAt == 0 ? 0.016f : Math.min(0.1f, (now - frameAt) / 1000f);
        frameAt = now;

        fw = mc.method_22683().method_4489();
        fh = mc.method_22683().method_4506();
        double gui = mc.method_22683().method_4495();
        s = scaleOf(mc);
        HudArt.k = s;
        // Mouse positions arrive in GUI units and are turned into framebuffer pixels to match the
        // planes.
        px = (float) (mouseX * gui);
        py = (float) (mouseY * gui);
        // The planes follow the pointer, but settle back to straight while the model is dragged.
        float ky = Math.min(1, dt * 7f);
        mouseSideX += ((dragging ? 0 : px / fw - 0.5f) - mouseSideX) * ky;
        mouseSideY += ((dragging ? 0 : py / fh - 0.5f) - mouseSideY) * ky;
        EscPlane.focal = fh * 1.7f;
        float lx = 0;
        // The middle column is centred, the right column is flush right and the left column is
        // flush left; at 1920×1080 and s = 1.18 the middle starts at x 16, the right at 32, and y
        // is about 1.9.
        float mx = (fw - scaled(1600)) / 2;
        float rx = fw - scaled(1600);
        float y = (fh - scaled(912)) / 2;

        float t = (now - openedAt) / 1000f;
        // These lists are rebuilt every frame by the panel methods below, so stale hits never
        // survive a layout change.
        hits.clear();
        list.clear();
        items.clear();

        EscScene.keep(mc);
        EscGlass.grab(fw, fh);
        JsonObject d = EscData.get();
        JsonObject g = EscData.menu();
        // Everything below is laid out in framebuffer pixels.
        ms.method_22903();
        // Scaling by 1/gui lets the panels draw in framebuffer pixels while the matrix stack stays
        // in GUI units.
        ms.method_22905((float) (1 / gui), (float) (1 / gui), 1);
        net.minecraft.class_1799 tooltip;
        try {
            RenderSystem.disableDepthTest();
            EscPlane screen = new EscPlane(0, 0, fw, fh);
            // The backdrop fades in over 0.25 s to strength 0.18, and the vignette over 0.4 s to
            // half opacity.
            EscGlass.backdrop(ms, screen, clamp(t / 0.25f) * 0.18f);
            UiDraw.rect(ms, 0, 0, fw, fh, 0x70090613);
            float ks = s;
            // Copies for the lambda, since s and fw are fields that change.
            int kw = fw, kh = fh;
            EscGlass.draw(ms, screen, tex("e-vignette" + fw + "x" + fh, () -> EscArt.vignette(kw / ks, kh / ks)), 0, 0, clamp(t / 0.4f) * 0.5f);
            left(ms, mc, lx, y, g);
            tooltip = middle(ms, mc, player, mx, y, d, g);
            right(ms, mc, rx, y, d, g, t);

            // The character model is drawn by the game in GUI coordinates.
            ms.method_22903();
            // Scaling back by gui returns to GUI coordinates for the model call, inside its own
            // push and pop.
            ms.method_22905((float) gui, (float) gui, 1);
            try {
                int ex = (int) (fw / (2 * gui));
                // The model's feet sit 631 layout units below the top, and its size is 148 units,
                // but never below 12 GUI units.
                int ey = (int) ((y + scaled(631)) / gui);
                RenderSystem.enableDepthTest();
                // The model swings its hand after a click.
                float swing = Math.min(1, (now - swingAt) / 260f);
                float lastSwing = player.field_6229;
                float curSwing = player.field_6251;
                // Both swing fields are overwritten only for this call and restored in the
                // finally, so the live player state is kept.
                player.field_6229 = player.field_6251 = swing >= 1 ? 0 : swing;
                try {
                    // The look direction is taken from the pointer relative to a point 425 units
                    // down, near the model's head height.
                    class_490.method_2486(ex, ey, Math.max(12, (int) (scaled(148) / gui)), ex - mouseX,
                            (float) ((y + scaled(425)) / gui) - mouseY, player);
                } finally {
                    player.field_6229 = lastSwing;
                    player.field_6251 = curSwing;
                }
            } finally {
                RenderSystem.disableDepthTest();
                ms.method_22909();
            }
            highlight(ms);
            coins(ms, dt);

            // Items are drawn last with depth test on, so they appear over their slot planes.
            if (!items.isEmpty()) {
                RenderSystem.enableDepthTest();
                for (Object[] it : items) {
                    float size = (float) it[3];
                    HudBar.item(mc, (net.minecraft.class_1799) it[0], (float) it[1] - size / 2, (float) it[2] - size / 2, size, gui);
                }
                RenderSystem.disableDepthTest();
            }
        } finally {
            ms.method_22909();
        }
        // The tooltip is drawn after the pop, in the GUI coordinates the mouse uses.
        if (tooltip != null) method_25409(ms, tooltip, mouseX, mouseY);
        // The action runs only once the swing has shown.
        if (pendingClick != null && now - swingAt >= 160) {
            Runnable cmd = pendingClick;
            pendingClick = null;
            cmd.run();
        }
    }

    private void left(class_4587 ms, class_310 mc, float ox, float oy, JsonObject menu) {
        // The left panel turns by 0.17 and slides in from the left at t = 0.
        EscPlane p = plane(ox, oy, 88, 64, 407, 714, 0.17f, 0, -140, 0);
        boolean streamer = StreamerMode.on();
        window(ms, p, tex("e-left" + (streamer ? 1 : 0), () -> EscArt.left(streamer)), -1);
        // A highlight sweeps the first row during the first 45% of each 3.2 s cycle, its alpha
        // following a sine from 0 to 1 and back.
        float shine = System.currentTimeMillis() % 3200 / 3200f;
        if (shine < 0.45f) {
            EscGlass.draw(ms, p, tex("e-shine", EscArt::shine), scaled(10 + shine / 0.45f * 322), scaled(111),
                    (float) Math.sin(shine / 0.45f * Math.PI));
        }
        // Back to the game.
        hit(p, 7, 108, 394, 64, true, false, false, () -> {
            mc.method_1507(null);
            // Closing the menu also has the mouse handler take the cursor back for gameplay.
            mc.field_1729.method_1612();
        });
        // Row centres in layout units; each hit spans 29 units above the centre and 60 units tall,
        // and actions must keep the same length and order.
        float[] rows = {208, 270, 332, 394, 457, 519};
        Runnable[] actions = {() -> command("/dshop"), () -> Branding.openUrl("https://gameserver.example/donate"),
                () -> command("/friends"), () -> say(StreamerMode.message(StreamerMode.toggle())),
                () -> mc.method_1507(new ImpactGraphicsScreen(this)),
                () -> mc.method_1507(new class_429(this, mc.field_1690))};
        for (int i = 0; i < rows.length; i++) {
            hit(p, 12, rows[i] - 29, 383, 60, true, false, false, actions[i]);
        }
        // This hit is added last in the left panel, so it is the last left-panel entry in keyboard
        // order, and it uses the danger hover style.
        hit(p, 12, 640, 383, 60, true, true, false, () -> mc.method_1507(new ExitManagementScreen(this)));
        String promo = EscData.text(menu, "promo");
        // The tag lines up with the second row, and the friends tag with the third.
        if (promo != null && !promo.isEmpty()) tag(ms, p, promo, true, 270);
        int friends = EscData.number(menu, "friends", 0);
        if (friends > 0) tag(ms, p, friends + " \u043e\u043d\u043b\u0430\u0439\u043d", false, 332);
        int ping = -1;
        try {
            // Any failure on the chain, such as a missing connection or entry, leaves ping at −1.
            ping = mc.method_1562().method_2871(mc.field_1724.method_5667()).method_2959();
        } catch (Throwable ignored) {
        }
        String online = sidebar(mc, "\u041e\u0431\u0449\u0438\u0439 \u043e\u043d\u043b\u0430\u0439\u043d");
        if (online == null) online = PauseProfile.networkOnline();
        // Ping rounded to 5 ms so the cached picture changes less often.
        int shownPing = ping < 0 ? -1 : (ping + 2) / 5 * 5;
        String onlineText = String.valueOf(online);
        String session = SessionClock.text();
        EscPlane status = plane(ox, oy, 45, 810, 532, 64, 0.08f, 0.18f, 0, 90);
        window(ms, status, tex("e-statusframe", EscArt::statusFrame), -1);
        // The ping, online and session texts are all in the cache key, so a new picture is baked
        // only when one changes.
        EscGlass.draw(ms, status, tex("e-status" + shownPing + "|" + onlineText + "|" + session,
                () -> EscArt.status(shownPing, onlineText, session)), 0, 0, 1);
    }

    private void tag(net.minecraft.class_4587 ms, EscPlane p, String text, boolean white, float cy) {
        HudTex.Tex tx = tex("e-tag" + text + white, () -> EscArt.tag(text, white));
        // iw − 2·pad is the visible text width, so the tag's right edge sits at 384 units.
        EscGlass.draw(ms, p, tx, scaled(384) - (tx.iw - 2 * tx.pad), scaled(cy - 18), 1);
    }

    /** Reads a scoreboard sidebar line through LobbyPause.sidebar by reflection; null on any failure. */
    static String sidebar(net.minecraft.class_310 mc, String title) {
        try {
            if (sidebarMethod == null) {
                // The first two-argument method named sidebar is used; if none is found,
                // setAccessible throws, null is returned, and the lookup runs again next call.
                for (Method m : LobbyPause.class.getDeclaredMethods())
                    if (m.getName().equals("sidebar") && m.getParameterCount() == 2) sidebarMethod = m;
                sidebarMethod.setAccessible(true);
            }
            // A static call with the world's scoreboard and the title; any result that is not a
            // String also ends up as null.
            return (String) sidebarMethod.invoke(null, mc.field_1687.method_8428(), title);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Keeps only private-use characters (font icons); null when there are none. */
    static String glyphs(String s) {
        if (s == null) return null;
        StringBuilder out = new StringBuilder();
        // Only chars in the range U+E000 to U+F8FF are kept; surrogate pairs are dropped char by
        // char.
        for (char c : s.toCharArray()) if (c >= 0xE000 && c <= 0xF8FF) out.append(c);
        return out.length() == 0 ? null : out.toString();
    }

    /** Draws icon glyphs with the game font onto the plane, shrunk to at most 172 units wide. */
    private void plate(net.minecraft.class_4587 ms, net.minecraft.class_310 mc, EscPlane p, String text, float x, boolean right) {
        // Plates are hidden until their plane is at least half faded in.
        if (text == null || p.alpha < 0.5f) return;
        int w = mc.field_1772.method_1727(text);
        if (w <= 0) return;
        float size = scaled(30) / 9;
        if (w * size > scaled(172)) size = scaled(172) / w;
        float[] at = new float[2];
        // For right-aligned plates, x is the right edge, and the position is mapped through the
        // plane's tilt to screen pixels.
        p.map(scaled(x) - (right ? w * size : 0), scaled(38), at);
        ms.method_22903();
        // Moving up by 4.5·size centres the 9-pixel line on the mapped point.
        ms.method_22904(at[0], at[1] - 4.5f * size, 0);
        ms.method_22905(size, size, 1);
        RenderSystem.enableBlend();
        mc.field_1772.method_1729(ms, text, 0, 0, -1);
        ms.method_22909();
    }

    /** Nick, stats, armour slots and the action bar; returns the armour piece under the pointer. */
    private class_1799 middle(class_4587 ms, class_310 mc, class_746 player, float ox, float oy, JsonObject data, JsonObject menu) {
        EscPlane top = plane(ox, oy, 519, 40, 578, 226, 0, 0.1f, 0, -110);
        window(ms, top, tex("e-top", EscArt::top), -1);
        String name = mc.method_1548().method_1676();
        HudTex.Tex nick = tex("e-nick" + name, () -> EscArt.nick(name));
        // The nick is centred on 289 units, half of the 578-unit panel width.
        EscGlass.draw(ms, top, nick, scaled(289) - (nick.iw - 2f * nick.pad) / 2, scaled(18), 1);
        plate(ms, mc, top, glyphs(sidebar(mc, "\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430")), 20, false);
        plate(ms, mc, top, glyphs(sidebar(mc, "\u0421\u0442\u0430\u0442\u0443\u0441")), 558, true);

        int armorPieces = 0;
        int enchantLevels = 0;
        // Only the first four entries are read; each filled one counts as a piece and adds all its
        // enchantment levels.
        for (int i = 0; i < 4; i++) {
            class_1799 stack = player.field_7514.field_7548.get(i);
            if (!stack.method_7960()) {
                armorPieces++;
                for (int level : class_1890.method_8222(stack).values()) enchantLevels += level;
            }
        }
        // The held stack is the one at the selected hotbar index, and its levels count toward the
        // total too.
        class_1799 held = player.field_7514.field_7547.get(player.field_7514.field_7545);
        if (!held.method_7960()) {
            for (int level : class_1890.method_8222(held).values()) enchantLevels += level;
        }
        int power = EscData.number(data, "power", -1);
        String tier = EscData.text(data, "tier");
        String powerText = power < 0 ? "\u2014" : HudDraw.money(power);
        String tierText = tier != null && !tier.isEmpty() ? tier.toUpperCase(new Locale("ru")) : null;
        // Server values win; without them, armour, attack attribute and the local enchantment sum
        // fill in.
        String armor = HudDraw.money(EscData.number(data, "armor", player.method_6096()));
        String weapon = HudDraw.money(EscData.number(data, "weapon",
                (int) Math.round(player.method_26825(class_5134.field_23721))));
        String enchants = HudDraw.money(EscData.number(data, "enchants", enchantLevels));
        // The hint depends only on local counts: no armour picks the first text, armour with no
        // levels the second, otherwise none.
        String hint = armorPieces == 0
                ? "\u041d\u0430\u0434\u0435\u043d\u044c \u0431\u0440\u043e\u043d\u044e, \u0447\u0442\u043e\u0431\u044b \u0441\u0442\u0430\u0442\u044c \u0441\u0438\u043b\u044c\u043d\u0435\u0435"
                : enchantLevels == 0
                ? "\u0417\u0430\u0447\u0430\u0440\u0443\u0439 \u0431\u0440\u043e\u043d\u044e, \u0447\u0442\u043e\u0431\u044b \u0441\u0442\u0430\u0442\u044c \u0441\u0438\u043b\u044c\u043d\u0435\u0435"
                : null;
        EscGlass.draw(ms, top, tex("e-stats" + powerText + tierText + armor + weapon + enchants + hint,
                () -> EscArt.stats(powerText, tierText, armor, weapon, enchants, hint)), scaled(19), scaled(82), 1);

        String[] slots = {"helmet", "chestplate", "leggings", "boots"};
        String[] names = {"\u0428\u043b\u0435\u043c", "\u041d\u0430\u0433\u0440\u0443\u0434\u043d\u0438\u043a",
                "\u041f\u043e\u043d\u043e\u0436\u0438", "\u0411\u043e\u0442\u0438\u043d\u043a\u0438"};
        float[] sx = {542, 984, 542, 984};
        float[] sy = {306, 306, 462, 462};
        class_1799 tooltip = null;
        float clock = System.currentTimeMillis() % 100000 / 1000f;
        for (int i = 0; i < 4; i++) {
            // Each slot bobs up to 4 units on its own sine phase; left-column slots turn one way
            // and slide from the left, right-column slots the other.
            EscPlane slot = plane(ox, oy, sx[i], sy[i] + (float) Math.sin(clock * 1.5f + i * 1.7f) * 4, 102, 102,
                    sx[i] < 800 ? 0.42f : -0.42f, 0.25f + i * 0.07f, sx[i] < 800 ? -60 : 60, 0);
            // Slot i reads stack 3 − i, so the order of the four stacks is reversed against the
            // names array.
            class_1799 stack = player.field_7514.field_7548.get(3 - i);
            boolean worn = !stack.method_7960();
            String kind = slots[i];
            EscGlass.draw(ms, slot, tex("e-slot" + kind + worn, () -> EscArt.slot(kind, worn)), 0, 0, 1);
            int durability = worn && stack.method_7963()
                    ? Math.max(0, (stack.method_7936() - stack.method_7919()) * 100 / stack.method_7936()) : -1;
            String label = durability < 0 ? names[i] : names[i] + " " + durability + "%";
            int color = durability < 0 ? 0xF4F1FF : durability > 50 ? 0x7CFF9E : durability > 20 ? 0xFFD94A : 0xFF6B84;
            HudTex.Tex caption = tex("e-slotname" + label + color, () -> EscArt.line(label, color, true));
            EscGlass.draw(ms, slot, caption, scaled(51) - (caption.iw - 2f * caption.pad) / 2, scaled(108), 1);
            // Icons and tooltips wait until the slot is mostly faded in; the icon is centred on
            // the slot's middle point.
            if (worn && slot.alpha > 0.7f) {
                float[] at = new float[2];
                slot.map(scaled(51), scaled(51), at);
                items.add(new Object[]{stack, at[0], at[1], scaled(62)});
                if (slot.over(px, py, 0, 0, slot.w, slot.h)) tooltip = stack;
            }
        }

        float[] barX = EscArt.BAR_X;
        float[] barW = EscArt.BAR_W;
        EscPlane bar = plane(ox, oy, 519, 660, 578, 87, 0, 0.3f, 0, 120);
        EscGlass.draw(ms, bar, tex("e-bar2", EscArt::bar), 0, 0, 1);
        // Bar hits are left out of the keyboard list.
        hit(bar, barX[0], 14, barW[0], 58, false, false, false, () -> mc.method_1507(new SkinScreen(this)));
        hit(bar, barX[1], 14, barW[1], 58, false, false, false, () -> command("/wings"));
        JsonObject guard = EscData.part(menu, "guard");
        int guardLeft = EscData.number(guard, "left", 0);
        int guardWait = EscData.number(guard, "wait", 0);
        String guardText = guardLeft > 0 ? "\u041e\u0442\u043e\u0437\u0432\u0430\u0442\u044c"
                : guardWait > 0 ? String.format(Locale.ROOT, "%d:%02d", guardWait / 60, guardWait % 60)
                : "\u041e\u0445\u0440\u0430\u043d\u043d\u0438\u043a";
        EscGlass.draw(ms, bar, tex("e-guard2" + guardText, () -> EscArt.guard(guardText)), scaled(barX[2]), scaled(14), 1);
        int guardOut = guardLeft > 0 ? 1 : 0;
        // The hit's danger style follows the guard being out.
        hit(bar, barX[2], 14, barW[2], 58, false, guardLeft > 0, false, () -> {
            guardAt = System.currentTimeMillis();
            // The state at click time is stored, so any later flip counts as the server's answer.
            guardWas = guardOut;
            ask("/guard");
        });
        // A change of the guard state answers the command; without one in 4.5 s it failed.
        if (guardAt != 0) {
            if (guardOut != guardWas) {
                say(guardOut == 1
                        ? "\u041e\u0445\u0440\u0430\u043d\u043d\u0438\u043a \u0440\u044f\u0434\u043e\u043c \u0441 \u0442\u043e\u0431\u043e\u0439"
                        : "\u041e\u0445\u0440\u0430\u043d\u043d\u0438\u043a \u043e\u0442\u043e\u0437\u0432\u0430\u043d");
                guardAt = 0;
            } else if (System.currentTimeMillis() - guardAt > 4500) {
                say("\u041d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c: \u043f\u0440\u0438\u0447\u0438\u043d\u0430 \u043d\u0430\u043f\u0438\u0441\u0430\u043d\u0430 \u0432 \u0447\u0430\u0442\u0435");
                guardAt = 0;
            }
        }
        // The notice shows for 3.5 s and fades over its last 500 ms; 3.2 s after say, its alpha is
        // 0.6.
        if (said != null && System.currentTimeMillis() - saidAt < 3500) {
            String text = said;
            HudTex.Tex line = tex("e-said" + text, () -> EscArt.line(text, 0xFFFFFF, true));
            // The notice is drawn flat with HudTex instead of on a plane, so it does not tilt.
            HudTex.draw(ms, line, ox + scaled(808) - (line.iw - 2f * line.pad) / 2, oy + scaled(618),
                    clamp((3500 - (System.currentTimeMillis() - saidAt)) / 500f));
        }
        EscPlane setup = plane(ox, oy, 698, 758, 220, 34, 0, 0.4f, 0, 100);
        EscGlass.draw(ms, setup, tex("e-setup",
                () -> HudMoreArt.row(220, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430 HUD", "\u203a", 0, false)), 0, 0, 1);
        hit(setup, 0, 0, 220, 34, false, false, false, () -> mc.method_1507(new HudScreen()));
        EscGlass.draw(ms, plane(ox, oy, 610, 842, 464, 40, 0, 0.45f, 0, 80), tex("e-hints", () -> EscArt.hints("F5")), 0, 0, 1);
        return tooltip;
    }

    /** Session stats, quests, daily reward and wipe countdown. */
    private void right(class_4587 ms, class_310 mc, float ox, float oy, JsonObject data, JsonObject menu, float t) {
        EscPlane session = plane(ox, oy, 1117, 64, 450, 271, -0.17f, 0.12f, 140, 0);
        window(ms, session, tex("e-session", EscArt::session), -1);
        boolean known = data != null && data.has("kills");
        // The numbers count up in 18 steps, so only a few pictures get baked.
        float count = Math.round(ease((t - 0.5f) / 0.9f) * 18) / 18f;
        int[] values = {EscData.number(data, "kills", 0), EscData.number(data, "deaths", 0),
                EscData.number(data, "earned", 0), EscData.number(data, "ores", 0)};
        float[][] cells = {{19, 74}, {232, 74}, {19, 165}, {232, 165}};
        for (int i = 0; i < 4; i++) {
            int shown = Math.round(values[i] * count);
            // Missing data shows a dash; the third value gets a plus unless negative, and the
            // fourth gets a unit suffix.
            String text = !known ? "\u2014"
                    : i == 2 ? (shown < 0 ? "" : "+") + HudDraw.money(shown)
                    : i == 3 ? HudDraw.money(shown) + " \u0440\u0443\u0434\u044b" : HudDraw.money(shown);
            int color = i == 2 ? values[i] < 0 ? 0xFF6B84 : 0xFFD94A : 0xD65CFF;
            EscGlass.draw(ms, session, tex("e-value" + text + color, () -> EscArt.value(text, color)),
                    scaled(cells[i][0] + 80), scaled(cells[i][1] + 40), 1);
        }

        EscPlane quests = plane(ox, oy, 1117, 350, 450, 218, -0.17f, 0.2f, 140, 0);
        JsonObject quest1 = EscData.part(data, "quest");
        JsonObject quest2 = EscData.part(data, "quest2");
        String title1 = quest1 == null ? null : EscData.text(quest1, "title");
        String title2 = quest2 == null ? null : EscData.text(quest2, "title");
        int have1 = EscData.number(quest1, "have", 0);
        // need is at least 1, so the progress share below never divides by zero.
        int need1 = Math.max(1, EscData.number(quest1, "need", 1));
        int have2 = EscData.number(quest2, "have", 0);
        int need2 = Math.max(1, EscData.number(quest2, "need", 1));
        boolean done1 = EscData.number(quest1, "done", 0) == 1;
        boolean done2 = EscData.number(quest2, "done", 0) == 1;
        window(ms, quests, tex("e-quests" + title1 + have1 + "/" + need1 + done1 + title2 + have2 + "/" + need2 + done2,
                () -> EscArt.quests(title1, have1, need1, done1, title2, have2, need2, done2)), -1);
        // Bars grow over one second starting at t = 0.65.
        float grow = ease((t - 0.65f) / 1);
        if (title1 != null) fill(ms, quests, 69, have1, need1, done1, grow);
        // With no first quest, the second bar moves up to the first row.
        if (title2 != null) fill(ms, quests, title1 != null ? 141 : 69, have2, need2, done2, grow);
        hit(quests, 8, 8, 434, 202, false, false, false, () -> command("/path"));

        EscPlane reward = plane(ox, oy, 1117, 583, 450, 112, -0.17f, 0.28f, 140, 0);
        boolean ready = EscData.number(menu, "ready", 0) == 1;
        // The reward counts as claimed once the server stops offering it; without that in 4.5 s it failed.
        if (claimedAt != 0) {
            // A null menu means no data, so it is not taken as proof of a claim.
            if (!ready && menu != null) {
                claimedAt = 0;
                // Coins burst from the reward plane, and a level-up sound plays with the notice.
                burst(reward);
                say("\u041d\u0430\u0433\u0440\u0430\u0434\u0430 \u0443 \u0442\u0435\u0431\u044f");
                HudBar.sound(mc.field_1724, "entity.player.levelup", 0.6f, 1.2f);
            } else if (System.currentTimeMillis() - claimedAt > 4500) {
                claimedAt = 0;
                say("\u041d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c: \u043f\u0440\u0438\u0447\u0438\u043d\u0430 \u043d\u0430\u043f\u0438\u0441\u0430\u043d\u0430 \u0432 \u0447\u0430\u0442\u0435");
            }
        }
        String next = EscData.text(menu, "next");
        String nextText = next != null && !next.isEmpty() ? next : untilMidnight();
        window(ms, reward, tex("e-reward" + ready + nextText, () -> EscArt.reward(ready, nextText)), -1);
        // A ready chest shakes once every 2.4 seconds.
        float phase = System.currentTimeMillis() % 2400 / 2400f;
        // The shake uses the last 38% of each 2.4 s cycle, about 0.9 s, with its size falling from
        // 0.16 to 0.
        float wobble = ready && phase > 0.62f
                ? (float) Math.sin((phase - 0.62f) * 52) * 0.16f * (1 - (phase - 0.62f) / 0.38f) : 0;
        EscGlass.draw(ms, reward, tex("e-chest", EscArt::chest), scaled(24), scaled(19), 1, wobble);
        if (ready) {
            float glow = 0.25f + 0.75f * (float) Math.abs(Math.sin(System.currentTimeMillis() / 420.0));
            // This key is the one highlight builds for a 116×48 gold hit, so the pulsing glow and
            // the hover share one cached texture.
            EscGlass.draw(ms, reward, tex("e-hover116x48falsetrue", () -> EscArt.hover(116, 48, false, true)),
                    scaled(314), scaled(34), glow);
            hit(reward, 314, 34, 116, 48, false, false, true, () -> {
                // While a claim waits for its answer, further clicks do nothing, so /dailyreward
                // is sent once.
                if (claimedAt != 0) return;
                claimedAt = System.currentTimeMillis();
                ask("/dailyreward");
            });
        }
        // A wipe time in the past shows as zero minutes; 1500 minutes reads as 1 day 1 hour, and
        // 90 as 1 hour 30 minutes.
        long minutes = Math.max(0L, HudState.wipeAt() - System.currentTimeMillis()) / 60000;
        long days = minutes / 1440;
        long hours = minutes / 60 % 24;
        String wipe = days > 0 ? days + " \u0434 " + hours + " \u0447"
                : hours > 0 ? hours + " \u0447 " + minutes % 60 + " \u043c\u0438\u043d" : minutes + " \u043c\u0438\u043d";
        window(ms, plane(ox, oy, 1117, 709, 450, 128, -0.17f, 0.36f, 140, 0), tex("e-wipe" + wipe, () -> EscArt.wipe(wipe)), -1);
    }

    /** Fills a quest progress bar; a started bar is never thinner than 10 units. */
    private void fill(class_4587 ms, EscPlane p, float row, int have, int need, boolean done, float grow) {
        // The fill is 3 units narrower than the bar EscArt lays out for the same have and need.
        float width = EscArt.barWidth(have, need) - 3;
        // A done quest fills fully whatever its counts; otherwise have/need is clamped to 0..1 and
        // scaled by the grow animation.
        float part = (done ? 1 : clamp((float) have / need)) * grow;
        if (part <= 0) return;
        EscGlass.drawPart(ms, p, tex("e-fill" + Math.round(width) + done, () -> EscArt.barFill(width, done)),
                scaled(91.5f), scaled(row + 41.5f), Math.max(part, 10 / width));
    }

    /** Throws coins out of the reward chest, one every 16 ms. */
    private void burst(EscPlane p) {
        float[] at = new float[2];
        // The start point is the chest's spot mapped to screen pixels, so the coins leave from
        // where the chest is drawn.
        p.map(scaled(62), scaled(50), at);
        for (int i = 0; i < 34; i++) {
            Coin coin = new Coin();
            coin.x = at[0];
            coin.y = at[1];
            // Horizontal speed is from −560 to 199 units/s, mostly leftward, and vertical speed
            // from −250 to −769, always upward.
            coin.vx = scaled(random.nextInt(760) - 560);
            coin.vy = scaled(-250 - random.nextInt(520));
            // born lies in the future for all but the first coin, so the 34 coins leave over 528
            // ms.
            coin.born = System.currentTimeMillis() + i * 16L;
            coins.add(coin);
        }
    }

    private void coins(class_4587 ms, float dt) {
        if (coins.isEmpty()) return;
        HudTex.Tex tx = tex("e-coin", EscArt::coin);
        Iterator<Coin> it = coins.iterator();
        while (it.hasNext()) {
            Coin coin = it.next();
            long age = System.currentTimeMillis() - coin.born;
            // Coins not yet born neither move nor draw.
            if (age < 0) continue;
            // Gravity of 1100 units/s² is applied before the move, which is simple Euler steps
            // with the capped dt.
            coin.vy += scaled(1100) * dt;
            coin.x += coin.vx * dt;
            coin.y += coin.vy * dt;
            // A coin lives 1.5 s and fades over its last 400 ms.
            if (age > 1500) {
                it.remove();
                continue;
            }
            HudTex.draw(ms, tx, coin.x, coin.y, clamp((1500 - age) / 400f));
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button acts, and while a click is pending, all clicks are swallowed; every
        // path returns true so the event stays here.
        if (button == 0 && pendingClick == null) {
            // Mouse coordinates are GUI-scaled; hits are in framebuffer pixels. The topmost hit wins.
            double guiScale = net.minecraft.class_310.method_1551().method_22683().method_4495();
            for (int i = hits.size() - 1; i >= 0; i--) {
                Hit hl = hits.get(i);
                if (hl.plane.over((float) (mx * guiScale), (float) (my * guiScale), hl.x, hl.y, hl.w, hl.h)) {
                    HudBar.sound(net.minecraft.class_310.method_1551().field_1724, "ui.button.click", 0.4f, 1.0f);
                    swingAt = System.currentTimeMillis();
                    // The action is deferred to draw, which runs it 160 ms after swingAt.
                    pendingClick = hl.run;
                    return true;
                }
            }
            // Grabbing the empty stand turns the model.
            dragging = overCharacter(mx, my);
            return true;
        }
        return true;
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            double guiScale = net.minecraft.class_310.method_1551().method_22683().method_4495();
            // Drag deltas come in GUI units and are turned into framebuffer pixels, then damped to
            // 80%.
            EscScene.drag((float) (dx * guiScale) * 0.8f, (float) (dy * guiScale) * 0.8f);
        }
        return true;
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Any button release ends a drag.
        dragging = false;
        return true;
    }

    private boolean overCharacter(double mx, double my) {
            // A rectangle around the model, minus anything clickable on top of it.
            double rx = mx * net.minecraft.class_310.method_1551().method_22683().method_4495();
            // The test uses fw, fh and hits from the last draw.
            double ry = my * net.minecraft.class_310.method_1551().method_22683().method_4495();
            // The box is 380 units wide around the window centre and runs from 270 to 690 units
            // down the centred layout.
            if (rx < fw / 2f - scaled(190) || rx > fw / 2f + scaled(190)
                    || ry < (fh - scaled(912)) / 2 + scaled(270) || ry > (fh - scaled(912)) / 2 + scaled(690)) return false;
            for (Hit hl : hits) if (hl.plane.over((float) rx, (float) ry, hl.x, hl.y, hl.w, hl.h)) return false;
        return true;
    }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        // Scrolling zooms only over the model's area and is swallowed elsewhere.
        if (overCharacter(mx, my)) EscScene.zoom(amount);
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // This key closes the menu and sends /menu.
        if (key == 77) {
            command("/menu");
            return true;
        }
        if (key == 294) {
            // F5 picks the camera view used after the menu closes.
            say("Вид после закрытия: " + EscScene.nextView());
            return true;
        }
        if (!list.isEmpty()) {
            if (key == 264 || key == 265) {
                // The first press of either key selects index 0; after that, 264 steps forward and
                // 265 steps back with wraparound, so with 8 items, going back from 0 lands on 7.
                selected = selected < 0 ? 0 : (selected + (key == 264 ? 1 : list.size() - 1)) % list.size();
                return true;
            }
            if ((key == 257 || key == 335) && selected >= 0) {
                // Enter runs the action at once, with no swing or delay; the index is clamped in
                // case the list shrank since the selection.
                list.get(Math.min(selected, list.size() - 1)).run.run();
                return true;
            }
        }
        // Other keys, including closing the screen, go to the base class.
        return super.method_25404(key, scan, mods);
    }

}
