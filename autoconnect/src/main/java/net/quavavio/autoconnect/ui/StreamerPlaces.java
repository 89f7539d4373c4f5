/*
 * Replaces the digits and minus signs of coordinate-like numbers with '*', keeping the text length
 * and every other character. cover runs three patterns over the same original text and writes into
 * one shared copy, so overlapping matches are masked twice without harm. The patterns cover a
 * side-height-side triple, a pair after a word starting with коорд, and a lone x or z followed by
 * 2 to 8 digits.
 */
package net.quavavio.autoconnect.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Masks coordinates in text for the streamer mode. */
public final class StreamerPlaces {
    private StreamerPlaces() {
    }

    // Colour codes may sit before and after a separator, so numbers split by
    // colour codes are still read as one coordinate group.
    private static final String CODES = "(?:§.)*";
    private static final String SIDE = "-?(?:0|[1-9]\\d{0,7})";
    /**
     * Heights run from -319 to 319: the first branch covers 0 to 299, the second 300 to 319.
     */
    private static final String HEIGHT = "-?(?:[12]?\\d?\\d|3[01]\\d)";
    private static final String GAP = CODES + "(?:[ \\t]*[,;/][ \\t]*|[ \\t]+)"
            + CODES;
    private static final String START = "(?<![.\\-§])(?<!(?<!§)\\d)";
    private static final String END = "(?!\\d|\\.\\d)";

    private static final Pattern TRIPLE =
            Pattern.compile(START + "(" + SIDE + GAP + HEIGHT + GAP + SIDE + ")"
                    + END);
    private static final Pattern PAIR = Pattern.compile("(?iu)коорд\\p{L}*"
            + CODES + "[ \\t]*[:\\-]?[ \\t]*" + CODES + "(" + SIDE + GAP + SIDE
            + ")" + END);
    private static final Pattern BARE = Pattern.compile(
            "(?iu)(?<!(?<!§)\\p{L})(?<!§)[xz]" + CODES + "[ \\t]*" + CODES
                    + "(-?\\d{2,8})(?!\\d|\\.\\d)");

    private static void stars(char[] out, Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            for (int i = m.start(1); i < m.end(1); i++) {
                // A digit right after '§' is a colour code letter, not part of the number, so it
                // is left as it is.
                if (i > 0 && text.charAt(i - 1) == '§') continue;
                char c = text.charAt(i);
                if (c >= '0' && c <= '9' || c == '-') out[i] = '*';
            }
        }
    }

    public static String cover(String text) {
        if (text == null || text.isEmpty()) return text;
        char[] out = text.toCharArray();
        stars(out, TRIPLE, text);
        stars(out, PAIR, text);
        stars(out, BARE, text);
        return new String(out);
    }
}
