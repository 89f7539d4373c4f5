/*
 * The time in game for the Esc screen's status line. It reads the same session clock as the window
 * title and the other pause menus (Branding.sessionTime) but only to the minute, e.g. "12 мин" or
 * "1 ч 5 мин": EscScreen bakes the line into a picture cached by this text, so a new picture is
 * needed once a minute instead of every second.
 */
package net.quavavio.autoconnect.ui;

import net.quavavio.autoconnect.Branding;

public final class SessionClock {
    private SessionClock() {}

    public static String text() {
        // sessionTime gives "m:ss" or "h:mm:ss"; folding the parts back gives seconds, so "1:02:05"
        // is 3725 s and shows as "1 ч 2 мин".
        long seconds = 0;
        for (String part : Branding.sessionTime().split(":")) seconds = seconds * 60 + Long.parseLong(part);
        long minutes = seconds / 60;
        return minutes >= 60 ? minutes / 60 + " ч " + minutes % 60 + " мин" : minutes + " мин";
    }
}
