/*
 * Holds the shared palette, corner radii, animation duration and font sizes for the menu, plus
 * pure helpers that the drawing code calls. Colours are packed 0xAARRGGBB ints: alpha and
 * withAlpha replace only the top byte, and mix interpolates each channel separately. The float
 * helpers clamp their progress input to 0..1, so callers may pass overshooting values safely.
 */
package net.quavavio.autoconnect.ui;

/**
 * Constants, color helpers and pure math for the menu interface.
 */
public final class Ui {
    private Ui() {
    }

    public static final int GLASS = 0xA60E0B19;
    public static final int GLASS_DENSE = 0xBF130F22;
    public static final int GLASS_CHIP = 0x8A18132B;
    public static final int LINE = 0x1FFFFFFF;
    public static final int LINE_STRONG = 0x33FFFFFF;

    public static final int ACCENT_A = 0xFF6E3AFF;
    public static final int ACCENT_B = 0xFF8F5BFF;
    public static final int ACCENT_GLOW = 0x737A4AF6;
    public static final int DANGER_FILL = 0xA62A0D15;
    public static final int DANGER_LINE = 0x66FF3B5C;
    public static final int DANGER_TEXT = 0xFFFF4B6E;

    public static final int TEXT = 0xFFF5F2FF;
    public static final int TEXT_SOFT = 0xFFC9C4DC;
    public static final int TEXT_MUTED = 0xFF9690B0;
    public static final int GREEN = 0xFF10DC60;
    public static final int GREY = 0xFF6B667D;
    public static final int WHITE = 0xFFFFFFFF;

    public static final int BG_TOP = 0xFF0B0814;
    public static final int BG_BOTTOM = 0xFF140E26;
    public static final int SCRIM_TOP = 0x00000000;
    public static final int SCRIM_BOTTOM = 0xD9080512;

    public static final float RADIUS_CARD = 14f;
    public static final float RADIUS_PANEL = 10f;
    public static final float RADIUS_CONTROL = 8f;
    public static final float DURATION = 0.160f;

    public static final int FONT_SMALL = 12;
    public static final int FONT_BODY = 14;
    public static final int FONT_TITLE = 24;

    /**
     * Scales with window height against a 360-unit baseline, clamped to 0.78..1. Height 300 gives
     * 0.833; height 200 gives 0.556, which is raised to 0.78; anything above 360 stays at 1.
     */
    public static float menuScale(int height) {
        float value = height / 360f;
        return value < 0.78f ? 0.78f : (value > 1f ? 1f : value);
    }

    public static float clamp01(float value) {
        return value < 0f ? 0f : (value > 1f ? 1f : value);
    }

    public static float lerp(float from, float to, float delta) {
        return from + (to - from) * clamp01(delta);
    }

    /**
     * Starts fast and finishes slowly: an input of 0.5 gives 1 - 0.5^3 = 0.875.
     */
    public static float easeOutCubic(float value) {
        float t = 1f - clamp01(value);
        return 1f - t * t * t;
    }

    /**
     * Frame-rate independent smoothing, because the blend factor 1 - e^(-speed*dt) makes two
     * half-length frames move as far as one full frame. With speed 10 and dt 0.016 the value
     * covers about 14.8% of the remaining gap. A negative dt counts as zero, so the value does not
     * move.
     */
    public static float approach(float current, float target, float speedPerSecond, float deltaSeconds) {
        float alpha = 1f - (float) Math.exp(-speedPerSecond * Math.max(0f, deltaSeconds));
        return lerp(current, target, alpha);
    }

    /**
     * Only the low 8 bits of alpha are kept, so 256 wraps to 0 instead of saturating.
     */
    public static int alpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 255) << 24);
    }

    public static int withAlpha(int color, float alpha) {
        return alpha(color, Math.round(clamp01(alpha) * 255f));
    }

    /**
     * Alpha uses an unsigned shift so a colour with the top bit set is not sign-extended; the
     * other channels are masked after the shift. Halfway between alpha 0 and 255 gives 127.5,
     * which rounds to 128.
     */
    public static int mix(int a, int b, float amount) {
        float t = clamp01(amount);
        int aa = Math.round(((a >>> 24) & 255) * (1f - t) + ((b >>> 24) & 255) * t);
        int ar = Math.round(((a >> 16) & 255) * (1f - t) + ((b >> 16) & 255) * t);
        int ag = Math.round(((a >> 8) & 255) * (1f - t) + ((b >> 8) & 255) * t);
        int ab = Math.round((a & 255) * (1f - t) + (b & 255) * t);
        return (aa << 24) | (ar << 16) | (ag << 8) | ab;
    }
}
