package net.quavavio.autoconnect.ui;

/**
 * QuavaVio design tokens and motion primitives. Colors are ARGB.
 */
public final class Ui {

    private Ui() {
    }

    /** Menu scale derived from the viewport height, clamped to [0.78, 1]. */
    public static float menuScale(int viewportHeight) {
        // For example, a height of 288 gives 0.8. Heights of 360 or more give 1.
        float scale = viewportHeight / 360f;
        return scale < 0.78f ? 0.78f : (scale > 1f ? 1f : scale);
    }

    // ---------------------------------------------------------------------
    // Palette
    // ---------------------------------------------------------------------

    /** Primary panel surface. */
    public static final int GLASS = 0xA612101C;
    /** Deeper surface. */
    public static final int GLASS_DENSE = 0xBF121218;
    /** Subtle chip fill. */
    public static final int GLASS_CHIP = 0x8A14121E;

    /** Hairline border. */
    public static final int LINE = 0x14FFFFFF;
    /** Emphasised border. */
    public static final int LINE_STRONG = 0x26FFFFFF;

    public static final int ACCENT_A = 0xFF6E3AFF;
    public static final int ACCENT_B = 0xFF8F5BFF;
    /** Soft accent glow. */
    public static final int ACCENT_GLOW = 0x737B42F6;

    public static final int DANGER_FILL = 0xA6261016;
    public static final int DANGER_LINE = 0x26FF5555;
    public static final int DANGER_TEXT = 0xFFFF8585;

    /** Primary text. */
    public static final int TEXT = 0xFFF4F0FF;
    /** Secondary text. */
    public static final int TEXT_SOFT = 0xFFC9C2DD;
    /** Tertiary text. */
    public static final int TEXT_MUTED = 0xFF9CA3AF;

    public static final int GREEN = 0xFF10B981;
    public static final int GREY = 0xFF6B7280;

    public static final int WHITE = 0xFFFFFFFF;

    // ---------------------------------------------------------------------
    // Backdrop
    // ---------------------------------------------------------------------

    public static final int BG_TOP = 0xFF0B0A10;
    public static final int BG_BOTTOM = 0xFF131020;

    public static final int SCRIM_TOP = 0x00141210;
    public static final int SCRIM_BOTTOM = 0xD90A0812;

    // ---------------------------------------------------------------------
    // Shape
    // ---------------------------------------------------------------------

    public static final float RADIUS_CARD = 16f;
    public static final float RADIUS_PANEL = 12f;
    public static final float RADIUS_CONTROL = 10f;

    // ---------------------------------------------------------------------
    // Motion
    // ---------------------------------------------------------------------

    public static final float DURATION = 0.18f;

    // Text sizes.
    public static final int FONT_SMALL = 13;
    public static final int FONT_BODY = 14;
    public static final int FONT_TITLE = 26;

    // ---------------------------------------------------------------------
    // Motion math
    // ---------------------------------------------------------------------

    public static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    public static float lerp(float a, float b, float t) {
        // t is clamped, so the result always lies between a and b.
        return a + (b - a) * clamp01(t);
    }

    /**
     * Frame-rate-independent smoothing toward a target. Call every frame with the elapsed seconds.
     *
     * @param current current value
     * @param target  value it is easing toward
     * @param speed   convergence rate
     * @param dtSeconds elapsed time since last frame
     */
    public static float approach(float current, float target, float speed, float dtSeconds) {
        // k is the fraction of the remaining gap closed this frame. For example, speed 18 and dt
        // 0.016 give k = 1 - e^-0.288 ≈ 0.25. A negative dt is treated as zero, which leaves the
        // value unchanged.
        float k = 1f - (float) Math.exp(-speed * Math.max(0f, dtSeconds));
        return lerp(current, target, k);
    }

    /** Ease-out cubic. */
    public static float easeOutCubic(float t) {
        float c = 1f - clamp01(t);
        return 1f - c * c * c;
    }

    // ---------------------------------------------------------------------
    // Color math
    // ---------------------------------------------------------------------

    /** Replace a color's alpha channel. */
    public static int alpha(int argb, int a) {
        // Only the low 8 bits of a are used, so values outside 0..255 wrap instead of spilling
        // into the red channel.
        return (a & 0xFF) << 24 | (argb & 0x00FFFFFF);
    }

    public static int withAlpha(int argb, float a) {
        // a is a fraction in [0, 1]; for example, 0.5 becomes alpha 128.
        return alpha(argb, Math.round(clamp01(a) * 255f));
    }

    /** Linear interpolation between two ARGB colors. */
    public static int mix(int from, int to, float t) {
        t = clamp01(t);
        // The alpha channel is read with an unsigned shift because opaque colors are negative
        // ints. Each channel is blended separately, so t = 0.5 between 0x00 and 0xFF gives 0x80.
        int a = Math.round((from >>> 24 & 0xFF) * (1f - t) + (to >>> 24 & 0xFF) * t);
        int r = Math.round((from >> 16 & 0xFF) * (1f - t) + (to >> 16 & 0xFF) * t);
        int g = Math.round((from >> 8 & 0xFF) * (1f - t) + (to >> 8 & 0xFF) * t);
        int b = Math.round((from & 0xFF) * (1f - t) + (to & 0xFF) * t);
        return a << 24 | r << 16 | g << 8 | b;
    }

    /** Force a color opaque. */
    public static int solid(int argb) {
        return 0xFF000000 | (argb & 0x00FFFFFF);
    }
}
