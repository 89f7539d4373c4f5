/*
 * Turns private-use font codepoints into trimmed glyph images. A lookup first checks the picture
 * cache. If the codepoint is not indexed and the last scan is over five seconds old, every
 * font/default.json is rescanned to map codepoints to {provider, row, column}. The cell is then
 * cut from its sheet, and the decoded sheet is cached per file name until the next scan. name()
 * uses the same index to report which sheet a glyph comes from.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/** reads private-use glyphs from every loaded minecraft:font/default.json, cuts each one out of
 *  its bitmap sheet and trims the empty columns on its right. */
public final class HudGlyphs implements HudArt.Glyphs {
    /**
     * Rebuilt from scratch by every read(), while pictures is never cleared, so a glyph cut once
     * stays cached even after a rescan.
     */
    private final Map<Integer, Object[]> places = new HashMap<>(); /** codepoint -> {provider, row, column} */
    private final Map<Integer, Object[]> pictures = new HashMap<>(); /** codepoint -> {image, height, ascent} */
    /**
     * Decoded sheet images keyed by the provider's file string; emptied on every read() so a
     * rescan also reloads the images.
     */
    private final Map<String, java.awt.image.BufferedImage> sheets = new HashMap<>();
    /**
     * Starts at 0, so the first miss always scans. After that, misses rescan at most once per 5000
     * ms, which keeps unknown codepoints from rereading files every frame.
     */
    private long readAt;

    public Object[] get(int codepoint) {
        Object[] picture = pictures.get(codepoint);
        if (picture != null) return picture;
        if (!places.containsKey(codepoint) && System.currentTimeMillis() - readAt > 5000) read();
        Object[] place = places.get(codepoint);
        if (place != null) {
            picture = cut((JsonObject) place[0], (int) place[1], (int) place[2]);
            // A cell with no visible pixel gives null and is not stored, so it is cut again on
            // each call.
            if (picture != null) pictures.put(codepoint, picture);
        }
        return picture;
    }

    /** the sheet's file name without namespace, font/ folder and .png, in lower case */
    public String name(int codepoint) {
        if (!places.containsKey(codepoint) && System.currentTimeMillis() - readAt > 5000) read();
        Object[] place = places.get(codepoint);
        if (place == null) return "";
        String file = ((JsonObject) place[0]).get("file").getAsString();
        // Example: "minecraft:font/icons/star.png" loses "minecraft:", then "font/" and ".png",
        // giving "icons/star". A file with no colon keeps its whole text because indexOf returns
        // -1 and the cut starts at 0.
        String name = file.substring(file.indexOf(':') + 1);
        int from = name.indexOf("font/");
        return (from < 0 ? name : name.substring(from + 5)).replace(".png", "").toLowerCase(Locale.ROOT);
    }

    private void read() {
        readAt = System.currentTimeMillis();
        places.clear();
        sheets.clear();
        try {
            // Each matching resource is indexed separately and merged with putAll, so when two
            // files map the same codepoint the later file wins. A file that fails to read or parse
            // is logged and skipped without stopping the others.
            for (net.minecraft.class_3298 resource : net.minecraft.class_310.method_1551().method_1478()
                    .method_14489(new net.minecraft.class_2960("minecraft", "font/default.json"))) {
                try (java.io.Reader reader = new java.io.InputStreamReader(resource.method_14482(), java.nio.charset.StandardCharsets.UTF_8)) {
                    places.putAll(index(new JsonParser().parse(reader).getAsJsonObject()));
                } catch (Throwable drop) { drop.printStackTrace(); }
            }
        } catch (Throwable drop) { drop.printStackTrace(); }
    }

    private static Map<Integer, Object[]> index(JsonObject font) {
        Map<Integer, Object[]> out = new HashMap<>();
        for (Iterator<com.google.gson.JsonElement> it = font.getAsJsonArray("providers").iterator(); it.hasNext();) {
            JsonObject provider = it.next().getAsJsonObject();
            // Only bitmap providers are indexed; each string in their chars array is one row of
            // the sheet, and each codepoint in it is one column.
            if (!"bitmap".equals(provider.get("type").getAsString())) continue;
            for (int row = 0; row < provider.getAsJsonArray("chars").size(); row++) {
                int[] codepoints = provider.getAsJsonArray("chars").get(row).getAsString().codePoints().toArray();
                for (int column = 0; column < codepoints.length; column++)
                    if (codepoints[column] >= 0xE000 && codepoints[column] <= 0xF8FF && !out.containsKey(codepoints[column]))
                        out.put(codepoints[column], new Object[] { provider, row, column });
            }
        }
        return out;
    }

    private Object[] cut(JsonObject provider, int row, int column) {
        try {
            String file = provider.get("file").getAsString();
            java.awt.image.BufferedImage sheet = sheets.get(file);
            if (sheet == null) {
                net.minecraft.class_2960 id = new net.minecraft.class_2960(file);
                try (java.io.InputStream in = net.minecraft.class_310.method_1551().method_1478()
                        .method_14486(new net.minecraft.class_2960(id.method_12836(), "textures/" + id.method_12832())).method_14482()) {
                    sheets.put(file, sheet = javax.imageio.ImageIO.read(in));
                }
            }
            int rows = provider.getAsJsonArray("chars").size();
            // Columns are counted in codepoints, not chars, so a row holding supplementary
            // characters still gives one column each.
            int columns = provider.getAsJsonArray("chars").get(row).getAsString().codePointCount(0, provider.getAsJsonArray("chars").get(row).getAsString().length());
            // Example: a 128x64 sheet with 4 rows of 16 codepoints has 8x16 cells, so row 1,
            // column 3 starts at (24, 16).
            int cellWidth = sheet.getWidth() / columns, cellHeight = sheet.getHeight() / rows;
            java.awt.image.BufferedImage cell = sheet.getSubimage(column * cellWidth, row * cellHeight, cellWidth, cellHeight);
            int width = 0;
            // Scans columns from the right and stops at the first one holding a pixel with alpha
            // above 8; if the rightmost such column is x = 5, the width is 6.
            for (int x = cellWidth - 1; x >= 0 && width == 0; x--)
                for (int y = 0; y < cellHeight; y++)
                    if ((cell.getRGB(x, y) >>> 24) > 8) { width = x + 1; break; }
            if (width == 0) return null;
            // Missing height and ascent fall back to 8 and 7; any failure above, such as a missing
            // sheet, ends in the catch and gives null.
            float height = provider.has("height") ? provider.get("height").getAsFloat() : 8;
            float ascent = provider.has("ascent") ? provider.get("ascent").getAsFloat() : 7;
            return new Object[] { cell.getSubimage(0, 0, width, cellHeight), height, ascent };
        } catch (Throwable drop) { return null; }
    }
}
