/*
 * The streamer mode switch and its text masks. The flag itself is VoiceGuard's streamer flag (kept
 * in config/quavavio-voice.properties), so the voice menu tile, the muted world voice and every HUD
 * check read one state that survives a restart. hide runs a string through StreamerPlaces.cover
 * and StreamerWords.censor; mask does the same to a chat or HUD text while the mode is on, keeping
 * each part's style and returning the text itself when nothing is covered.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_5250;

/** Режим стримера: прячет координаты и мат в чате и на HUD. */
public final class StreamerMode {
    private StreamerMode() {
    }

    public static boolean on() {
        return VoiceGuard.streamer();
    }

    /** Flips the mode, saves it and returns the new state. */
    public static boolean toggle() {
        return VoiceGuard.toggleStreamer();
    }

    /** The chat reply for a toggle, without the IMPACT prefix that callers add. */
    public static String message(boolean on) {
        return on ? "Режим стримера включён: координаты и мат скрыты, F3+C и F3+I отключены."
                : "Режим стримера выключен.";
    }

    /** Covers coordinates and bad words whatever the mode; the length stays the same. */
    public static String hide(String text) {
        if (text == null || text.isEmpty()) return text;
        return StreamerWords.censor(StreamerPlaces.cover(text));
    }

    /**
     * Off, or with nothing to cover, the same text comes back. Otherwise a flat copy: one literal
     * part per styled run, so click events and colours stay with their characters.
     */
    public static class_2561 mask(class_2561 text) {
        if (text == null || !on()) return text;
        List<class_2583> styles = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        text.<Void>method_27658((style, s) -> {
            if (!s.isEmpty()) {
                styles.add(style);
                parts.add(s);
            }
            return Optional.empty();
        }, class_2583.field_24360);
        String plain = String.join("", parts);
        String hidden = hide(plain);
        if (hidden.equals(plain)) return text;
        // hide keeps the length, so each run takes back its own slice.
        class_5250 out = new class_2585("");
        int at = 0;
        for (int i = 0; i < parts.size(); i++) {
            int end = at + parts.get(i).length();
            out.method_10852(new class_2585(hidden.substring(at, end)).method_10862(styles.get(i)));
            at = end;
        }
        return out;
    }
}
