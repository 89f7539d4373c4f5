/*
 * Picks the death location out of incoming text and keeps it for display. see() matches a
 * case-insensitive death message with x, y, z and an optional note in brackets. Later calls to
 * line() and point() return the stored result until toggle() hides it.
 */
package net.quavavio.autoconnect.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Помнит последнее сообщение о месте гибели. */
public final class DeathMark {

    private DeathMark() {
    }

    private static final Pattern WHERE = Pattern.compile(
            "(?iu)погибл\\S*\\s+на\\s+x:\\s*(-?\\d+)[,\\s]+y:\\s*(-?\\d+)[,\\s]+z:\\s*(-?\\d+)(?:\\s*\\(([^)]+)\\))?");

    private static String line;
    private static boolean hidden;
    private static int[] point;

    /**
     * Text that does not match leaves the previous mark as it was; a new match replaces it and
     * makes it visible again.
     */
    public static void see(String text) {
        Matcher m = WHERE.matcher(text);
        if (!m.find()) {
            return;
        }
        line = "Место гибели: " + m.group(1) + " " + m.group(2) + " " + m.group(3)
                + (m.group(4) != null ? " · " + m.group(4) : "");
        hidden = false;
        // Keeps only x and z; y appears in the text line alone.
        point = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(3))};
    }

    /** Текст о месте гибели, null если показ скрыт или ещё не знаем. */
    public static String line() {
        return hidden ? null : line;
    }

    /** x, z места гибели, null если показ скрыт или ещё не знаем. */
    public static int[] point() {
        return hidden ? null : point;
    }

    public static void toggle() {
        // Does nothing until a location is known, so hidden cannot be switched on in advance.
        if (line != null) {
            hidden = !hidden;
        }
    }
}
