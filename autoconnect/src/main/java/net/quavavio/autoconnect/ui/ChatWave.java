/*
 * Animates colour in a chat line. wrap() visits the source once, recording each character's index,
 * code point and style, then looks for runs of letters, digits or underscores before the first
 * separator character whose colour already changes along the run. Characters in those runs keep a
 * start and end RGB. The returned sequence reads the clock on every visit and blends between those
 * two colours, so the gradient moves as the text is redrawn. Lines with no separator or no
 * matching run come back unchanged.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2583;
import net.minecraft.class_5251;
import net.minecraft.class_5481;

public final class ChatWave {

    private ChatWave() {
    }

    public static class_5481 wrap(class_5481 source) {
        // collect chars and styles
        List<int[]> chars = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        source.accept((index, style, point) -> {
            chars.add(new int[]{index, point});
            styles.add(style);
            return true;
        });
        int end = -1;
        for (int i = 0; i < chars.size() && end < 0; i++) if (chars.get(i)[1] == '\u203a') end = i;
        if (end < 0) return source;
        // name runs between start and the separator; each needs >=3 chars and its own existing colour
        int[][] wave = new int[end][];
        boolean found = false;
        for (int from = 0; from < end; ) {
            int to = from;
            while (to < end && word(chars.get(to)[1]) && styles.get(to).method_10973() != null) to++;
            if (to - from >= 3) {
                int first = rgb(styles.get(from));
                int last = rgb(styles.get(to - 1));
                // only runs whose colour changes from the first characters to the last one
                if (first != last && rgb(styles.get(from + 1)) != last) {
                    // Each character stores its offset in the run and the run's start and end RGB;
                    // by also comparing the second character, the condition above skips runs where
                    // only the first character differs.
                    for (int i = from; i < to; i++) wave[i] = new int[]{i - from, first, last};
                    found = true;
                }
            }
            // Always advances at least one position, so a non-word or uncoloured character ends a
            // run without stalling the loop.
            from = to > from ? to : from + 1;
        }
        if (!found) return source;
        return visitor -> {
            double phase = (System.currentTimeMillis() % 2000L) / 2000.0; // 2 s travel
            for (int j = 0; j < chars.size(); j++) {
                class_2583 style = styles.get(j);
                if (j < wave.length && wave[j] != null) {
                    double t = wave[j][0] / 12.0 - phase;   // 12 characters per period
                    t -= Math.floor(t);
                    // Example: offset 6 at phase 0 gives t = 0.5 and mix 1, the end colour; offset
                    // 0 at phase 0 gives mix 0, the start colour.
                    double mix = t < 0.5 ? t * 2 : 2 - t * 2; // ping-pong a -> b -> a
                    int colour = 0;
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        int a = (wave[j][1] >> shift) & 0xFF, b = (wave[j][2] >> shift) & 0xFF;
                        // Each 8-bit channel is blended separately, e.g. 0x20 to 0xA0 at mix 0.5
                        // gives 0x60.
                        colour |= (int) Math.round(a + (b - a) * mix) << shift;
                    }
                    style = style.method_27703(class_5251.method_27717(colour));
                }
                if (!visitor.accept(chars.get(j)[0], style, chars.get(j)[1])) return false;
            }
            return true;
        };
    }

    private static boolean word(int point) {
        return Character.isLetterOrDigit(point) || point == '_';
    }

    private static int parse(String name) {
        return name.startsWith("#") ? Integer.parseInt(name.substring(1), 16) : -1;
    }

    private static int rgb(class_2583 style) {
        class_5251 colour = style.method_10973();
        // A colour whose text form does not start with # yields -1.
        return colour == null ? -1 : parse(colour.toString());
    }
}
