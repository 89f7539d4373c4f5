/*
 * Measures, truncates and draws text with Inter glyphs that AWT rasterizes into atlas textures,
 * one per size, weight and raster scale. When a page cannot be had, it falls back to the vanilla
 * renderer. Every public call resolves a Page through page(), which clamps size and weight, picks
 * a raster scale from the window and caches the result in PAGES, failures included. Page.build
 * packs cells, paints white glyphs and stores UVs and metrics divided by the raster scale, so all
 * measurements come out in GUI units. Base fonts load lazily once, and an AWT, native-library or
 * headless error turns awtAvailable off; nothing here sets it back.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1159;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

import org.apache.logging.log4j.LogManager;

/**
 * Text engine that bakes requested Inter sizes and weights into texture atlas
 * pages. Color, bold, underline and strikethrough styles are honoured; when AWT
 * or the fonts are unavailable, drawing falls back to the vanilla text renderer.
 */
public final class UiFont {
	/**
	 * Weight constants index FILES, NAMES and BASE; page() clamps any other value into 0..3.
	 */
	public static final int REGULAR = 0;
	public static final int MEDIUM = 1;
	public static final int SEMIBOLD = 2;
	public static final int BOLD = 3;

	private static final String[] FILES = {
		"Inter-Regular.ttf",
		"Inter-Medium.ttf",
		"Inter-SemiBold.ttf",
		"Inter-Bold.ttf"
	};
	private static final String[] NAMES = {"regular", "medium", "semibold", "bold"};

	/**
	 * Rows wrap before this width in raster pixels; ROW_LIMIT caps both dimensions of the
	 * generated image.
	 */
	private static final int ATLAS_WIDTH = 1024;
	private static final int ROW_LIMIT = 1024;

	/**
	 * Null slots mean the resource was missing or failed to load; baseFont then substitutes
	 * REGULAR.
	 */
	private static final Font[] BASE = new Font[FILES.length];
	/**
	 * Only BASE_TRIED[0] is checked, so the whole loading loop runs at most once.
	 */
	private static final boolean[] BASE_TRIED = new boolean[FILES.length];
	/**
	 * Failed pages are cached too, so a size that cannot be built is not rebuilt on every measure
	 * or draw.
	 */
	private static final Map<Long, Page> PAGES = new HashMap<>();

	private static boolean awtAvailable = true;

	private UiFont() {}

	/**
	 * True only when AWT still works and the regular weight loaded; other weights may be missing
	 * and fall back to regular.
	 */
	public static boolean available() {
		ensureBaseFonts();
		return awtAvailable && BASE[0] != null;
	}

	/**
	 * Sums glyph advances in GUI units. A § and the character after it are skipped as a formatting
	 * pair, so "§aHi" measures only H and i, while a trailing lone § is measured. Characters
	 * absent from the page cost their vanilla width.
	 */
	public static float width(String text, int size, int weight) {
		if (text == null || text.isEmpty()) return 0.0F;
		Page page = page(size, weight);
		if (page == null) return vanillaWidth(text);
		float out = 0.0F;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\u00a7' && i + 1 < text.length()) {
				i++;
				continue;
			}
			Glyph glyph = page.glyphs.get(ch);
			out += glyph == null ? vanillaWidth(String.valueOf(ch)) : glyph.advance;
		}
		return out;
	}

	/**
	 * The text truncated to fit {@code maxWidth}, with an ellipsis appended when
	 * anything was cut off. Text that already fits is returned untouched.
	 */
	public static String trim(String text, float maxWidth, int size, int weight) {
		// A non-positive budget yields an empty string rather than a lone ellipsis.
		if (text == null || text.isEmpty()) return "";
		if (maxWidth <= 0.0F) return "";
		if (width(text, size, weight) <= maxWidth) return text;
		String ellipsis = "\u2026";
		// Example: maxWidth 20 with an ellipsis 4 wide leaves 16 for the kept characters; the
		// ellipsis is allowed to overflow when maxWidth is smaller than it.
		float budget = Math.max(0.0F, maxWidth - width(ellipsis, size, weight));
		StringBuilder out = new StringBuilder();
		float used = 0.0F;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// Formatting pairs are copied at no width cost so the kept prefix keeps its colors; a
			// trailing lone § ends the copy.
			if (ch == '\u00a7') {
				if (i + 1 >= text.length()) break;
				out.append(ch).append(text.charAt(++i));
				continue;
			}
			String character = String.valueOf(ch);
			float next = width(character, size, weight);
			// The first character that would overflow stops the scan, so narrower characters after
			// it are never tried.
			if (used + next > budget) break;
			out.append(character);
			used += next;
		}
		// Leading and trailing whitespace is stripped before the ellipsis is appended.
		return out.toString().trim() + ellipsis;
	}

	/**
	 * Ascent plus descent of the regular page at this size, or 9 when no page can be built.
	 */
	public static float lineHeight(int size) {
		Page page = page(size, REGULAR);
		return page == null ? 9.0F : page.lineHeight;
	}

	/**
	 * Walks the component's styled segments, starting from the root style field_24360, and draws
	 * each as its own run. The cursor is carried from the end of one run to the start of the next.
	 * Returns the total advance, not the end x.
	 */
	public static float draw(class_4587 matrices, class_2561 text, float x, float y, int size, int weight, int color, boolean shadow) {
		if (text == null) return 0.0F;
		if (!available()) {
			vanillaDraw(matrices, text, x, y, color, shadow);
			return vanillaWidth(text.getString());
		}
		// One-element arrays let the anonymous visitor update values, because it can only capture
		// effectively final locals.
		float[] cursor = {x};
		int[] baseWeight = {weight};
		text.method_27658(new class_5348.class_5246<Void>() {
			public Optional<Void> accept(class_2583 style, String asString) {
				if (asString == null || asString.isEmpty()) return Optional.empty();
				// A style color replaces the argument with alpha forced to 0xFF; unstyled runs
				// keep the caller's color and alpha.
				int runColor = style.method_10973() != null ? 0xFF000000 | style.method_10973().method_27716() : color;
				// Bold in the style always selects BOLD; otherwise the caller's weight applies.
				int runWeight = style.method_10984() ? BOLD : baseWeight[0];
				cursor[0] = drawRun(matrices, asString, cursor[0], y, size, runWeight, runColor, shadow, style.method_10965(), style.method_10986());
				return Optional.empty();
			}
		}, class_2583.field_24360);
		return cursor[0] - x;
	}

	public static float draw(class_4587 matrices, String text, float x, float y, int size, int weight, int color, boolean shadow) {
		if (text == null || text.isEmpty()) return 0.0F;
		if (!available()) {
			vanillaDraw(matrices, new class_2585(text), x, y, color, shadow);
			return vanillaWidth(text);
		}
		// The whole string is one run; § pairs are skipped while drawing, not applied as colors.
		return drawRun(matrices, text, x, y, size, weight, color, shadow, false, false);
	}

	public static void drawCentered(class_4587 matrices, class_2561 text, float centerX, float y, int size, int weight, int color, boolean shadow) {
		// Shifts left by half the width measured from the plain string at the given weight.
		draw(matrices, text, centerX - width(text.getString(), size, weight) / 2.0F, y, size, weight, color, shadow);
	}

	public static void drawCentered(class_4587 matrices, String text, float centerX, float y, int size, int weight, int color, boolean shadow) {
		draw(matrices, text, centerX - width(text, size, weight) / 2.0F, y, size, weight, color, shadow);
	}

	private static float drawRun(class_4587 matrices, String text, float x, float y, int size, int weight, int color, boolean shadow, boolean underline, boolean strike) {
		// Snap the origin to whole units before drawing.
		x = Math.round(x);
		y = Math.round(y);
		Page page = page(size, weight);
		if (page == null) {
			vanillaDraw(matrices, new class_2585(text), x, y, color, shadow);
			// Unlike the public draw methods, drawRun returns the absolute end x so that draw can
			// chain runs.
			return x + vanillaWidth(text);
		}
		float end;
		// The shadow pass goes first, one unit lower, so the main pass covers it; only the main
		// pass's end is kept.
		if (shadow) {
			drawGlyphs(matrices, text, page, x, y + 1.0F, Ui.alpha(0, 150));
			end = drawGlyphs(matrices, text, page, x, y, color);
		} else {
			end = drawGlyphs(matrices, text, page, x, y, color);
		}
		// Underline is one unit thick, 1.5 below the baseline; strikethrough sits 28% of the line
		// height above it, e.g. 3.36 for a 12-unit line.
		if (underline) UiDraw.rect(matrices, x, y + page.ascent + 1.5F, end, y + page.ascent + 2.5F, color);
		if (strike) UiDraw.rect(matrices, x, y + page.ascent - page.lineHeight * 0.28F, end, y + page.ascent - page.lineHeight * 0.28F + 1.0F, color);
		return end;
	}

	/**
	 * Binds the page texture and emits one quad per glyph through the current pose, tinted by the
	 * vertex color. It then draws the batch and returns the cursor after the last character. Alpha
	 * testing is switched off while glyphs are drawn and switched back on afterwards.
	 */
	private static float drawGlyphs(class_4587 matrices, String text, Page page, float x, float y, int color) {
		if (page.id == null) return x + vanillaWidth(text);
		class_310.method_1551().method_1531().method_22813(page.id);
		class_1159 model = matrices.method_23760().method_23761();
		RenderSystem.enableTexture();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableAlphaTest();
		// Example: 0x80FF0000 splits into alpha 128, red 255, green 0, blue 0.
		int alpha = (color >>> 24) & 0xFF;
		int red = (color >> 16) & 0xFF;
		int green = (color >> 8) & 0xFF;
		int blue = color & 0xFF;
		class_287 buffer = class_289.method_1348().method_1349();
		// Quads with position, texture and color per vertex.
		buffer.method_1328(7, class_290.field_1575);
		float cursor = x;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\u00a7' && i + 1 < text.length()) {
				i++;
				continue;
			}
			Glyph glyph = page.glyphs.get(ch);
			// Characters outside the atlas leave a gap of their vanilla width instead of being
			// drawn.
			if (glyph == null) {
				cursor += vanillaWidth(String.valueOf(ch));
				continue;
			}
			// Zero-width glyphs emit no quad but still advance the cursor.
			if (glyph.width > 0.0F) {
				// Corners go bottom-left, bottom-right, top-right, top-left; y grows downward, so
				// y + height is the bottom edge.
				buffer.method_22918(model, cursor, y + glyph.height, 0.0F).method_22913(glyph.u1, glyph.v2).method_1336(red, green, blue, alpha).method_1344();
				buffer.method_22918(model, cursor + glyph.width, y + glyph.height, 0.0F).method_22913(glyph.u2, glyph.v2).method_1336(red, green, blue, alpha).method_1344();
				buffer.method_22918(model, cursor + glyph.width, y, 0.0F).method_22913(glyph.u2, glyph.v1).method_1336(red, green, blue, alpha).method_1344();
				buffer.method_22918(model, cursor, y, 0.0F).method_22913(glyph.u1, glyph.v1).method_1336(red, green, blue, alpha).method_1344();
			}
			cursor += glyph.advance;
		}
		class_289.method_1348().method_1350();
		RenderSystem.enableAlphaTest();
		return cursor;
	}

	/**
	 * Rounds the window scale factor and clamps it to 2..4, giving 2 when no client or window
	 * exists; a factor of 1 still rasterizes at 2, and 6 at 4.
	 */
	private static int desiredRasterScale() {
		class_310 client = class_310.method_1551();
		int factor = 2;
		if (client != null && client.method_22683() != null) {
			factor = (int) Math.max(1L, Math.round(client.method_22683().method_4495()));
		}
		return Math.max(2, Math.min(4, factor));
	}

	private static Page page(int size, int weight) {
		if (!available()) return null;
		// Sizes clamp to 8..64; raster scale is part of the key, so changing GUI scale builds new
		// pages while old ones stay cached until clear().
		int clamped = Math.max(8, Math.min(64, size));
		int safeWeight = Math.max(0, Math.min(BASE.length - 1, weight));
		int scale = desiredRasterScale();
		// Example: size 12, weight 2, scale 2 gives (12<<16)|(2<<8)|2 = 786946.
		long key = ((long) clamped << 16) | ((long) safeWeight << 8) | scale;
		Page cached = PAGES.get(key);
		if (cached != null) return cached.failed ? null : cached;
		Page page = new Page(clamped, safeWeight, scale);
		if (!page.build()) {
			page.failed = true;
			PAGES.put(key, page);
			return null;
		}
		PAGES.put(key, page);
		return page;
	}

	/**
	 * UVs are fractions of the atlas; width, height and advance are raster pixels divided by the
	 * raster scale, and width includes the 2-pixel cell padding.
	 */
	private static final class Glyph {
		final float u1;
		final float v1;
		final float u2;
		final float v2;
		final float width;
		final float height;
		final float advance;

		Glyph(float u1, float v1, float u2, float v2, float width, float height, float advance) {
			this.u1 = u1;
			this.v1 = v1;
			this.u2 = u2;
			this.v2 = v2;
			this.width = width;
			this.height = height;
			this.advance = advance;
		}
	}

	/**
	 * One atlas for a single size, weight and raster scale; id stays null until build registers
	 * the texture, and failed marks a cached failure.
	 */
	private static final class Page {
		final int size;
		final int weight;
		final int rasterScale;
		final Map<Character, Glyph> glyphs = new HashMap<>();
		class_2960 id;
		float ascent;
		float lineHeight;
		boolean failed;

		Page(int size, int weight, int rasterScale) {
			this.size = size;
			this.weight = weight;
			this.rasterScale = rasterScale;
		}

		/**
		 * Measures with a 1x1 probe image, records every cell position, sizes the image from those
		 * positions, then paints the glyphs and registers the texture. Example: size 12 at scale 2
		 * derives a 24-pixel font.
		 */
		boolean build() {
			if (!awtAvailable) return false;
			Font base = baseFont(weight);
			if (base == null) return false;
			try {
				Font font = base.deriveFont(Font.PLAIN, (float) (size * rasterScale));
				BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
				Graphics2D measure = probe.createGraphics();
				measure.setFont(font);
				FontMetrics metrics = measure.getFontMetrics();
				ascent = metrics.getAscent() / (float) rasterScale;
				lineHeight = (metrics.getAscent() + metrics.getDescent()) / (float) rasterScale;
				// Row height is in raster pixels with 2 pixels of padding; cells also keep a
				// 1-pixel gap between them.
				int rowHeight = metrics.getAscent() + metrics.getDescent() + 2;
				List<Character> chars = characters(font);
				if (chars.isEmpty()) return false;
				// Record every cell first; the bitmap is sized from the data below
				// rather than a fixed page height.
				List<int[]> cells = new ArrayList<>();
				int cursorX = 1;
				int cursorY = 1;
				int widest = 1;
				int widestX = 1;
				for (int i = 0; i < chars.size(); i++) {
					char ch = chars.get(i);
					int cell = Math.max(1, metrics.charWidth(ch) + 2);
					// Wraps when the next cell plus its gap would reach ATLAS_WIDTH.
					if (cursorX + cell + 1 >= ATLAS_WIDTH) {
						cursorX = 1;
						cursorY += rowHeight + 1;
					}
					cells.add(new int[] {cursorX, cursorY, cell});
					cursorX += cell + 1;
					widestX = Math.max(widestX, cursorX);
					widest = Math.max(widest, cursorY + rowHeight + 1);
				}
				// Height is at least one padded row and at most ROW_LIMIT.
				int atlasHeight = Math.min(ROW_LIMIT, Math.max(rowHeight + 2, widest));
				int atlasWidth = Math.max(32, Math.min(ROW_LIMIT, widestX + 1));
				BufferedImage image = UiTextures.blank(atlasWidth, atlasHeight);
				Graphics2D graphics = image.createGraphics();
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				graphics.setFont(font);
				// Glyphs are painted white so drawGlyphs can tint them with vertex colors.
				graphics.setColor(new Color(255, 255, 255, 255));
				for (int i = 0; i < chars.size(); i++) {
					char ch = chars.get(i);
					int[] cell = cells.get(i);
					// Cells that fall below the capped height get no entry in glyphs, so they
					// measure and draw with vanilla widths.
					if (cell[1] + rowHeight > atlasHeight) continue;
					// Drawn one pixel inside the cell, with the baseline at the font ascent.
					graphics.drawString(String.valueOf(ch), cell[0] + 1, cell[1] + metrics.getAscent());
					float advance = metrics.charWidth(ch) / (float) rasterScale;
					float u1 = cell[0] / (float) atlasWidth;
					float v1 = cell[1] / (float) atlasHeight;
					float u2 = (cell[0] + cell[2]) / (float) atlasWidth;
					float v2 = (cell[1] + rowHeight) / (float) atlasHeight;
					glyphs.put(ch, new Glyph(u1, v1, u2, v2, cell[2] / (float) rasterScale, rowHeight / (float) rasterScale, advance));
				}
				graphics.dispose();
				measure.dispose();
				// Weight name, clamped size and scale together give every page its own texture
				// name.
				id = UiTextures.register("ui/font_" + NAMES[weight] + "_" + size + "_" + rasterScale, image);
				return id != null;
			} catch (Throwable error) {
				// Only these error types disable AWT for every page; other errors fail just this
				// page.
				if (error instanceof AWTError || error instanceof UnsatisfiedLinkError || error instanceof HeadlessException) awtAvailable = false;
				LogManager.getLogger("QuavaVio").warn("Cannot build the UI font atlas", error);
				return false;
			}
		}

		/**
		 * Collects printable ASCII, the range 0x410..0x44F and a short list of extra symbols,
		 * keeping only the characters this font can display.
		 */
		private List<Character> characters(Font font) {
			List<Character> chars = new ArrayList<>();
			for (char ch = 0x20; ch < 0x7F; ch++) chars.add(ch);
			for (char ch = 0x410; ch <= 0x44F; ch++) chars.add(ch);
			char[] extra = new char[] {'\u0401', '\u0451', '\u00AB', '\u00BB', '\u2026', '\u2022', '\u2013', '\u2014', '\u2116', '\u00B7', '\u2192', '\u00D7', '\u2261'};
			for (char ch : extra) chars.add(ch);
			List<Character> usable = new ArrayList<>();
			for (Character ch : chars) if (font.canDisplay(ch)) usable.add(ch);
			return usable;
		}
	}

	/**
	 * Loads each weight from the mod's resources at 18 pt; build later derives the requested pixel
	 * size from it.
	 */
	private static void ensureBaseFonts() {
		if (BASE_TRIED[0]) return;
		for (int i = 0; i < FILES.length; i++) {
			BASE_TRIED[i] = true;
			// Once an earlier weight has disabled AWT, the remaining weights are not attempted.
			if (!awtAvailable) return;
			String path = "/assets/quavavio_autoconnect/fonts/" + FILES[i];
			try (InputStream stream = UiFont.class.getResourceAsStream(path)) {
				if (stream == null) continue;
				BASE[i] = Font.createFont(Font.TRUETYPE_FONT, stream).deriveFont(Font.PLAIN, 18.0F);
			} catch (Throwable error) {
				if (error instanceof AWTError || error instanceof UnsatisfiedLinkError || error instanceof HeadlessException) awtAvailable = false;
				LogManager.getLogger("QuavaVio").warn("Cannot load UI font " + FILES[i], error);
			}
		}
	}

	private static Font baseFont(int weight) {
		ensureBaseFonts();
		// Weight must already be in range; page() clamps it before build reaches this call.
		return BASE[weight] != null ? BASE[weight] : BASE[REGULAR];
	}

	private static float vanillaWidth(String text) {
		class_310 client = class_310.method_1551();
		if (client != null && client.field_1772 != null) return client.field_1772.method_1727(text);
		// Without a text renderer, each character is estimated at 6 units.
		return text.length() * 6.0F;
	}

	private static void vanillaDraw(class_4587 matrices, class_2561 text, float x, float y, int color, boolean shadow) {
		class_310 client = class_310.method_1551();
		// Without a client or text renderer, nothing is drawn.
		if (client == null || client.field_1772 == null) return;
		if (shadow) client.field_1772.method_30881(matrices, text, x, y, color);
		else client.field_1772.method_30883(matrices, text, x, y, color);
	}

	/** Releases every generated atlas texture and forgets the cached pages. */
	public static void clear() {
		// awtAvailable and the loaded base fonts are kept; only the atlas pages are dropped and
		// rebuilt on demand.
		for (Page page : PAGES.values()) UiTextures.destroy(page.id);
		PAGES.clear();
	}
}
