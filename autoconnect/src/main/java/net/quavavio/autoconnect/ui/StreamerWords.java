/*
 * Stars out whole words that match a fixed list of insults in Cyrillic and Latin spellings. censor
 * splits the text into runs of letters, digits, '@' and '$'. It tests each run whole against BAD
 * and replaces every character of a matching run with '*', so the output has the input's length.
 */
package net.quavavio.autoconnect.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Filter of vulgar words for the streamer mode. */
public final class StreamerWords {
    private StreamerWords() {
    }

    /**
     * '@' and '$' count as word characters, so a symbol inside a spelling does not split the word
     * in two.
     */
    private static final Pattern WORD = Pattern.compile(
            "(?:\\p{L}|[0-9@$])+");
    /**
     * Anchored and applied with matches, so a pattern must cover a whole run; case is ignored with
     * Unicode folding.
     */
    private static final Pattern BAD = Pattern.compile("(?iu)^(?:"
            + "н[еи]гр(?!ом)\\p{L}*|ниг+[аеу]\\p{L}*|"
            + "n[i1]gg?(?:a|er|as|ers|4)\\p{L}*|"
            + "(?!ски)\\p{L}*п[ие]д[оа]?р\\p{L}*|долбо[её]б\\p{L}*|"
            + "[её]бан\\p{L}*|п[ие]дик\\p{L}*|\\p{L}*p[i1]d[oa]r\\p{L}*|"
            + "f[a@]gg?[o0]t\\p{L}*|хач\\p{L}{0,3}|чурк\\p{L}*|"
            + "жид(?:ы|ов|яра)?|\\p{L}*ху[йеёяию]\\p{L}*|\\p{L}*пизд\\p{L}*|"
            + "(?:за|вы|у|на|про|разъ?|отъ?|долбо|доло)?[её]б(?:а|у|и|л|н)\\p{L}*|"
            + "бля\\p{L}*|сук(?:а|и|у|е|ой)|суч(?:ка|ара|ий)\\p{L}*|"
            + "мудак\\p{L}*|мудил\\p{L}*|шлюх\\p{L}*|г[ао]ндон\\p{L}*|"
            + "даун(?:ы|а|ов)?|дебил\\p{L}*|чмо(?:шник\\p{L}*)?|"
            + "мраз\\p{L}*|retard\\p{L}*|fuck\\p{L}*|bitch\\p{L}*|"
            + "cunt\\p{L}*|bl[y]?at\\p{L}*|p[i1]zd\\p{L}*|hu[iy](?:lo|nya)?)$");

    public static String censor(String text) {
        // Unlike StreamerPlaces.cover there is no null check, so a null text throws here.
        char[] out = text.toCharArray();
        // Colour codes are blanked out while scanning, so the code letter is
        // not glued onto the word that follows it.
        char[] scan = text.toCharArray();
        // Both '§' and the next character become spaces; a '§' at the very end stays, since the
        // loop stops one short.
        for (int i = 0; i + 1 < scan.length; i++) {
            if (scan[i] == '§') scan[i] = scan[i + 1] = ' ';
        }
        Matcher m = WORD.matcher(new String(scan));
        while (m.find()) {
            if (!BAD.matcher(m.group()).matches()) continue;
            // Offsets from the scan copy fit out because blanking never changes the length.
            for (int i = m.start(); i < m.end(); i++) out[i] = '*';
        }
        return new String(out);
    }
}
