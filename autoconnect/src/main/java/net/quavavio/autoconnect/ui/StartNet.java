/*
 * Replaces the legacy start and friends screens with StartV2Screen and carries JSON frames both
 * ways on the menu plugin channel. intercept swaps the screen and calls request, which throttles a
 * start_request frame and hands it to send. send registers the channel once per connection before
 * its first frame. handle parses incoming frames and either opens a StartV2Screen for start_open,
 * forwards the message to the open one, or falls back through openLegacy. The static flags are
 * shared between these paths; reset clears registered and serverKnown, and while registered stays
 * false the next send emits the register frame again.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Bridge between the client and the {@code quavavio:menu} plugin channel.
 *
 * It opens {@link StartV2Screen} in place of the legacy start and friends screens
 * and keeps {@link StartScreen} as a fallback.
 */
public final class StartNet {

    /**
     * Sent as the "v" field of every start_request frame.
     */
    public static final int VERSION = 1;

    static final class_2960 CHANNEL = new class_2960("quavavio", "menu");
    private static final class_2960 REGISTER = new class_2960("minecraft", "register");

    /** Fully-qualified fallback screens. */
    private static final String LEGACY = "net.quavavio.autoconnect.ui.StartScreen";
    private static final String LEGACY_FRIENDS = "net.quavavio.autoconnect.ui.FriendsScreen";

    /**
     * Class name of the legacy screen that was replaced most recently, so openLegacy reopens the
     * same kind of screen it displaced.
     */
    private static String fallback = LEGACY;

    /** Set while opening the legacy screen so {@link #intercept} lets it through. */
    public static boolean bypass;

    /** A server has answered with a non-legacy message this session. */
    static boolean serverKnown;

    private static boolean registered;
    /**
     * Time of the last start_request in epoch millis; it starts at zero, so the first request
     * always goes out.
     */
    private static long asked;

    private StartNet() {
    }

    /**
     * Called before a screen is shown; replaces the legacy start and friends
     * screens with {@link StartV2Screen} while connected to a server.
     *
     * @return {@code true} to cancel the original screen
     */
    public static boolean intercept(class_437 screen) {
        if (bypass || screen == null) return false;
        String name = screen.getClass().getName();
        boolean friends = LEGACY_FRIENDS.equals(name);
        // Any screen class other than the two legacy names passes through untouched.
        if (!friends && !LEGACY.equals(name)) return false;

        class_310 client = class_310.method_1551();
        if (client.method_1562() == null) return false;   // not in a game: never

        // Must be recorded before the swap so a later start_legacy reply restores the screen the
        // user actually asked for.
        fallback = friends ? LEGACY_FRIENDS : LEGACY;

        // When our screen is already open, it is reused instead of stacking a new one, and no
        // request is sent from this branch.
        if (client.field_1755 instanceof StartV2Screen) {
            StartV2Screen s = (StartV2Screen) client.field_1755;
            if (friends) s.showFriends(); else s.reload();
            return true;
        }
        // The friends tab or the start page; it is set before construction so the new screen can
        // read it.
        StartV2Screen.openTab = friends ? StartV2Screen.TAB_FRIENDS : StartV2Screen.TAB_REWARDS;
        client.method_1507(new StartV2Screen());
        request();
        return true;
    }

    /** Ask the server for the start menu, at most once per 400 ms. */
    static void request() {
        long now = System.currentTimeMillis();
        // Throttle example: with asked at 700 and now at 1000, the gap is 300 ms, so the call
        // returns without sending.
        if (now - asked < 400L) return;
        asked = now;
        JsonObject j = new JsonObject();
        j.addProperty("type", "start_request");
        j.addProperty("v", VERSION);
        send(j);
    }

    /** Send one JSON frame over the menu channel, registering it on first use. */
    static void send(JsonObject j) {
        class_310 client = class_310.method_1551();
        if (client.method_1562() == null) return;   // not in a game: never touch it

        // Registration is sent at most once until reset clears the flag, ahead of the first frame
        // on the channel.
        if (!registered) {
            class_2540 reg = new class_2540(Unpooled.buffer());
            // The register payload is the channel identifier's string form in UTF-8.
            reg.writeBytes(CHANNEL.toString().getBytes(StandardCharsets.UTF_8));
            client.method_1562().method_2883(new class_2817(REGISTER, reg));
            registered = true;
        }
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.writeBytes(j.toString().getBytes(StandardCharsets.UTF_8));
        client.method_1562().method_2883(new class_2817(CHANNEL, buf));
    }

    public static void reset() {
        registered = false;
        serverKnown = false;
    }

    /** Reopen the fallback screen, or just close ours back to the game. */
    static void openLegacy() {
        class_310 client = class_310.method_1551();
        try {
            Class<?> c = Class.forName(fallback);
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            class_437 fb = (class_437) ctor.newInstance();
            // bypass is raised only around the screen change so intercept lets the legacy class
            // through instead of swapping it back.
            bypass = true;
            client.method_1507(fb);
        } catch (Throwable ignored) {
            // Any failure to load or build the fallback class ends here, closing the screen
            // instead.
            client.method_1507(null);   // close ours: back to the in-world HUD
        } finally {
            // Cleared in finally so a failed attempt cannot leave intercept disabled.
            bypass = false;
        }
    }

    /** Entry point from the channel handler: route the {@code type} to the screen. */
    public static void handle(String json) {
        JsonObject j;
        try {
            // Unparseable input throws and is caught below; well-formed JSON that is not an object
            // is dropped.
            JsonElement el = new JsonParser().parse(json);
            if (!el.isJsonObject()) return;            // malformed / hostile: ignore
            j = el.getAsJsonObject();
        } catch (RuntimeException ignored) {
            return;
        }
        // A missing type becomes the empty string, which matches neither named branch and is
        // forwarded like any other message.
        String type = j.has("type") ? j.get("type").getAsString() : "";

        class_310 client = class_310.method_1551();
        StartV2Screen screen = client.field_1755 instanceof StartV2Screen ? (StartV2Screen) client.field_1755 : null;

        if (type.equals("start_legacy")) {
            // start_legacy is ignored unless our screen is showing, and it does not set
            // serverKnown.
            if (screen != null) openLegacy();
            return;
        }

        // Any other message marks the server as known.
        serverKnown = true;

        if (type.equals("start_open")) {
            if (screen == null) {
                // With no open screen, start_open creates one only while a player exists.
                if (client.field_1724 == null) return;   // not in a world: ignore
                screen = new StartV2Screen();
                client.method_1507(screen);
            }
            // A fresh or existing screen receives the whole start_open object.
            screen.accept(j);
        } else if (screen != null) {
            screen.message(type, j);
        }
    }
}
