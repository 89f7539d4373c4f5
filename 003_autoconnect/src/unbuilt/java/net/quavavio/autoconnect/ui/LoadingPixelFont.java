/*
 * Renders text with glyphs cut from the vanilla bitmap font atlases, reading them straight from
 * the game's own classpath location instead of through the resource manager. The first draw
 * triggers a one-time load that parses the default font definition, registers the ascii and
 * nonlatin_european atlases as textures, and measures each glyph's width by trimming transparent
 * columns. drawCentered cuts the string to a maximum width, then draws a shadow offset by one
 * pixel and the text on top. It returns false when no '?' glyph is present, so the caller can fall
 * back to another font.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3268;
import net.minecraft.class_4587;

import org.apache.logging.log4j.LogManager;

public final class LoadingPixelFont {
    /**
     * Keyed by character; when both atlases define a character, the one loaded first wins because
     * entries are added with putIfAbsent.
     */
    private static final Map<Character, Glyph> GLYPHS = new HashMap<>();
    /**
     * Set before loading begins, so a failed load is never retried; drawCentered then keeps
     * returning false.
     */
    private static boolean loaded;

    private LoadingPixelFont() {
    }

    public static boolean drawCentered(class_4587 matrices, String text, float centerX,
                                       float baseline, float maximumWidth, int color) {
        if (!loaded) load();
        // '?' is the fallback for unknown characters in advance and draw, so without it their
        // lookups would give null.
        if (!GLYPHS.containsKey('?')) return false;

        StringBuilder visible = new StringBuilder(text.length());
        float width = 0.0F;
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            float advance = advance(character);
            // Truncation stops at the first character that does not fit and adds no ellipsis; with
            // advances of 6 and a maximum of 20, three characters fit (18) and the fourth would
            // reach 24.
            if (width + advance > maximumWidth) break;
            visible.append(character);
            width += advance;
        }

        float x = Math.round(centerX - width / 2.0F);
        // Glyphs are 8 units tall, so their top sits 8 above the baseline; both coordinates are
        // rounded to whole pixels.
        float y = Math.round(baseline - 8.0F);
        // The shadow factor is the text's alpha byte divided by 360, about 0.708 for fully opaque
        // text.
        draw(matrices, visible, x + 1.0F, y + 1.0F, Ui.withAlpha(1444900, (color >>> 24 & 0xFF) / 360.0F));
        draw(matrices, visible, x, y, color);
        return true;
    }

    private static void load() {
        loaded = true;
        try (InputStream definition = vanillaResource("assets/minecraft/font/default.json")) {
            if (definition == null) return;
            JsonObject providers = new JsonParser().parse(new InputStreamReader(definition, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement reference : providers.getAsJsonArray("providers")) {
                JsonObject provider = reference.getAsJsonObject();
                // Only bitmap providers that point at the two listed atlas files are used; any
                // other provider is skipped.
                if (!"bitmap".equals(provider.get("type").getAsString())) continue;
                String file = provider.get("file").getAsString();
                if (!"minecraft:font/ascii.png".equals(file)
                        && !"minecraft:font/nonlatin_european.png".equals(file)) {
                    continue;
                }
                // The namespace prefix is removed, leaving a path such as "font/ascii.png" under
                // the textures folder.
                loadAtlas(file.substring("minecraft:".length()), provider.getAsJsonArray("chars"));
            }
        } catch (Exception error) {
            // Any parse or read error is logged, and the glyphs loaded up to that point are kept.
            LogManager.getLogger("QuavaVio").warn("Minecraft splash font unavailable", error);
        }
    }

    // Reads a resource straight from the jar or directory that holds the vanilla classes.
    private static InputStream vanillaResource(String path) throws IOException {
        // Finds the jar or directory that holds class_3268 and resolves the path against it.
        URL origin = class_3268.class.getProtectionDomain().getCodeSource().getLocation();
        if (origin.getPath().endsWith(".jar")) {
            // Inside a jar the entry is addressed with the "jar:" scheme and the "!/" separator.
            return new URL("jar:" + origin.toExternalForm() + "!/" + path).openStream();
        }
        return new URL(origin, path).openStream();
    }

    private static void loadAtlas(String path, JsonArray rows) throws IOException {
        try (InputStream source = vanillaResource("assets/minecraft/textures/" + path)) {
            if (source == null) return;
            class_1011 image = class_1011.method_4309(source);
            // Cells are assumed to be uniform: the first row's length sets the column count and
            // the row count sets the cell height.
            int columns = rows.get(0).getAsString().length();
            int cellWidth = image.method_4307() / columns;
            int cellHeight = image.method_4323() / rows.size();
            // Scales glyphs to 8 units tall; with 16-pixel cells the scale is 0.5, so a glyph 10
            // pixels wide gets a width of 5.
            float scale = 8.0F / cellHeight;
            // substring(5) drops "font/", so each atlas is registered under its own identifier in
            // this mod's namespace.
            class_2960 texture = new class_2960("quavavio_autoconnect", "splash/" + path.substring(5));
            RenderSystem.activeTexture(33984);
            class_310.method_1551().method_1531().method_4616(texture, new class_1043(image));

            for (int row = 0; row < rows.size(); row++) {
                String chars = rows.get(row).getAsString();
                for (int column = 0; column < chars.length(); column++) {
                    char character = chars.charAt(column);
                    // NUL and space cells get no glyph; a space instead uses the fixed advance of
                    // 4.
                    if (character == 0 || character == ' ') continue;
                    int x = column * cellWidth;
                    int y = row * cellHeight;
                    // Trim fully transparent columns on the right to find the glyph's width.
                    int right = cellWidth;
                    for (; right > 0; right--) {
                        boolean visible = false;
                        for (int yy = 0; yy < cellHeight; yy++) {
                            if ((image.method_4315(x + right - 1, y + yy) >>> 24) != 0) {
                                visible = true;
                                break;
                            }
                        }
                        if (visible) break;
                    }
                    // A cell with no opaque pixel at all gets no glyph and falls back to '?'.
                    if (right <= 0) continue;
                    // The right texture edge stops at the trimmed width, so the quad covers only
                    // the glyph's visible columns.
                    GLYPHS.putIfAbsent(character, new Glyph(texture,
                            x / (float) image.method_4307(), y / (float) image.method_4323(),
                            (x + right) / (float) image.method_4307(),
                            (y + cellHeight) / (float) image.method_4323(), right * scale));
                }
            }
        }
    }

    private static float advance(char character) {
        // Each glyph advances by its width plus one unit of spacing.
        return character == ' ' ? 4.0F : GLYPHS.getOrDefault(character, GLYPHS.get('?')).width + 1.0F;
    }

    private static void draw(class_4587 matrices, CharSequence text, float x, float y, int color) {
        class_2960 current = null;
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            if (character != ' ') {
                Glyph glyph = GLYPHS.getOrDefault(character, GLYPHS.get('?'));
                // The texture is rebound only when consecutive glyphs come from different atlases.
                if (!glyph.texture.equals(current)) {
                    current = glyph.texture;
                    RenderSystem.activeTexture(33984);
                    class_310.method_1551().method_1531().method_22813(current);
                }
                UiDraw.texturedQuad(matrices, x, y, glyph.width, 8.0F,
                        glyph.u1, glyph.v1, glyph.u2, glyph.v2, color);
            }
            x += advance(character);
        }
    }

    /**
     * Holds a glyph's normalized texture rectangle and its drawn width at a height of 8.
     */
    private static final class Glyph {
        final class_2960 texture;
        final float u1;
        final float v1;
        final float u2;
        final float v2;
        final float width;

        Glyph(class_2960 texture, float u1, float v1, float u2, float v2, float width) {
            this.texture = texture;
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
            this.width = width;
        }
    }
}
