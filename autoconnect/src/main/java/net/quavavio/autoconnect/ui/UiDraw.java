/*
 * Immediate-mode helpers for solid and vertical-gradient quads, textured quads, rounded boxes, and
 * the card, accent and danger styles built from them. A solid rounded box is a cross of three
 * rects plus four corners cut from one cached quarter-circle alpha mask. The corners are mirrored
 * by swapping texture coordinates and coloured by the vertex colour. A rounded gradient is instead
 * one whole pre-rendered texture, cached by bucketed size, radius and colours. Both caches hold
 * ids registered through UiTextures, and clear destroys them all.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1159;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.lwjgl.opengl.GL13;

/**
 * Drawing primitives. Rounded corners and gradients are generated textures;
 * the rest of a solid rounded shape uses only solid-colour quads.
 */
public final class UiDraw {
    // Four backing pixels per GUI unit and explicit coverage alpha keep the
    // rounded corners from looking stair-stepped at normal Minecraft scales.
    private static final int SUPERSAMPLE = 4;
    /**
     * Gradient images are drawn at twice the bucketed size and use analytic edge coverage instead
     * of subsamples.
     */
    private static final int GRADIENT_SUPERSAMPLE = 2;
    /**
     * When more than this many gradients are cached, the next miss destroys all of them and starts
     * over.
     */
    private static final int MAX_GRADIENTS = 24;
    /**
     * Widths and heights are rounded to multiples of this value, so nearly equal boxes share one
     * texture.
     */
    private static final int GRADIENT_STEP = 16;
    /**
     * Keyed by whole-unit radius, which rounded limits to 1..32.
     */
    private static final Map<Integer, class_2960> CORNERS = new HashMap<>();
    /**
     * Part of every gradient texture name. It is bumped whenever the gradient cache is emptied, so
     * new textures get fresh names.
     */
    private static int gradientGeneration;
    private static final Map<String, class_2960> GRADIENTS = new HashMap<>();

    private UiDraw() {
    }

    /**
     * Edges may come in either order and are swapped first; zero area or zero alpha draws nothing.
     * Texturing and the alpha test are off during the draw so the vertex colour, including its
     * translucency, shows as given. Both are turned back on afterwards.
     */
    public static void rect(class_4587 matrices, float x1, float y1, float x2, float y2, int color) {
        if (x2 < x1) {
            float t = x1;
            x1 = x2;
            x2 = t;
        }
        if (y2 < y1) {
            float t = y1;
            y1 = y2;
            y2 = t;
        }
        if (x2 - x1 <= 0f || y2 - y1 <= 0f || ((color >>> 24) & 255) == 0) return;
        class_1159 matrix = matrices.method_23760().method_23761();
        RenderSystem.disableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableAlphaTest();
        class_287 buffer = class_289.method_1348().method_1349();
        buffer.method_1328(7, class_290.field_1576);
        colorVertex(buffer, matrix, x1, y2, color);
        colorVertex(buffer, matrix, x2, y2, color);
        colorVertex(buffer, matrix, x2, y1, color);
        colorVertex(buffer, matrix, x1, y1, color);
        class_289.method_1348().method_1350();
        RenderSystem.enableAlphaTest();
        RenderSystem.enableTexture();
    }

    /**
     * Edges are not swapped here, so reversed coordinates draw nothing. The top colour sits on the
     * y1 edge, the bottom colour on the y2 edge, and they are interpolated across the quad.
     */
    public static void verticalGradient(class_4587 matrices, float x1, float y1, float x2, float y2, int top, int bottom) {
        if (x2 - x1 <= 0f || y2 - y1 <= 0f) return;
        class_1159 matrix = matrices.method_23760().method_23761();
        RenderSystem.disableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableAlphaTest();
        class_287 buffer = class_289.method_1348().method_1349();
        buffer.method_1328(7, class_290.field_1576);
        colorVertex(buffer, matrix, x1, y2, bottom);
        colorVertex(buffer, matrix, x2, y2, bottom);
        colorVertex(buffer, matrix, x2, y1, top);
        colorVertex(buffer, matrix, x1, y1, top);
        class_289.method_1348().method_1350();
        RenderSystem.enableAlphaTest();
        RenderSystem.enableTexture();
    }

    /**
     * Splits ARGB into separate bytes and passes them in RGBA order.
     */
    private static void colorVertex(class_287 buffer, class_1159 matrix, float x, float y, int color) {
        buffer.method_22918(matrix, x, y, 0f)
                .method_1336((color >> 16) & 255, (color >> 8) & 255, color & 255, (color >>> 24) & 255)
                .method_1344();
    }

    /**
     * The caller binds the texture beforehand. The vertices get (u1,v2) bottom-left, (u2,v2)
     * bottom-right, (u2,v1) top-right and (u1,v1) top-left, so swapping u1/u2 or v1/v2 mirrors the
     * image. color multiplies the texture, and texturing is left enabled.
     */
    public static void texturedQuad(class_4587 matrices, float x, float y, float width, float height,
                                    float u1, float v1, float u2, float v2, int color) {
        if (width <= 0f || height <= 0f) return;
        class_1159 matrix = matrices.method_23760().method_23761();
        RenderSystem.enableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableAlphaTest();
        int alpha = (color >>> 24) & 255;
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        class_287 buffer = class_289.method_1348().method_1349();
        buffer.method_1328(7, class_290.field_1575);
        buffer.method_22918(matrix, x, y + height, 0f).method_22913(u1, v2).method_1336(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, x + width, y + height, 0f).method_22913(u2, v2).method_1336(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, x + width, y, 0f).method_22913(u2, v1).method_1336(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, x, y, 0f).method_22913(u1, v1).method_1336(red, green, blue, alpha).method_1344();
        class_289.method_1348().method_1350();
        RenderSystem.enableAlphaTest();
    }

    /**
     * The radius is capped at half the shorter side, and below half a unit a plain rect is drawn.
     * A 40x20 box with radius 14 gets r = 10: a 20-wide middle rect, two side strips of zero
     * height that rect skips, and four 10x10 corners. The mask is chosen by the rounded r but
     * stretched to exactly r, so fractional radii still meet the rects.
     */
    public static void rounded(class_4587 matrices, float x, float y, float width, float height, float radius, int color) {
        if (width <= 0f || height <= 0f) return;
        float r = Math.min(radius, Math.min(width, height) * 0.5f);
        if (r < 0.5f) {
            rect(matrices, x, y, x + width, y + height, color);
            return;
        }
        int corner = Math.max(1, Math.min(32, Math.round(r)));
        rect(matrices, x + r, y, x + width - r, y + height, color);
        rect(matrices, x, y + r, x + r, y + height - r, color);
        rect(matrices, x + width - r, y + r, x + width, y + height - r, color);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        class_2960 texture = cornerTexture(corner);
        // If the mask could not be registered, a square-cornered rect covering the whole box is
        // drawn instead.
        if (texture == null) {
            rect(matrices, x, y, x + width, y + height, color);
            return;
        }
        class_310.method_1551().method_1531().method_22813(texture);
        // The mask is opaque toward its bottom-right, so the top-left corner uses it as is. The
        // other three corners flip u, v or both.
        texturedQuad(matrices, x, y, r, r, 0f, 0f, 1f, 1f, color);
        texturedQuad(matrices, x + width - r, y, r, r, 1f, 0f, 0f, 1f, color);
        texturedQuad(matrices, x, y + height - r, r, r, 0f, 1f, 1f, 0f, color);
        texturedQuad(matrices, x + width - r, y + height - r, r, r, 1f, 1f, 0f, 0f, color);
    }

    public static void roundedGradient(class_4587 matrices, float x, float y, float width, float height,
                                       float radius, int top, int bottom) {
        roundedGradient(matrices, x, y, width, height, radius, top, bottom, 0xFFFFFFFF);
    }

    /**
     * The whole shape, corners included, comes from one texture that tint multiplies; white leaves
     * it unchanged. The size is rounded and then bucketed, so the texture is stretched slightly to
     * fit the exact box. When no texture is available, a square-cornered gradient is drawn.
     */
    public static void roundedGradient(class_4587 matrices, float x, float y, float width, float height,
                                       float radius, int top, int bottom, int tint) {
        if (width <= 0f || height <= 0f) return;
        float r = Math.min(radius, Math.min(width, height) * 0.5f);
        if (r < 0.5f) {
            verticalGradient(matrices, x, y, x + width, y + height, top, bottom);
            return;
        }
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        class_2960 texture = gradientTexture(Math.round(width), Math.round(height),
                Math.max(1, Math.round(r)), top, bottom);
        if (texture == null) {
            verticalGradient(matrices, x, y, x + width, y + height, top, bottom);
            return;
        }
        class_310.method_1551().method_1531().method_22813(texture);
        texturedQuad(matrices, x, y, width, height, 0f, 0f, 1f, 1f, tint);
    }

    /** Border painted as an outer rounded rectangle and an inner cut-out. */
    public static void card(class_4587 matrices, float x, float y, float width, float height, float radius, int fill) {
        // The fill is drawn inset by one unit with the radius reduced by one, which keeps the
        // 1-unit border even around the corners. A translucent fill blends over the line colour
        // beneath it.
        rounded(matrices, x, y, width, height, radius, Ui.LINE);
        rounded(matrices, x + 1f, y + 1f, width - 2f, height - 2f, Math.max(0f, radius - 1f), fill);
    }

    public static void accent(class_4587 matrices, float x, float y, float width, float height,
                              float radius, float glow) {
        // Draws six rings growing 1.6 units each, largest first, each at alpha 8*glow out of 255;
        // glow 1 gives alpha 8 per layer. The area nearest the box lies under all six layers,
        // which produces the falloff. The gradient body and a faint inset highlight follow.
        if (glow > 0.01f) {
            for (int layer = 6; layer >= 1; layer--) {
                float grow = layer * 1.6f;
                rounded(matrices, x - grow, y - grow, width + grow * 2f, height + grow * 2f, radius + grow,
                        Ui.withAlpha(Ui.ACCENT_GLOW, 8f * glow / 255f));
            }
        }
        roundedGradient(matrices, x, y, width, height, radius, Ui.ACCENT_A, Ui.ACCENT_B);
        rounded(matrices, x + 1f, y + 1f, width - 2f, height - 2f, Math.max(0f, radius - 1f), 0x18FFFFFF);
    }

    public static void danger(class_4587 matrices, float x, float y, float width, float height, float radius) {
        // Uses the same one-unit border-and-inset pattern as card.
        rounded(matrices, x, y, width, height, radius, Ui.DANGER_LINE);
        rounded(matrices, x + 1f, y + 1f, width - 2f, height - 2f, Math.max(0f, radius - 1f), Ui.DANGER_FILL);
    }

    /**
     * Builds a size x size white mask, where size is radius*4. Each pixel tests 16 subsample
     * points against a circle of radius size centred on the bottom-right corner. Radius 8 gives a
     * 32x32 image, and a pixel with 12 of 16 points inside gets alpha round(191.25) = 191. A
     * failed registration is not cached, so the next call retries.
     */
    private static class_2960 cornerTexture(int radius) {
        class_2960 cached = CORNERS.get(radius);
        if (cached != null) return cached;
        int size = radius * SUPERSAMPLE;
        BufferedImage image = UiTextures.blank(size, size);
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                int hits = 0;
                for (int sy = 0; sy < SUPERSAMPLE; sy++) {
                    for (int sx = 0; sx < SUPERSAMPLE; sx++) {
                        double fx = px + (sx + 0.5) / SUPERSAMPLE;
                        double fy = py + (sy + 0.5) / SUPERSAMPLE;
                        double dx = size - fx;
                        double dy = size - fy;
                        if (dx * dx + dy * dy <= (double) size * size) hits++;
                    }
                }
                // Alpha is the share of subsamples inside the quarter circle.
                int alpha = Math.round(hits * 255f / (SUPERSAMPLE * SUPERSAMPLE));
                image.setRGB(px, py, (alpha << 24) | 0x00FFFFFF);
            }
        }
        class_2960 id = UiTextures.register("ui/corner_" + radius, image);
        if (id != null) CORNERS.put(radius, id);
        return id;
    }

    /**
     * The key combines the bucketed size, the radius capped at half the shorter bucketed side and
     * both colours. A 130x37 box buckets to 128x32 (130/16 = 8.125 rounds to 8, 37/16 = 2.3125
     * rounds to 2), and the image is drawn at 256x64.
     */
    private static class_2960 gradientTexture(int width, int height, int radius, int top, int bottom) {
        width = bucket(width);
        height = bucket(height);
        radius = Math.min(radius, Math.min(width, height) / 2);
        String key = width + "x" + height + "r" + radius + "c" + Integer.toHexString(top)
                + Integer.toHexString(bottom);
        class_2960 cached = GRADIENTS.get(key);
        if (cached != null) return cached;
        // Going over the limit empties the whole cache instead of evicting one entry.
        if (GRADIENTS.size() > MAX_GRADIENTS) {
            for (class_2960 oldId : GRADIENTS.values()) UiTextures.destroy(oldId);
            gradientGeneration++;
            GRADIENTS.clear();
        }
        int scale = GRADIENT_SUPERSAMPLE;
        int w = Math.max(1, width * scale);
        int h = Math.max(1, height * scale);
        BufferedImage image = UiTextures.blank(w, h);
        double halfW = w / 2.0;
        double halfH = h / 2.0;
        // innerW and innerH are the half-extents of the straight-edged core. A pixel's distance
        // beyond that core, minus the corner radius, is its signed distance to the rounded
        // outline.
        double innerW = Math.max(0.0, halfW - radius * scale);
        double innerH = Math.max(0.0, halfH - radius * scale);
        double cornerRadius = radius * scale;
        for (int py = 0; py < h; py++) {
            // Each row gets one colour, and t reaches exactly 1 on the last row. An image one
            // pixel high uses the top colour only.
            float t = h <= 1 ? 0f : (float) py / (h - 1);
            int row = Ui.mix(top, bottom, t);
            for (int px = 0; px < w; px++) {
                double dx = Math.max(Math.abs(px + 0.5 - halfW) - innerW, 0.0);
                double dy = Math.max(Math.abs(py + 0.5 - halfH) - innerH, 0.0);
                double distance = Math.sqrt(dx * dx + dy * dy) - cornerRadius;
                // distance is measured in backing pixels, and dividing by scale converts it to GUI
                // units. Coverage therefore runs from 1 at half a unit inside the outline to 0 at
                // half a unit outside it.
                double coverage = 0.5 - distance / scale;
                if (coverage <= 0.0) {
                    image.setRGB(px, py, 0);
                } else {
                    // The row's own alpha is multiplied by the coverage, so translucent colours
                    // stay translucent at the edge.
                    float alpha = (float) Math.min(1.0, coverage)
                            * ((row >>> 24) & 255) / 255f;
                    image.setRGB(px, py, Ui.withAlpha(row, alpha));
                }
            }
        }
        // The name carries the generation, the key's hash and the bucketed size.
        class_2960 id = UiTextures.register("ui/grad_" + gradientGeneration + "_"
                + Integer.toHexString(key.hashCode()) + "_" + width + "x" + height, image);
        if (id != null) GRADIENTS.put(key, id);
        return id;
    }

    /**
     * Rounds to the nearest multiple of 16, with a minimum of 16. So 7 becomes 16, 24 becomes 32
     * (1.5 rounds up), and 40 becomes 48.
     */
    private static int bucket(int value) {
        int rounded = Math.round(value / (float) GRADIENT_STEP) * GRADIENT_STEP;
        return Math.max(GRADIENT_STEP, rounded);
    }

    /**
     * Appends '|' after every part and lower-cases the result in the root locale, so the output
     * does not depend on the user's language. key("A", 3) gives "a|3|", and a null part appears as
     * "null".
     */
    static String key(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) builder.append(String.valueOf(part)).append('|');
        return builder.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Bumping the generation gives gradients created afterwards new names. Corner names are
     * reused, because CORNERS is rebuilt on demand under the same names.
     */
    public static void clear() {
        for (class_2960 id : CORNERS.values()) UiTextures.destroy(id);
        for (class_2960 id : GRADIENTS.values()) UiTextures.destroy(id);
        CORNERS.clear();
        gradientGeneration++;
        GRADIENTS.clear();
    }
}
