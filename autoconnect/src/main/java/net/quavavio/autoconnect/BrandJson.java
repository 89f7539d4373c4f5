/*
 * Rewrites a chat text component whose visible text starts with the brand prefix into a styled
 * version. It flattens the component tree into text leaves, strips § formatting codes to match the
 * prefix against the plain text, then removes that many visible characters from the leaves in
 * order. The trimmed original is then wrapped in a new root whose extra list holds a per-letter
 * bold gradient brand, a dark gray separator and the original. Input without the prefix is
 * returned unchanged. Otherwise the leaves of the original are edited in place.
 */
package net.quavavio.autoconnect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text-component pass: "QUAVAVIO [-] msg" -> "QUAVAVIO" (gradient, bold) + dark gray " - " + msg. */
public final class BrandJson {
    private static final String BRAND = "QUAVAVIO";
    /**
     * Matches leading whitespace, either form of the brand, and an optional separator with its
     * trailing spaces, so m.end() counts all of these as characters to remove.
     */
    private static final Pattern PREFIX = Pattern.compile("^\\s*(?:QUAVAVIO|\uFF29\uFF2D\uFF30\uFF21\uFF23\uFF34\uFF27\uFF32\uFF29\uFF25\uFF26)\\s*(?:[-\u2014\u203A:\u00BB\u2022]\\s*)?");

    /**
     * Collects objects in depth-first order, each node before its extra children, which matches
     * display order. Objects without primitive text still have their extra walked.
     */
    private static void leaves(JsonElement e, List<JsonObject> out) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) leaves(x, out);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("text") && o.get("text").isJsonPrimitive()) out.add(o);
            if (o.has("extra")) leaves(o.get("extra"), out);
        }
    }

    /**
     * A trailing § with no following character is not treated as a code.
     */
    private static boolean code(String s, int i) {
        return s.charAt(i) == '§' && i + 1 < s.length()
            && "0123456789abcdefklmnorxABCDEFKLMNORX".indexOf(s.charAt(i + 1)) >= 0;
    }

    public static JsonElement normalize(JsonElement original) {
        List<JsonObject> nodes = new ArrayList<>();
        leaves(original, nodes);
        StringBuilder plain = new StringBuilder();
        for (JsonObject n : nodes) {
            String s = n.get("text").getAsString();
            for (int i = 0; i < s.length(); i++) { if (code(s, i)) { i++; } else plain.append(s.charAt(i)); }
        }
        Matcher m = PREFIX.matcher(plain);
        if (!m.find()) return original;
        int remaining = m.end();
        for (JsonObject n : nodes) {
            if (remaining == 0) break;
            String s = n.get("text").getAsString();
            int i = 0;
            // Code pairs are skipped without using up remaining, so "§cIMP" with remaining 3 ends
            // at i=5 and becomes "". Codes inside the removed span are dropped with it.
            while (i < s.length() && remaining > 0) { if (code(s, i)) { i++; } else remaining--; i++; }
            n.addProperty("text", s.substring(i));
        }
        JsonObject root = new JsonObject();
        root.addProperty("text", "");
        // The original keeps these too, since it is embedded unchanged below.
        if (original.isJsonObject()) for (String k : new String[]{"clickEvent", "hoverEvent", "insertion"})
            if (original.getAsJsonObject().has(k)) root.add(k, original.getAsJsonObject().get(k));
        JsonArray extra = new JsonArray();
        // With 11 letters denom is 10, so letter i mixes the two end colors by i/10: i=0 gives
        // 0x7c3aed and i=10 gives 0xe9d5ff. Math.max avoids dividing by zero for a one-letter
        // brand.
        float denom = Math.max(1, BRAND.length() - 1);
        for (int i = 0; i < BRAND.length(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("text", BRAND.substring(i, i + 1));
            int rgb = 0;
            for (int s : new int[]{16, 8, 0})
                rgb |= Math.round(((0x7C3AED >> s) & 0xFF) * (1f - i / denom) + ((0xE9D5FF >> s) & 0xFF) * (i / denom)) << s;
            c.addProperty("color", String.format("#%06x", rgb));
            c.addProperty("bold", true);
            extra.add(c);
        }
        JsonObject dash = new JsonObject();
        dash.addProperty("text", " - ");
        dash.addProperty("color", "dark_gray");
        dash.addProperty("bold", false);
        extra.add(dash);
        // The root's empty text adds no visible characters before the brand.
        extra.add(original);
        root.add("extra", extra);
        return root;
    }
}
