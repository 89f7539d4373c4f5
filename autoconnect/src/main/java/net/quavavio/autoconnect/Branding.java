/*
 * Client helpers for opening links, building a window title with elapsed session time, drawing the
 * logo and intercepting login or register click commands. joinedAt is shared state: windowTitle
 * resets it to 0 when the client or its field_1687 is null, and sessionTime starts the clock on
 * its first call after that.
 */
package net.quavavio.autoconnect;

import java.net.URI;

import net.minecraft.class_156;
import net.minecraft.class_2558;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public final class Branding {
    private Branding() {}

    public static final String TELEGRAM = "https://t.me/examplechannel";
    public static final String SUPPORT = "https://t.me/examplechannel_support";
    public static final String SITE = "https://brand.example";
    private static final String TITLE = "QuavaVio | Власть во тьме [1.16.5]";
    /**
     * 0 means the clock has not started.
     */
    private static long joinedAt = 0L;

    /**
     * Errors from URI parsing or opening the link are swallowed.
     */
    public static void openUrl(String url) {
        try {
            class_156.method_668().method_673(new URI(url));
        } catch (Exception ignored) {
        }
    }

    public static String windowTitle(class_310 client) {
        if (client == null || client.field_1687 == null) {
            joinedAt = 0L;
            return TITLE;
        }
        return TITLE + " - вы в игре уже: " + sessionTime();
    }

    public static String sessionTime() {
        // Time counts from the first call, not from an earlier join. For example, 3725 seconds
        // formats as "1:02:05" and 65 seconds as "1:05".
        if (joinedAt == 0L) joinedAt = System.currentTimeMillis();
        long seconds = Math.max(0L, (System.currentTimeMillis() - joinedAt) / 1000L);
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        return hours > 0
            ? String.format("%d:%02d:%02d", hours, minutes, secs)
            : String.format("%d:%02d", minutes, secs);
    }

    public static void drawLogo(class_437 screen, class_4587 matrices) {
        if (screen == null) return;
        // Horizontally centered at half of screen.field_22789, drawn at y 14 with size 26.
        ClientTheme.logo(matrices, screen.field_22789 / 2.0f, 14.0f, 26);
    }

    public static boolean keepAuthManual(class_2558 event) {
        // Only run-command events of action field_11750 are considered.
        if (event == null || event.method_10845() != class_2558.class_2559.field_11750) return false;
        String value = event.method_10844();
        if (value == null) return false;
        String command = value.trim().toLowerCase();
        // Exact word or word plus space, so "/logout" matches neither test, while "/l" counts as
        // login.
        boolean login = command.equals("/l") || command.startsWith("/l ") || command.equals("/login") || command.startsWith("/login ");
        boolean register = command.equals("/reg") || command.startsWith("/reg ") || command.equals("/register") || command.startsWith("/register ");
        if (!login && !register) return false;
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            // Opens class_408 with only the bare command, dropping any arguments from the event.
            client.method_1507(new class_408(login ? "/login " : "/register "));
            return true;
        }
        // Returns true even without a player, so a matching click never runs the command.
        return true;
    }
}
