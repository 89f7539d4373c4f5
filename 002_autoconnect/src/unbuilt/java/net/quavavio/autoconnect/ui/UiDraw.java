/*
 * Draws solid, vertical-gradient and textured quads through the current matrix, and builds rounded
 * shapes and styled pills from them. A solid rounded shape is three plain rectangles plus four
 * corner quads that share one quarter-circle alpha mask, mirrored by swapping UVs. A gradient
 * rounded shape is instead a single quad showing a whole pre-baked texture whose edge alpha comes
 * from a signed distance. Both kinds of texture are cached in static maps; clear() destroys every
 * cached texture so later draws bake them again.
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

/** Anti-aliased rectangle/corner primitives for the overlay, with soft edges and rounded corners. */
public final class UiDraw {
	/**
	 * Corner masks are radius*4 texels per side, and each texel is sampled on a 4x4 grid, so
	 * coverage comes in steps of 1/16.
	 */
	private static final int SUPERSAMPLE = 4;
	/**
	 * Gradient textures hold 2 texels per unit of the bucketed size, so their soft edge spans two
	 * texels.
	 */
	private static final int GRADIENT_SUPERSAMPLE = 2;
	/**
	 * Once the gradient cache holds more than 24 entries, the next miss destroys and drops all of
	 * them before baking.
	 */
	private static final int MAX_GRADIENTS = 24;

	/**
	 * Keyed by corner radius, which rounded() clamps to 1..32.
	 */
	private static final Map<Integer, class_2960> CORNERS = new HashMap<>();
	private static final Map<String, class_2960> GRADIENTS = new HashMap<>();
	/**
	 * Gradient sizes are rounded to multiples of 16, with 16 as the minimum, so similar sizes
	 * share one texture.
	 */
	private static final int GRADIENT_STEP = 16;

	private UiDraw() {
	}

	/**
	 * Corners may come in either order; empty areas and fully transparent colors draw nothing.
	 */
	public static void rect(class_4587 matrices, float x1, float y1, float x2, float y2, int argb) {
		if (x2 < x1) { float t = x1; x1 = x2; x2 = t; }
		if (y2 < y1) { float t = y1; y1 = y2; y2 = t; }
		if (x2 - x1 <= 0.0f || y2 - y1 <= 0.0f || (argb >>> 24 & 255) == 0) return;

		class_1159 m = matrices.method_23760().method_23761();
		RenderSystem.disableTexture();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// Alpha test stays off during the draw so low-alpha colors still reach blending; it is
		// turned back on afterwards.
		RenderSystem.disableAlphaTest();

		class_287 buf = class_289.method_1348().method_1349();
		buf.method_1328(7, class_290.field_1576);
		colorVertex(buf, m, x1, y2, argb);
		colorVertex(buf, m, x2, y2, argb);
		colorVertex(buf, m, x2, y1, argb);
		colorVertex(buf, m, x1, y1, argb);
		class_289.method_1348().method_1350();

		RenderSystem.enableAlphaTest();
		RenderSystem.enableTexture();
	}

	/**
	 * Unlike rect(), coordinates are not swapped, so reversed corners draw nothing.
	 */
	public static void verticalGradient(class_4587 matrices, float x1, float y1, float x2, float y2, int colorTop, int colorBottom) {
		if (x2 - x1 <= 0.0f || y2 - y1 <= 0.0f) return;

		class_1159 m = matrices.method_23760().method_23761();
		RenderSystem.disableTexture();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableAlphaTest();

		class_287 buf = class_289.method_1348().method_1349();
		buf.method_1328(7, class_290.field_1576);
		// Bottom vertices take colorBottom and top vertices colorTop, and the color is
		// interpolated between them.
		colorVertex(buf, m, x1, y2, colorBottom);
		colorVertex(buf, m, x2, y2, colorBottom);
		colorVertex(buf, m, x2, y1, colorTop);
		colorVertex(buf, m, x1, y1, colorTop);
		class_289.method_1348().method_1350();

		RenderSystem.enableAlphaTest();
		RenderSystem.enableTexture();
	}

	/**
	 * Unpacks ARGB, e.g. 0x80FF0000 gives r=255, g=0, b=0, a=128; alpha uses an unsigned shift so
	 * the sign bit does not spill into it.
	 */
	private static void colorVertex(class_287 buf, class_1159 m, float x, float y, int argb) {
		buf.method_22918(m, x, y, 0.0f)
				.method_1336(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24 & 255)
				.method_1344();
	}

	/**
	 * Does not bind a texture, so the caller must bind one first; (u0,v0) lands at (x,y) and
	 * (u1,v1) at (x+w,y+h). It leaves texturing enabled.
	 */
	public static void texturedQuad(class_4587 matrices, float x, float y, float w, float h,
			float u0, float v0, float u1, float v1, int argb) {
		if (w <= 0.0f || h <= 0.0f) return;
		class_1159 m = matrices.method_23760().method_23761();
		RenderSystem.enableTexture();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableAlphaTest();
		int a = argb >>> 24 & 255;
		int r = argb >> 16 & 255;
		int g = argb >> 8 & 255;
		int b = argb & 255;
		class_287 buf = class_289.method_1348().method_1349();
		buf.method_1328(7, class_290.field_1575);
		buf.method_22918(m, x, y + h, 0.0f).method_22913(u0, v1).method_1336(r, g, b, a).method_1344();
		buf.method_22918(m, x + w, y + h, 0.0f).method_22913(u1, v1).method_1336(r, g, b, a).method_1344();
		buf.method_22918(m, x + w, y, 0.0f).method_22913(u1, v0).method_1336(r, g, b, a).method_1344();
		buf.method_22918(m, x, y, 0.0f).method_22913(u0, v0).method_1336(r, g, b, a).method_1344();
		class_289.method_1348().method_1350();
		RenderSystem.enableAlphaTest();
	}

	/** Draw a rounded rectangle of solid color. */
	public static void rounded(class_4587 matrices, float x, float y, float w, float h, float radius, int color) {
		if (w <= 0.0f || h <= 0.0f) return;
		// The radius is capped at half the shorter side so corners never overlap: w=40, h=10,
		// radius=8 gives r=5.
		float r = Math.min(radius, Math.min(w, h) * 0.5f);
		if (r < 0.5f) {
			rect(matrices, x, y, x + w, y + h, color);
			return;
		}
		// Radii above 32 reuse the 32 mask stretched over a larger quad.
		int corner = Math.max(1, Math.min(32, Math.round(r)));
		// A full-height middle column plus left and right strips between the corners leave exactly
		// four r-by-r corner squares.
		rect(matrices, x + r, y, x + w - r, y + h, color);
		rect(matrices, x, y + r, x + r, y + h - r, color);
		rect(matrices, x + w - r, y + r, x + w, y + h - r, color);

		class_2960 tex = cornerTexture(corner);
		// If the mask could not be registered, a square-cornered fill is drawn instead.
		if (tex == null) {
			rect(matrices, x, y, x + w, y + h, color);
			return;
		}
		class_310.method_1551().method_1531().method_22813(tex);
		// The mask's opaque quarter is toward its bottom-right, which fits the top-left corner;
		// the other corners flip u, v or both.
		texturedQuad(matrices, x, y, r, r, 0, 0, 1, 1, color);
		texturedQuad(matrices, x + w - r, y, r, r, 1, 0, 0, 1, color);
		texturedQuad(matrices, x, y + h - r, r, r, 0, 1, 1, 0, color);
		texturedQuad(matrices, x + w - r, y + h - r, r, r, 1, 1, 0, 0, color);
	}

	/** Vertical-gradient rounded fill. */
	public static void roundedGradient(class_4587 matrices, float x, float y, float w, float h, float radius,
			int topColor, int bottomColor) {
		if (w <= 0.0f || h <= 0.0f) return;
		float r = Math.min(radius, Math.min(w, h) * 0.5f);
		if (r < 0.5f) {
			verticalGradient(matrices, x, y, x + w, y + h, topColor, bottomColor);
			return;
		}
		// The texture is baked at the bucketed size and stretched over the real w by h.
		class_2960 tex = gradientTexture(Math.round(w), Math.round(h), Math.max(1, Math.round(r)), topColor, bottomColor);
		if (tex == null) {
			verticalGradient(matrices, x, y, x + w, y + h, topColor, bottomColor);
			return;
		}
		class_310.method_1551().method_1531().method_22813(tex);
		// A white tint leaves the baked colors and alpha unchanged.
		texturedQuad(matrices, x, y, w, h, 0, 0, 1, 1, 0xFFFFFFFF);
	}

	/** Card: a faint light rim around a rounded fill. */
	public static void card(class_4587 matrices, float x, float y, float w, float h, float radius, int fillColor) {
		// A faint 1-unit rim (alpha 0x14) shows around the fill, which is inset by one unit with
		// its radius reduced by one.
		rounded(matrices, x, y, w, h, radius, 0x14FFFFFF);
		rounded(matrices, x + 1, y + 1, w - 2, h - 2, Math.max(0, radius - 1), fillColor);
	}

	/** Gradient pill with an optional soft colored glow. */
	public static void accent(class_4587 matrices, float x, float y, float w, float h, float radius, float glow) {
		if (glow > 0.01f) {
			// Six rings spread outward from 9.6 down to 1.6 units; nested faint layers build up
			// toward the shape, giving a soft halo.
			for (int i = 6; i >= 1; i--) {
				float spread = i * 1.6f;
				rounded(matrices, x - spread, y - spread, w + spread * 2, h + spread * 2,
						radius + spread, Ui.withAlpha(0x737B42F6, 8.0f * glow / 255.0f));
			}
		}
		roundedGradient(matrices, x, y, w, h, radius, 0xFF6E3AFF, 0xFF8F5BFF);
		// A faint white layer inset by one unit lightens the gradient.
		rounded(matrices, x + 1, y + 1, w - 2, h - 2, Math.max(0, radius - 1), 0x18FFFFFF);
	}

	/** The danger (red) pill. */
	public static void danger(class_4587 matrices, float x, float y, float w, float h, float radius) {
		rounded(matrices, x, y, w, h, radius, 0x26FF5555);
		rounded(matrices, x + 1, y + 1, w - 2, h - 2, Math.max(0, radius - 1), 0xA6261016);
	}

	/**
	 * Each texel's alpha is the share of its 16 samples inside a circle of radius size centred on
	 * the texture's bottom-right corner; e.g. 8 of 16 gives round(127.5) = 128.
	 */
	private static class_2960 cornerTexture(int radius) {
		class_2960 existing = CORNERS.get(radius);
		if (existing != null) return existing;
		int size = radius * SUPERSAMPLE;
		BufferedImage image = UiTextures.blank(size, size);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int inside = 0;
				for (int sy = 0; sy < SUPERSAMPLE; sy++) {
					for (int sx = 0; sx < SUPERSAMPLE; sx++) {
						double px = x + (sx + 0.5) / SUPERSAMPLE;
						double py = y + (sy + 0.5) / SUPERSAMPLE;
						double dx = size - px;
						double dy = size - py;
						if (dx * dx + dy * dy <= (double) size * size) inside++;
					}
				}
				int alpha = Math.round(inside * 255.0f / (SUPERSAMPLE * SUPERSAMPLE));
				image.setRGB(x, y, (alpha << 24) | 0xFFFFFF);
			}
		}
		class_2960 id = UiTextures.register("ui/corner_" + radius, image);
		// Only successful registrations are cached, so a failure is tried again on the next call.
		if (id != null) CORNERS.put(radius, id);
		return id;
	}

	private static class_2960 gradientTexture(int w, int h, int radius, int top, int bottom) {
		// Bucketing: 37 gives round(2.31)*16 = 32, and 5 gives 0, raised to 16.
		w = bucket(w);
		h = bucket(h);
		String key = w + "x" + h + "r" + radius + "c" + Integer.toHexString(top) + Integer.toHexString(bottom);
		class_2960 existing = GRADIENTS.get(key);
		if (existing != null) return existing;
		if (GRADIENTS.size() > MAX_GRADIENTS) {
			for (class_2960 id : GRADIENTS.values()) UiTextures.destroy(id);
			GRADIENTS.clear();
		}

		int scale = GRADIENT_SUPERSAMPLE;
		int pixelWidth = Math.max(1, w * scale);
		int pixelHeight = Math.max(1, h * scale);
		BufferedImage image = UiTextures.blank(pixelWidth, pixelHeight);
		double cx = pixelWidth / 2.0;
		double cy = pixelHeight / 2.0;
		// Inner half-extents of a rounded box; texels inside that box have dx and dy of 0 and are
		// fully covered.
		double halfX = Math.max(0.0, cx - radius * scale);
		double halfY = Math.max(0.0, cy - radius * scale);
		double positiveRadius = radius * scale;
		for (int y = 0; y < pixelHeight; y++) {
			// t runs from 0 on the top row to 1 on the bottom row.
			float t = pixelHeight <= 1 ? 0 : (float) y / (float) (pixelHeight - 1);
			int color = Ui.mix(top, bottom, t);
			for (int x = 0; x < pixelWidth; x++) {
				double dx = Math.max(Math.abs((x + 0.5) - cx) - halfX, 0.0);
				double dy = Math.max(Math.abs((y + 0.5) - cy) - halfY, 0.0);
				double signed = Math.sqrt(dx * dx + dy * dy) - positiveRadius;
				// Dividing the texel distance by the scale gives bucketed units: coverage is 0.5
				// on the edge, 1 half a unit inside and 0 half a unit outside.
				double coverage = 0.5 - signed / scale;
				if (coverage <= 0.0) {
					image.setRGB(x, y, 0);
				} else {
					// Edge coverage is multiplied by the gradient color's own alpha.
					float alpha = (float) Math.min(1.0, coverage) * ((color >>> 24) & 255) / 255.0f;
					image.setRGB(x, y, Ui.withAlpha(color, alpha));
				}
			}
		}
		// The resource name uses the key's hash plus the size.
		class_2960 id = UiTextures.register("ui/grad_" + Integer.toHexString(key.hashCode()) + "_" + w + "x" + h, image);
		if (id != null) GRADIENTS.put(key, id);
		return id;
	}

	private static int bucket(int dimension) {
		int bucketed = Math.round(dimension / (float) GRADIENT_STEP) * GRADIENT_STEP;
		return Math.max(GRADIENT_STEP, bucketed);
	}

	/**
	 * Joins each part's string form with a trailing '|' and lowercases the result, e.g. key("A",
	 * 3) gives "a|3|".
	 */
	static String key(Object... parts) {
		StringBuilder key = new StringBuilder();
		for (Object part : parts) key.append(String.valueOf(part)).append('|');
		return key.toString().toLowerCase(Locale.ROOT);
	}

	/**
	 * Frees every cached texture; the next draws bake and register them again.
	 */
	public static void clear() {
		for (class_2960 id : CORNERS.values()) UiTextures.destroy(id);
		for (class_2960 id : GRADIENTS.values()) UiTextures.destroy(id);
		CORNERS.clear();
		GRADIENTS.clear();
	}
}
