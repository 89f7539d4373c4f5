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

/** Пиксельный шрифт из ванильных битмап-атласов Minecraft для загрузочного текста. */
public final class LoadingPixelFont {
    private LoadingPixelFont() {}

    private static final Map<Character, Glyph> GLYPHS = new HashMap<>();
    private static boolean loaded;

    public static boolean drawCentered(class_4587 stack, String text, float centerX, float bottom, float maxWidth, int color) {
        if (!loaded) load();
        if (!GLYPHS.containsKey('?')) return false;
        StringBuilder line = new StringBuilder(text.length());
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            float next = advance(c);
            if (width + next > maxWidth) break;
            line.append(c); width += next;
        }
        float x = Math.round(centerX - width / 2), y = Math.round(bottom - 8);
        draw(stack, line, x + 1, y + 1, Ui.withAlpha(0x160C24, (color >>> 24 & 255) / 360f));
        draw(stack, line, x, y, color);
        return true;
    }

    private static void load() {
        loaded = true;
        try (InputStream in = vanillaResource("assets/minecraft/font/default.json")) {
            if (in == null) return;
            JsonObject root = new JsonParser().parse(new InputStreamReader(in,
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement value : root.getAsJsonArray("providers")) {
                JsonObject provider = value.getAsJsonObject();
                if (!"bitmap".equals(provider.get("type").getAsString())) continue;
                String file = provider.get("file").getAsString();
                if (!"minecraft:font/ascii.png".equals(file)
                        && !"minecraft:font/nonlatin_european.png".equals(file)) continue;
                loadAtlas(file.substring("minecraft:".length()), provider.getAsJsonArray("chars"));
            }
        } catch (Exception e) {
            LogManager.getLogger("QuavaVio").warn("Minecraft splash font unavailable", e);
        }
    }

    private static InputStream vanillaResource(String path) throws IOException {
        URL location = class_3268.class.getProtectionDomain().getCodeSource().getLocation();
        if (location.getPath().endsWith(".jar")) {
            return new URL("jar:" + location.toExternalForm() + "!/" + path).openStream();
        }
        return new URL(location, path).openStream();
    }

    private static void loadAtlas(String texturePath, JsonArray rows) throws IOException {
        try (InputStream in = vanillaResource("assets/minecraft/textures/" + texturePath)) {
            if (in == null) return;
            class_1011 source = class_1011.method_4309(in);
            int columns = rows.get(0).getAsString().codePoints().toArray().length;
            int cellW = source.method_4307() / columns, cellH = source.method_4323() / rows.size();
            float cropToLine = 8f / cellH;
            class_2960 id = new class_2960("quavavio_autoconnect",
                    "splash/" + texturePath.substring("font/".length()));
            RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
            class_310.method_1551().method_1531().method_4616(id, new class_1043(source));
            for (int row = 0; row < rows.size(); row++) {
                int[] codes = rows.get(row).getAsString().codePoints().toArray();
                for (int col = 0; col < Math.min(codes.length, columns); col++) {
                    if (codes[col] > 0xFFFF) continue; char c = (char) codes[col];
                    if (c == '\u0000' || c == ' ') continue;
                    // ширина глифа — до последнего столбца с непрозрачным пикселем
                    int x = col * cellW, y = row * cellH, used = cellW;
                    while (used > 0) {
                        boolean filled = false;
                        for (int py = 0; py < cellH; py++) if ((source.method_4315(x + used - 1, y + py) >>> 24) != 0) {
                            filled = true; break;
                        }
                        if (filled) break; used--;
                    }
                    if (used <= 0) continue;
                    GLYPHS.putIfAbsent(c, new Glyph(id, (float) x / source.method_4307(),
                            (float) y / source.method_4323(), (float) (x + used) / source.method_4307(),
                            (float) (y + cellH) / source.method_4323(), used * cropToLine));
                }
            }
        }
    }

    private static float advance(char c) {
        if (c == ' ') return 4;
        char direct = c == 'й' ? 'и' : c == 'Й' ? 'И' : c == 'ё' ? 'е' : c == 'Ё' ? 'Е' : c;
        char actual = GLYPHS.containsKey(c) ? c : direct;
        return GLYPHS.getOrDefault(actual, GLYPHS.get('?')).width + 1;
    }

    private static void draw(class_4587 stack, CharSequence text, float x, float y, int color) {
        class_2960 bound = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') { x += advance(c); continue; }
            char direct = c == 'й' ? 'и' : c == 'Й' ? 'И' : c == 'ё' ? 'е' : c == 'Ё' ? 'Е' : c;
            Glyph g = GLYPHS.getOrDefault(GLYPHS.containsKey(c) ? c : direct, GLYPHS.get('?'));
            // Своего глифа для й/ё нет: рисуем базовую букву и дорисовываем над ней черту или две точки.
            if (direct != c && !GLYPHS.containsKey(c)) {
                float bodyY = Character.isUpperCase(c) ? y - 2 : y;
                if (direct == 'и' || direct == 'И') {
                    UiDraw.rect(stack, x + 1, bodyY, x + g.width - 1, bodyY + 1, color);
                }
                else {
                    UiDraw.rect(stack, x + 1, bodyY, x + 2, bodyY + 1, color);
                    UiDraw.rect(stack, x + g.width - 2, bodyY, x + g.width - 1, bodyY + 1, color);
                }
                RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
                class_310.method_1551().method_1531().method_22813(g.texture); bound = g.texture;
            }
            if (!g.texture.equals(bound)) {
                bound = g.texture;
                RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
                class_310.method_1551().method_1531().method_22813(bound);
            }
            UiDraw.texturedQuad(stack, x, y, g.width, 8, g.u1, g.v1, g.u2, g.v2, color);
            x += advance(c);
        }
    }

    private static final class Glyph {
        final class_2960 texture; final float u1, v1, u2, v2, width;
        Glyph(class_2960 texture, float u1, float v1, float u2, float v2, float width) {
            this.texture = texture; this.u1 = u1; this.v1 = v1; this.u2 = u2; this.v2 = v2; this.width = width;
        }
    }
}
