/*
 * Static drawing helpers for the HUD: rect, bar and glass each wrap their quads between begin and
 * end, which open one position-color quad batch on shared static state (buf, matrix), then draw it
 * and restore flat shading and texturing, so these helpers must not be nested or run from several
 * threads. Every vertex color passes through fade, and icon and text read the same static alpha,
 * so callers set alpha before drawing each element. The remaining helpers format money, blend
 * colors and drive time-based fades.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;

import net.minecraft.class_1159;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Низкоуровневая отрисовка: спрайты из атласа, прямоугольники, полоски, стекло и текст.
 * Общая «альфа» (глобальное затухание HUD) применяется ко всему, что рисуется.
 */
public final class HudDraw {
    private HudDraw() {}

    /** Атлас иконок 128×128: сетка 8×8 ячеек по 16 px, спрайт — 12 px. */
    public static final class_2960 ICONS = new class_2960("quavavio", "textures/gui/hud/icons.png");

    // ── индексы иконок в атласе icons.png ────────────────────────────────────
    public static final int COIN = 0, CRYSTAL = 1, PICK = 2, GLASS = 3, SWORDS = 4, SHIELD = 5,
            EVENT = 6, SKULL = 7, HOME = 8, FLAG = 9, CHECK = 10, GRAVE = 11;

    // ── палитра стекла (ARGB): тело сверху, тело снизу, рамка слева, рамка справа, внутренняя кромка
    public static final int[] VIOLET = {0xE23A2876, 0xEE1A1138, 0xFF8A5CFF, 0xFFD64BFF, 0x389A6BFF};
    public static final int[] RED = {0xE8541A2C, 0xF22C0A14, 0xFFFF4D5E, 0xFFFF8A3D, 0x48FF3040};
    public static final int[] GREEN = {0xE21E4A34, 0xF00E2419, 0xFF5EE08A, 0xFF2FC4A0, 0x405EE08A};
    public static final int[] GOLD = {0xE23D2C10, 0xF01E1608, 0xFFFFCF4A, 0xFFFF9F2A, 0x48FFCF4A};

    /** Множитель общей прозрачности (выставляется перед каждым элементом). */
    public static float alpha = 1f;

    /** Умножает альфу цвета (0xAARRGGBB) текущей альфой HUD. */
    public static int fade(int argb) {
        // Only the alpha byte is scaled and RGB is kept; e.g. alpha byte 0xE2 (226) at alpha 0.5
        // gives 113.
        int a = (int) (((argb >>> 24) & 0xFF) * alpha);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Batch state written by begin and read by v; it is meaningful only between begin and end.
     */
    private static class_287 buf;
    private static class_1159 matrix;

    /** Начинает пачку quad-вызовов (POSITION_COLOR). */
    private static void begin(class_4587 ms) {
        RenderSystem.enableBlend();
        RenderSystem.disableTexture();
        RenderSystem.defaultBlendFunc();
        RenderSystem.shadeModel(GL11.GL_SMOOTH);
        // Mode 7 is GL_QUADS, so q must emit exactly four vertices per rectangle.
        buf = class_289.method_1348().method_1349();
        buf.method_1328(7, class_290.field_1576);
        // The pose matrix is captured once, so transforms pushed on ms after begin do not affect
        // this batch.
        matrix = ms.method_23760().method_23761();
    }

    private static void end() {
        // Draws everything queued since begin, then restores the shading and texture state that
        // begin switched.
        class_289.method_1348().method_1350();
        RenderSystem.shadeModel(GL11.GL_FLAT);
        RenderSystem.enableTexture();
    }

    /** Вершина с цветом, умноженным на альфу HUD. */
    private static void v(float x, float y, int argb) {
        int c = fade(argb);
        // Channels are unpacked from the faded color; alpha uses an unsigned shift so bytes above
        // 0x7F stay positive.
        buf.method_22918(matrix, x, y, 0).method_1336(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, c >>> 24).method_1344();
    }

    /** Четырёхугольник с цветами по углам: порядок по часовой — ЛВ, ПВ, ПН, ЛН. */
    private static void q(float x0, float y0, float x1, float y1, int tl, int tr, int br, int bl) {
        // Empty or inverted rectangles emit nothing, keeping the vertex count a multiple of four;
        // in glass this drops layers of panels only a few pixels wide or tall.
        if (x1 <= x0 || y1 <= y0) return;
        // Vertices go bottom-left, bottom-right, top-right, top-left, so each corner color lands
        // on its own corner.
        v(x0, y1, bl);
        v(x1, y1, br);
        v(x1, y0, tr);
        v(x0, y0, tl);
    }

    private static void q(float x0, float y0, float x1, float y1, int argb) {
        q(x0, y0, x1, y1, argb, argb, argb, argb);
    }

    // ── публичные примитивы ──────────────────────────────────────────────────

    /** Залитый прямоугольник по двум углам. */
    public static void rect(class_4587 ms, float x0, float y0, float x1, float y1, int argb) {
        begin(ms);
        q(x0, y0, x1, y1, argb);
        end();
    }

    /** Прямоугольник по двум углам с горизонтальным градиентом слева направо. */
    public static void bar(class_4587 ms, float x0, float y0, float x1, float y1, int left, int right) {
        begin(ms);
        // The left color on both left corners and the right color on both right corners give the
        // horizontal gradient.
        q(x0, y0, x1, y1, left, right, right, left);
        // тонкий светлый хайлайт сверху
        q(x0, y0, x1, y0 + 1, 0x50FFFFFF);
        end();
    }

    /**
     * Стеклянная панель: тень, опционально свечение вокруг (glow 0..1), градиентное тело,
     * рамка с пустыми углами, внутренняя кромка и блики сверху.
     */
    public static void glass(class_4587 ms, float x, float y, float w, float h, int[] p, float glow) {
        // All layers share one batch and later quads blend over earlier ones: shadow, glow, body,
        // border, then highlights.
        float r = x + w, b = y + h;
        begin(ms); // ── тень под панелью ──────────────────────────────────────
        q(x + 1, y + 2, r + 1, b + 2, 0x48000000);
        q(x + 2, b + 2, r, b + 3, 0x24000000);
        // ── свечение: полосы по 3 px за границей стекла, гаснут наружу ──────
        if (glow > 0.0f) {
            // Glow alpha is 0x50 scaled by glow, e.g. glow 0.5 gives 40; each strip fades from
            // that on the panel edge to fully transparent outside, in the right-border color p[3].
            int a = (int) (0x50 * glow);
            int hi = (a << 24) | (p[3] & 0xFFFFFF), lo = p[3] & 0xFFFFFF;
            q(x - 3, y, x, b, lo, hi, hi, lo);
            q(r, y, r + 3, b, hi, lo, lo, hi);
            q(x, y - 3, r, y, lo, lo, hi, hi);
            q(x, b, r, b + 3, hi, hi, lo, lo);
        }
        // ── тело с вертикальным градиентом и рамка вокруг него
        q(x + 1, y + 1, r - 1, b - 1, p[0], p[0], p[1], p[1]);
        int bd = p[2], bd2 = p[3];
        q(x + 1, y, r - 1, y + 1, bd, bd2, bd2, bd); // углы остаются пустыми — ступенькой
        q(x + 1, b - 1, r - 1, b, bd, bd2, bd2, bd);
        q(x, y + 1, x + 1, b - 1, bd);
        q(r - 1, y + 1, r, b - 1, bd2);
        // ── верхний блик, внутренняя кромка и мягкое сияние сверху
        int hl = 0x50FFFFFF;
        q(x + 1, y + 1, r - 1, y + 2, hl);
        q(x + 1, y + 2, x + 2, b - 1, p[4]);
        q(r - 2, y + 2, r - 1, b - 1, p[4]);
        q(x + 2, b - 2, r - 2, b - 1, p[4]);
        // A faint sheen fades to transparent over about a third of the height; max keeps its span
        // at least 1/3 px for tiny heights.
        q(x + 2, y + 2, r - 2, y + 2 + Math.max(1f, h) / 3f, 0x14FFFFFF, 0x14FFFFFF, 0x00FFFFFF, 0x00FFFFFF);
        end();
    }

    /** Спрайт 12 px из атласа icons.png по индексу ячейки. */
    public static void icon(class_4587 ms, int idx, float x, float y) {
        // Nearly invisible icons are skipped; otherwise alpha is applied through the render color
        // rather than fade.
        if (alpha < 0.02f) return;
        class_310.method_1551().method_1531().method_22813(ICONS);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1f, 1f, 1f, alpha);
        ms.method_22903();
        ms.method_22904(x, y, 0);
        // Cell idx maps to column idx % 8 and row idx / 8; e.g. GRAVE (11) reads the 12 px sprite
        // at u 48, v 16 of the 128 px atlas.
        class_332.method_25290(ms, 0, 0, (idx % 8) * 16, (idx / 8) * 16, 12, 12, 128, 128);
        ms.method_22909();
        // Resetting the color keeps later textured draws from inheriting this alpha.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
    }

    // ── текст ────────────────────────────────────────────────────────────────

    public static class_327 font() {
        return class_310.method_1551().field_1772;
    }

    public static int width(String s) {
        return font().method_1727(s);
    }

    /** Рисует строку с тенью в цвете 0xRRGGBB с общей альфой HUD. */
    public static void text(class_4587 ms, String s, float x, float y, int rgb) {
        // Alpha under 10 of 255 (HUD alpha below about 0.04) skips drawing; any alpha bits already
        // in rgb are replaced.
        int a = (int) (255 * alpha);
        if (a < 10 || s == null || s.isEmpty()) return;
        font().method_1720(ms, s, x, y, (a << 24) | (rgb & 0x00FFFFFF));
    }

    /** Текст с масштабом. */
    public static void text(class_4587 ms, String s, float x, float y, int rgb, float scale) {
        if (scale == 1f) {
            text(ms, s, x, y, rgb);
            return;
        }
        // Translating before scaling keeps x and y in unscaled screen units while glyphs are
        // scaled about that point.
        ms.method_22903();
        ms.method_22904(x, y, 0);
        ms.method_22905(scale, scale, 1f);
        text(ms, s, 0, 0, rgb);
        ms.method_22909();
    }

    /** Число денег с пробелами тысяч: 123 456. */
    public static String money(long v) {
        // From 10 million the value is shown in millions with one truncated decimal: 12 345 678
        // gives k = 123 and "12,3 млн", exactly 10 000 000 gives "10 млн".
        long a = Math.abs(v);
        if (a >= 10_000_000) { // от 10 млн — короткая запись: 12,5 млн
            long k = a / 100_000;
            return (v < 0 ? "-" : "") + (k / 10) + (k % 10 != 0 ? "," + (k % 10) : "") + " млн";
        }
        String s = Long.toString(a);
        StringBuilder r = new StringBuilder(s);
        // Spaces go in from the right every three digits, for "1234567" at positions 4 then 1,
        // giving "1 234 567"; the sign is prepended afterwards.
        for (int i = s.length() - 3; i > 0; i -= 3) r.insert(i, ' ');
        return (v < 0 ? "-" : "") + r;
    }

    /** Смешение двух цветов по t 0..1. */
    public static int lerp(int c1, int c2, float t) {
        // t is clamped, then each channel is interpolated separately and truncated; e.g. 0 to 255
        // at t 0.5 gives 127.
        t = Math.max(0f, Math.min(1f, t));
        int a = (int) ((c1 >>> 24 & 0xFF) + ((c2 >>> 24 & 0xFF) - (c1 >>> 24 & 0xFF)) * t);
        int r = (int) ((c1 >> 16 & 0xFF) + ((c2 >> 16 & 0xFF) - (c1 >> 16 & 0xFF)) * t);
        int g = (int) ((c1 >> 8 & 0xFF) + ((c2 >> 8 & 0xFF) - (c1 >> 8 & 0xFF)) * t);
        int bl = (int) ((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | bl;
    }

    /** Плавное появление/исчезание по флагу; speed — миллисекунды на полный переход. */
    public static final class Fade {
        /**
         * v is linear progress 0..1; last is the previous call time, 0 until the first call.
         */
        private float v;
        private long last;

        /** Сдвигает значение к 1 (value) или к 0 и возвращает его сглаженным [0..1]. */
        public float to(boolean value, float speed) {
            long now = System.currentTimeMillis();
            // The first call moves nothing and gaps over 100 ms are capped so a stalled frame
            // causes no jump; e.g. speed 250 and dt 50 move v by 0.2.
            float dt = last == 0 ? 0 : Math.min(100, now - last);
            last = now;
            v = value ? Math.min(1f, v + dt / speed) : Math.max(0f, v - dt / speed);
            // Eases both ends: v 0.2 gives 0.104, v 0.5 stays 0.5.
            return v * v * (3f - 2f * v); // smoothstep
        }

        public float raw() {
            return v;
        }
    }
}
