/*
 * Supplies the client's branding helpers. windowTitle builds the window title and appends the time
 * elapsed since a session clock started, and it resets that clock whenever there is no client or
 * its field_1687 is null. drawLogo centres the ClientTheme logo at the top of a screen.
 * keepAuthManual intercepts login and register click commands and reopens them as editable text
 * rather than running them.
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
    public static final String TELEGRAM = "https://t.me/example_channel";
    public static final String SUPPORT = "https://t.me/example_helpdesk";
    public static final String SITE = "https://site.example";
    private static final String TITLE = "QuavaVio | Власть во тьме [1.16.5]";
    /**
     * Start of the current session in epoch milliseconds. 0 means "not started"; windowTitle sets
     * it lazily and clears it again.
     */
    private static long joinedAt;

    private Branding() {
    }

    /**
     * Any failure, including a malformed URI, is caught and dropped, so the caller gets no sign
     * that nothing was opened.
     */
    public static void openUrl(String url) {
        try {
            class_156.method_668().method_673(new URI(url));
        } catch (Exception ignored) {
        }
    }

    public static String windowTitle(class_310 client) {
        // Leaving the session, or having no client, resets the clock, so the next non-null session
        // counts from zero again.
        if (client == null || client.field_1687 == null) {
            joinedAt = 0;
            return TITLE;
        }
        if (joinedAt == 0) {
            joinedAt = System.currentTimeMillis();
        }
        // Clamped at zero so a wall clock that moves backwards cannot produce negative times. For
        // example, 3725 s gives 1 h, 2 min, 5 s, shown as "1:02:05"; 65 s has no hours and is
        // shown as "1:05".
        long seconds = Math.max(0, (System.currentTimeMillis() - joinedAt) / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String time = hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, secs) : String.format("%d:%02d", minutes, secs);
        return TITLE + " - вы в игре уже: " + time;
    }

    public static void drawLogo(class_437 screen, class_4587 matrices) {
        if (screen == null) {
            return;
        }
        ClientTheme.logo(matrices, screen.field_22789 / 2f, 14f, 26);
    }

    /**
     * Returns true when the event is consumed, meaning it is a login or register command under
     * action field_11750. For example, " /L secret " trims to "/l secret", which counts as login.
     * "/logout" and "/regs" match neither. It still returns true when field_1724 is null, even
     * though no screen opens.
     */
    public static boolean keepAuthManual(class_2558 event) {
        if (event == null || event.method_10845() != class_2558.class_2559.field_11750) {
            return false;
        }
        String value = event.method_10844();
        if (value == null) {
            return false;
        }
        String command = value.trim().toLowerCase();
        boolean login = command.equals("/l") || command.startsWith("/l ") || command.startsWith("/login");
        boolean register = command.equals("/reg") || command.startsWith("/reg ") || command.startsWith("/register");
        if (!login && !register) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            // Only the bare command prefix is put in the new screen, so any arguments carried by
            // the click are not kept.
            client.method_1507(new class_408(login ? "/login " : "/register "));
        }
        return true;
    }
}
