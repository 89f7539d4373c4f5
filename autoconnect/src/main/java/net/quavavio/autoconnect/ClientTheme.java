/*
 * Draws the themed client backdrop, panels, buttons, sliders, progress bars, logo, HUD cards and a
 * full-screen loading overlay, all as static helpers over the UiDraw, UiFont and UiIcons
 * primitives. The background and logo textures are loaded lazily on first draw from bundled
 * resources, and each is tried only once until invalidateCaches resets the flags. Animation comes
 * from time(), and a frame-time average decides whether the backdrop's drift and particles run.
 * The loading overlay keeps its own static timing and smoothed-progress state between frames, so
 * it expects to be called once per frame.
 */
package net.quavavio.autoconnect;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;

import net.quavavio.autoconnect.ui.LoadingPixelFont;
import net.quavavio.autoconnect.ui.Ui;
import net.quavavio.autoconnect.ui.UiBlur;
import net.quavavio.autoconnect.ui.UiDraw;
import net.quavavio.autoconnect.ui.UiFont;
import net.quavavio.autoconnect.ui.UiIcons;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.apache.logging.log4j.LogManager;

public final class ClientTheme extends class_332 {
    private static final ClientTheme INSTANCE = new ClientTheme();
    private static final class_2960 BACKGROUND = new class_2960("quavavio_autoconnect", "textures/gui/background.png");
    private static final class_2960 MARK = new class_2960("quavavio_autoconnect", "textures/gui/logo.png");
    /**
     * Fixed at class load; every animation phase is measured from here.
     */
    private static final long START = System.nanoTime();
    /**
     * Each attempted flag is set before its load runs, so a missing or broken texture is tried
     * once rather than every frame; the loaded flag records whether that single try succeeded.
     */
    private static boolean backgroundAttempted;
    private static boolean backgroundLoaded;
    private static boolean markAttempted;
    private static boolean markLoaded;
    private static long lastEffectsFrame;
    /**
     * Running average frame time in milliseconds, seeded near 60 fps.
     */
    private static double effectsFrameMs = 16.7D;
    /**
     * Starts reduced on machines with four or fewer processors; allowDecorativeMotion can switch
     * it off once measured frames are fast enough.
     */
    private static boolean reducedEffects = Runtime.getRuntime().availableProcessors() <= 4;

    private ClientTheme() {
    }

    public static double time() {
        // Seconds since START as a double, so sine-based animations stay smooth.
        return (System.nanoTime() - START) / 1_000_000_000.0D;
    }

    public static boolean menu(class_437 screen) {
        // True for any screen except instances of class_408 or class_465.
        return !(screen instanceof class_408) && !(screen instanceof class_465);
    }

    public static void background(class_4587 matrices, int width, int height) {
        background(matrices, width, height, true);
    }

    public static void background(class_4587 matrices, int width, int height, boolean withParticles) {
        class_310 client = class_310.method_1551();
        double seconds = time();
        // Cover-fit the 1280x720 art with slight overscan so the drift never shows an edge. At
        // 1280x720 the scale is max(1312.72/1280, 734.96/720) ≈ 1.0256, giving about 16.4 px of
        // spare width per side against a maximum horizontal drift of 1280 × 0.012 = 15.36.
        float scale = Math.max((width * 1.024F + 2.0F) / 1280.0F, (height * 1.018F + 2.0F) / 720.0F);
        // Drift and particles only run when the caller wants particles and the frame-rate check
        // allows motion; otherwise the image sits centred.
        boolean motion = withParticles && allowDecorativeMotion();
        float driftX = motion ? (float) Math.sin(seconds * 0.22D) * width * 0.012F : 0.0F;
        float driftY = motion ? (float) Math.cos(seconds * 0.17D) * height * 0.009F : 0.0F;
        if (loadBackground(client)) {
            RenderSystem.enableTexture();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
            client.method_1531().method_22813(BACKGROUND);
            matrices.method_22903();
            // Centres the scaled image and then adds the drift offset.
            matrices.method_22904((width - 1280.0F * scale) / 2.0F + driftX, (height - 720.0F * scale) / 2.0F + driftY, 0.0D);
            matrices.method_22905(scale, scale, 1.0F);
            method_25290(matrices, 0, 0, 0.0F, 0.0F, 1280, 720, 1280, 720);
            matrices.method_22909();
        } else {
            // A dark gradient stands in when the bundled texture failed to load.
            UiDraw.verticalGradient(matrices, 0.0F, 0.0F, width, height, 0xFF0B0814, 0xFF140E26);
        }
        if (motion) {
            particles(matrices, width, height, seconds);
        }
        // A faint tint is always laid over the image or gradient and over the particles.
        UiDraw.rect(matrices, 0.0F, 0.0F, width, height, 0x44070510);
    }

    public static void screenBackground(class_4587 matrices, int width, int height) {
        // With field_1687 null the full animated backdrop is drawn; otherwise only a translucent
        // tint goes over what is already on screen.
        if (class_310.method_1551().field_1687 == null) {
            background(matrices, width, height);
        } else {
            UiDraw.rect(matrices, 0.0F, 0.0F, width, height, 0x55100A1B);
        }
    }

    public static void pauseBackground(class_4587 matrices, int width, int height) {
        // Two stacked translucent fills give the pause dim.
        UiDraw.rect(matrices, 0.0F, 0.0F, width, height, 0xB30A0812);
        UiDraw.rect(matrices, 0.0F, 0.0F, width, height, 0x40120820);
    }

    /**
     * Keeps an exponential moving average of the time between calls and switches motion off above
     * 28 ms and back on below 19 ms. The gap between the thresholds stops it flickering. Each
     * frame moves the average 5% toward the latest sample: from 16.7 ms, one 50 ms frame gives
     * 16.7 + 33.3 × 0.05 ≈ 18.37 ms.
     */
    private static boolean allowDecorativeMotion() {
        long now = System.nanoTime();
        if (lastEffectsFrame != 0L) {
            double elapsed = (now - lastEffectsFrame) / 1_000_000.0D;
            // Gaps of 250 ms or more, such as after a pause, are left out of the average, but the
            // timestamp is still updated below.
            if (elapsed < 250.0D) {
                effectsFrameMs += (elapsed - effectsFrameMs) * 0.05D;
                if (effectsFrameMs > 28.0D) {
                    reducedEffects = true;
                }
                if (effectsFrameMs < 19.0D) {
                    reducedEffects = false;
                }
            }
        }
        lastEffectsFrame = now;
        return !reducedEffects;
    }

    private static void particles(class_4587 matrices, int width, int height, double seconds) {
        for (int i = 0; i < 10; i++) {
            // Steps of the golden-ratio fraction spread the ten particles evenly across the width
            // without a pattern.
            double phase = i * 0.61803398875D;
            float x = (float) ((phase % 1.0D) * width + Math.sin(seconds * 0.55D + i) * 14.0D);
            // The vertical position wraps through modulo 1, so each particle moves down at 1.2% to
            // 2.0% of the height per second and reappears at the top.
            float y = (float) (((i * 0.381966D + seconds * (0.012D + (i % 3) * 0.004D)) % 1.0D) * height);
            // Alpha pulses between 48 and 160, and is scaled again by 0.55 when converted to a
            // fraction.
            int alpha = 48 + (int) (112.0D * (0.5D + 0.5D * Math.sin(seconds * 1.8D + i)));
            float size = i % 5 == 0 ? 2.4F : 1.6F;
            UiDraw.rounded(matrices, x, y, size, size, size / 2.0F, Ui.withAlpha(0xFFB175FF, alpha / 255.0F * 0.55F));
        }
    }

    private static boolean loadBackground(class_310 client) {
        if (backgroundAttempted) {
            return backgroundLoaded;
        }
        backgroundAttempted = true;
        // Read straight from the jar, then registered with the texture manager under BACKGROUND so
        // later binds find it.
        try (InputStream image = ClientTheme.class.getResourceAsStream("/assets/quavavio_autoconnect/textures/gui/background.png")) {
            if (image == null) {
                throw new IOException("Missing bundled background");
            }
            class_1043 texture = new class_1043(class_1011.method_4309(image));
            texture.method_4527(true, false);
            client.method_1531().method_4616(BACKGROUND, texture);
            backgroundLoaded = true;
        } catch (Exception error) {
            // Failure is logged and leaves backgroundLoaded false; callers fall back to drawing
            // without the texture.
            LogManager.getLogger("QuavaVio").warn("Cannot load bundled background", error);
        }
        return backgroundLoaded;
    }

    public static void panel(class_4587 matrices, int left, int top, int width, int height) {
        UiDraw.card(matrices, left, top, width, height, 12.0F, 0xA60E0B19);
    }

    public static void button(class_4587 matrices, int x, int y, int width, int height, class_2561 label, boolean active, float hover) {
        button(matrices, x, y, width, height, label, active, hover, 0, null, null);
    }

    public static void button(class_4587 matrices, int x, int y, int width, int height, class_2561 label, boolean active, float hover, int style, UiIcons.Icon icon, String badge) {
        // Pill-shaped up to a 38 px height; taller buttons keep a 19 px corner.
        float radius = Math.min(height / 2.0F, 19.0F);
        float eased = Ui.easeOutCubic(Ui.clamp01(hover));
        int textColor;
        // Style 1 is an accent fill that brightens with hover, 2 is a danger look with a light
        // tint on hover, 3 is a fixed gradient, and any other value gives the neutral outlined
        // button.
        switch (style) {
            case 1 -> {
                UiDraw.accent(matrices, x, y, width, height, radius, active ? 0.35F + eased * 0.65F : 0.20F);
                textColor = 0xFFFFFFFF;
            }
            case 2 -> {
                float lift = eased * 0.12F;
                UiDraw.danger(matrices, x, y, width, height, radius);
                UiDraw.rounded(matrices, x + 1.0F, y + 1.0F, width - 2.0F, height - 2.0F, radius - 1.0F, Ui.withAlpha(0xFFFF8585, lift * 0.18F));
                textColor = 0xFFFF4B6E;
            }
            case 3 -> {
                UiDraw.roundedGradient(matrices, x, y, width, height, radius, 0xFF9660ED, 0xFF166FB6);
                UiDraw.rounded(matrices, x + 1, y + 1, width - 2, height - 2, radius - 1.0F, Ui.withAlpha(0xFFFFFFFF, eased * 0.09F));
                textColor = 0xFFFFFFFF;
            }
            default -> {
                int fill = Ui.mix(0xA60E0B19, 0x63201A33, eased);
                UiDraw.rounded(matrices, x, y, width, height, radius, Ui.mix(0x1FFFFFFF, 0x33FFFFFF, eased));
                UiDraw.rounded(matrices, x + 1.0F, y + 1.0F, width - 2.0F, height - 2.0F, radius - 1.0F, fill);
                textColor = Ui.mix(0xFFC9C4DC, 0xFFF5F2FF, eased);
            }
        }
        if (!active) {
            // A disabled button keeps its style but is dimmed by a dark overlay and greyed text.
            UiDraw.rounded(matrices, x, y, width, height, radius, 0x66000000);
            textColor = 0xFF9690B0;
        }
        int fontSize = labelSize(height);
        float labelWidth = UiFont.width(label.getString(), fontSize, 1);
        // Badge text is measured at the size labelSize gives for 18 px (10), with weight 2, plus
        // 12 px padding, which matches how it is drawn below.
        float badgeWidth = badge == null ? 0.0F : UiFont.width(badge, labelSize(18.0F), 2) + 12.0F;
        // The icon slot is the height minus 4, held between 12 and 22, while the glyph itself is
        // at most 14. For example, a 20 px button gets a 16 px slot and a 14 px icon.
        float iconWidth = icon == null ? 0.0F : Math.min(22.0F, Math.max(12.0F, height - 4.0F));
        float contentWidth = labelWidth + iconWidth + (badge == null ? 0.0F : badgeWidth + 8.0F);
        // The label, icon and badge widths are centred as one group, which moves the label left
        // when a badge is present.
        float startX = x + (width - contentWidth) / 2.0F;
        float centerY = y + height / 2.0F;
        if (icon != null) {
            float iconSize = Math.min(14.0F, iconWidth);
            UiIcons.draw(matrices, icon, startX, centerY - iconSize / 2.0F, iconSize, active ? Ui.withAlpha(textColor, 0.85F) : textColor);
            startX += iconWidth;
        }
        // The label may use the button width minus the icon and badge space plus 4 px before it is
        // trimmed.
        UiFont.draw(matrices, UiFont.trim(label.getString(), width - contentWidth + labelWidth + 4.0F, fontSize, 1), startX, centerY - UiFont.lineHeight(fontSize) / 2.0F, fontSize, 1, textColor, false);
        if (badge != null) {
            // The badge is pinned 10 px from the right edge, not placed after the label.
            float badgeX = x + width - 10.0F - badgeWidth;
            UiDraw.rounded(matrices, badgeX, centerY - 9.0F, badgeWidth, 18.0F, 9.0F, 0x59000000);
            UiDraw.rounded(matrices, badgeX + 1.0F, centerY - 8.0F, badgeWidth - 2.0F, 16.0F, 8.0F, 0x33FFFFFF);
            UiFont.drawCentered(matrices, badge, badgeX + badgeWidth / 2.0F, centerY - UiFont.lineHeight(10) / 2.0F + 1.0F, 10, 2, 0xFFC9C4DC, false);
        }
    }

    public static void slider(class_4587 matrices, int x, int y, int width, int height, class_2561 label, boolean active, float hover, float value) {
        // Drawn as a normal button with a thin track along its lower edge.
        button(matrices, x, y, width, height, label, active, hover);
        float trackX = x + 6.0F;
        float trackWidth = width - 12.0F;
        // The track sits 16% of the height, or at least 3 px, above the bottom, and is 12% of the
        // height thick, held between 2 and 3 px.
        float trackY = y + height - Math.max(3.0F, height * 0.16F);
        UiDraw.rounded(matrices, trackX, trackY, trackWidth, Math.max(2.0F, Math.min(3.0F, height * 0.12F)), 1.5F, Ui.withAlpha(0xFFFFFFFF, active ? 0.16F : 0.08F));
        // At least 2 px stays filled, so a zero value still shows a nub.
        float filled = Math.max(2.0F, trackWidth * Ui.clamp01(value));
        UiDraw.roundedGradient(matrices, trackX, trackY, filled, Math.max(2.0F, Math.min(3.0F, height * 0.12F)), 1.5F, active ? 0xFF6E3AFF : Ui.withAlpha(0xFF6E3AFF, 0.50F), active ? 0xFF8F5BFF : Ui.withAlpha(0xFF8F5BFF, 0.50F));
    }

    /**
     * Maps a control height to a font size: up to 18 gives 10, up to 24 gives 11, up to 30 gives
     * 12, and anything taller gives 13. A 20 px button gets 11.
     */
    public static int labelSize(float height) {
        if (height <= 18.0F) return 10;
        if (height <= 24.0F) return 11;
        if (height <= 30.0F) return 12;
        return 13;
    }

    public static void progress(class_4587 matrices, int x, int y, int width, float progress, boolean indeterminate) {
        float value = Ui.clamp01(progress);
        UiDraw.rounded(matrices, x, y, width, 4.0F, 2.0F, 0x59FFFFFF);
        if (indeterminate) {
            // The indeterminate segment is a quarter of the bar, at least 24 px, and swings on a
            // sine across the free space. With a 200 px bar it is 50 px long and its offset moves
            // between 0 and 150.
            float length = Math.max(24.0F, width / 4.0F);
            float offset = (float) ((Math.sin(time() * 1.4D) * 0.5D + 0.5D) * (width - length));
            UiDraw.roundedGradient(matrices, x + offset, y, length, 4.0F, 2.0F, 0xFF6E3AFF, 0xFF8F5BFF);
        } else {
            // The fill is never shorter than the 4 px bar height, so its rounded ends stay whole.
            float filled = Math.max(4.0F, value * width);
            UiDraw.roundedGradient(matrices, x, y, filled, 4.0F, 2.0F, 0xFF6E3AFF, 0xFF8F5BFF);
        }
    }
    public static float logo(class_4587 matrices, float centerX, float y, int size) {
        // The mark is 1.35 times the requested size, never under 18 px; the value is returned so
        // callers can lay out below it.
        float side = Math.max(18.0F, size * 1.35F);
        ensureMark();
        float x = centerX - side / 2.0F;
        if (markLoaded) {
            class_310 client = class_310.method_1551();
            client.method_1531().method_22813(MARK);
            // The region and texture sizes both equal side, so the whole image is scaled to side
            // by side.
            method_25290(matrices, Math.round(x), Math.round(y), 0.0F, 0.0F, Math.round(side), Math.round(side), Math.round(side), Math.round(side));
        } else {
            // Without the texture a rounded accent square of the same size takes its place.
            UiDraw.rounded(matrices, x, y, side, side, Math.max(4.0F, side * 0.18F), Ui.withAlpha(0xFF6E3AFF, 0.92F));
        }
        return side;
    }

    private static void ensureMark() {
        if (markAttempted)
            return;
        markAttempted = true;
        try (InputStream image = ClientTheme.class.getResourceAsStream("/assets/quavavio_autoconnect/textures/gui/logo.png")) {
            if (image == null)
                throw new IOException("Missing brand mark");
            class_1043 tex = new class_1043(class_1011.method_4309(image));
            tex.method_4527(true, false);
            class_310.method_1551().method_1531().method_4616(MARK, tex);
            markLoaded = true;
        } catch (Throwable error) {
            LogManager.getLogger("QuavaVio").warn("Cannot load brand mark", error);
        }
    }

    public static void chip(class_4587 matrices, float x, float y, float width, float height, float alpha) {
        // A translucent black base goes under the tinted fill, and both scale with the caller's
        // alpha.
        UiDraw.rounded(matrices, x, y, width, height, height / 2.0F, Ui.withAlpha(0x00000000, 0.35F * alpha));
        UiDraw.rounded(matrices, x, y, width, height, height / 2.0F, Ui.withAlpha(0x8A18132B, alpha));
    }

    public static void hudCard(class_4587 matrices, int x1, int y1, int x2, int y2, int original, float radius) {
        // A fully transparent colour is drawn as a plain rect, only when the area is non-empty,
        // and no card is drawn. x2 and y2 are corners here, while the card below takes a width and
        // height.
        if (((original >>> 24) & 0xFF) == 0) {
            if (x2 > x1 && y2 > y1)
                UiDraw.rect(matrices, x1, y1, x2, y2, original);
            return;
        }
        // Alpha is raised by 90 and capped at 230, so an input alpha of 128 becomes 218, about
        // 0.85 opacity.
        int alpha = Math.min(230, ((original >>> 24) & 0xFF) + 90);
        UiDraw.card(matrices, x1, y1, x2 - x1, y2 - y1, radius, Ui.withAlpha(0xBF130F22, alpha / 255.0F));
    }

    public static class_2561 brand() {
        class_5250 text = new class_2585("");
        String word = "QUAVAVIO";
        for (int i = 0; i < word.length(); i++) {
            int rgb = 0;
            for (int shift : new int[]{16, 8, 0}) {
                // Each channel is blended linearly from 0x7C3AED to 0xE9D5FF at i/10, so the
                // eleven letters run exactly from one colour to the other. At i = 5 the red
                // channel is round(124 × 0.5 + 233 × 0.5) = 179.
                rgb |= Math.round(((0x7C3AED >> shift) & 0xFF) * (1.0F - i / 10.0F) + ((0xE9D5FF >> shift) & 0xFF) * (i / 10.0F)) << shift;
            }
            text.method_10852(new class_2585(word.substring(i, i + 1)).method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(rgb)).method_10982(true)));
        }
        return text;
    }

    /**
     * Clears the helper caches and resets both texture flags, so the next draw loads the textures
     * again.
     */
    public static void invalidateCaches() {
        UiDraw.clear();
        UiFont.clear();
        UiIcons.clear();
        UiBlur.invalidate();
        backgroundAttempted = false;
        backgroundLoaded = false;
        markAttempted = false;
        markLoaded = false;
    }

    /**
     * Smoothed progress shown on the bar, eased toward the real completion.
     */
    private static float loadingDisplayed;

    /**
     * Written nowhere in the shown code.
     */
    private static long loadingCompletedAt;

    /**
     * Wall-clock time of the previous loading frame; zero before the first.
     */
    private static long loadingFrame;

    /**
     * When the overlay last appeared; drives the 450 ms fade-in.
     */
    private static long loadingAppeared;

    public static void loading(class_4587 matrices, int width, int height, class_2561 status, float completion, boolean indeterminate) {
        loading(matrices, width, height, status, completion, indeterminate, 0.0F);
    }
    public static void loading(class_4587 matrices, int width, int height, class_2561 status, float completion, boolean indeterminate, float reservedBottom) {
        long now = System.currentTimeMillis();
        // A gap over 500 ms since the last frame is treated as a new appearance, so the fade
        // restarts and the shown progress starts from zero.
        if (now - loadingFrame > 500L) {
            loadingAppeared = now;
            loadingDisplayed = 0.0F;
        }
        // The frame delta is capped at 0.1 s so one long frame cannot make the progress jump.
        float delta = loadingFrame == 0L ? 0.016F : Math.min(0.100F, (now - loadingFrame) / 1000.0F);
        loadingFrame = now;
        float target = indeterminate ? 0.0F : Ui.clamp01(completion);
        loadingDisplayed = Ui.approach(loadingDisplayed, target, 9.0F, delta);
        float in = Ui.clamp01((now - loadingAppeared) / 450.0F);
        double seconds = time();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        class_310 client = class_310.method_1551();
        boolean smooth = client.field_1772 != null && client.method_18506() == null;
        UiDraw.rect(matrices, 0, 0, width, height, 0xFF06030D);
        float zoom = 1.035F + 0.025F * (float) Math.sin(seconds * 0.250D);
        float cover = Math.max(width / 1280.0F, height / 720.0F);
        float scaledWidth = 1280.0F * cover;
        float scaledHeight = 720.0F * cover;
        float shiftX = (width - scaledWidth) / 2.0F;
        float shiftY = (height - scaledHeight) / 2.0F;
        if (loadBackground(client)) {
            RenderSystem.enableTexture();
            RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
            client.method_1531().method_22813(BACKGROUND);
            matrices.method_22903();
            // Scales the image about the point (640, 350) of its 1280x720 space: that point still
            // maps to shift + p × cover for any zoom, so the image pulses around that spot.
            matrices.method_22904(shiftX + 640.0F * cover * (1.0F - zoom), shiftY + 350.0F * cover * (1.0F - zoom), 0.0D);
            matrices.method_22905(cover * zoom, cover * zoom, 1.0F);
            method_25290(matrices, 0, 0, 0.0F, 0.0F, 1280, 720, 1280, 720);
            matrices.method_22909();
        }
        float progress = indeterminate ? 0.35F : loadingDisplayed;
        float beat = (float) (Math.pow(Math.max(0.0D, Math.sin(seconds * 3.1D)), 12.0D) + 0.6D * Math.pow(Math.max(0.0D, Math.sin(seconds * 3.1D - 0.7D)), 20.0D));
        float boltX = shiftX + 648.0F * cover;
        float boltY = shiftY + 325.0F * cover;
        float unit = height / 720.0F;
        float wide = width / 1280.0F;
        // Falling dust particles, fading in with the overlay.
        for (int i = 0; i < 55; i++) {
            float side = (3 + i % 4 * 2) * unit;
            // Each particle is 3, 5, 7 or 9 units square; its x spreads by golden-ratio steps and
            // sways by up to 8 units.
            float x = (float) (i * 0.618034D % 1.0D * width + Math.sin(seconds + i % 7) * 8.0D * unit);
            double fall = i * 0.754877D % 1.0D * 720.0D - seconds * (14 + i % 7 * 7);
            // fall goes negative over time, so the double modulo keeps it in [0, 720). Because y
            // shrinks as seconds grow, each particle moves up the screen and wraps back to the
            // bottom.
            float y = (float) ((fall % 720.0D + 720.0D) % 720.0D) * unit;
            // Opacity grows with y, so particles fade toward the top.
            UiDraw.rect(matrices, x, y, x + side, y + side, Ui.withAlpha(0xFFAA6EFF, 0.55F * (y / height) * in));
        }
        // Bottom haze behind the text and progress bar.
        float haze = height * 0.65F;
        int steps = 48;
        float step = (height - haze) / steps;
        for (int i = 0; i < steps; i++) {
            // 48 bands cover the lowest 35% of the screen, with opacity rising linearly from 0 to
            // 0.95.
            UiDraw.rect(matrices, 0, haze + i * step, width, haze + (i + 1) * step, Ui.withAlpha(0xFF070312, 0.95F * i / (steps - 1)));
        }

        float centre = width / 2.0F;
        float barWidth = Math.min(width * 0.75F, 960.0F * wide);
        float left = centre - barWidth / 2.0F;
        float tall = Math.max(8.0F, 22.0F * unit);
        // The bar sits at 89.2% of the height unless that leaves under 20 px plus reservedBottom
        // below it. At 720 px high, tall is 22 and the limits are 642.24 and 678, so it sits at
        // 642.24.
        float barY = Math.min(height * 0.892F, height - tall - 20.0F - reservedBottom);
        String description = status == null ? "Подготавливаем клиент…" : status.getString();
        float textY = barY - 4.0F;
        // The percentage comes from the smoothed value, so it counts up with the bar.
        String counter = indeterminate ? description : description + "  " + Math.round(loadingDisplayed * 100.0F) + "%";
        LoadingPixelFont.drawCentered(matrices, counter, centre, textY, width - 16.0F, Ui.withAlpha(0xFFFFFFFF, in));

        int count = 40;
        float blockStep = barWidth / count;
        // Block i is lit when i is below floor(progress × 40); at 0.5 blocks 0 to 19 are on.
        float full = indeterminate ? 0.0F : loadingDisplayed * count;
        // The eight-block window moves 22 blocks per second over 48 positions, so it slides fully
        // in at the left and fully out at the right before repeating.
        int sweep = (int) (seconds * 22.0D % (count + 8));
        for (int i = 0; i < count; i++) {
            float x = left + i * blockStep;
            boolean on = indeterminate ? i <= sweep && i > sweep - 8 : i < (int) full;
            float k = i / (float) (count - 1);
            // Lit blocks go from red 139 and green 70 at the left to 208 and 78 at the right, with
            // blue fixed at 248.
            int red = (int) (139.0F + 69.0F * k);
            int green = (int) (70.0F + 8.0F * k);
            int blue = 0xF8;
            int colour = 0xFF000000 | red << 16 | green << 8 | blue;
            UiDraw.rect(matrices, x, barY, x + blockStep - 1.0F, barY + tall, Ui.withAlpha(0xFF07030F, in));
            UiDraw.rect(matrices, x + 1.0F, barY + 1.0F, x + blockStep - 2.0F, barY + tall - 1.0F, on ? Ui.withAlpha(colour, in) : Ui.withAlpha(0xFFBEA0FF, 0.16F * in));
            // Lit blocks get a white strip along their top 22%, at least 1 px.
            if (on)
                UiDraw.rect(matrices, x + 1.0F, barY + 1.0F, x + blockStep - 2.0F, barY + 1.0F + Math.max(1.0F, tall * 0.22F), Ui.withAlpha(0xFFFFFFFF, 0.40F * in));
        }

        if (reservedBottom <= 0.0F) {
            String[] tips = {"Напиши /start: подарок и призы вайпа", "Позови друга через /ref и получи импакты", "Вайп каждое первое число, донат остаётся", "Рейд базы виден всему серверу"};
            // The tip changes every 4 seconds of wall-clock time, and only when nothing is
            // reserved at the bottom.
            String tip = tips[(int) (now / 4000L % tips.length)];
            LoadingPixelFont.drawCentered(matrices, tip, centre, height - 6.0F, width - 16.0F, Ui.withAlpha(0xFFC9B6EE, in));
        }
        // Короткое затемнение при появлении экрана.
        if (in < 1.0F) {
            // The black overlay's alpha drops from 255 to 0 as in goes from 0 to 1.
            UiDraw.rect(matrices, 0, 0, width, height, (int) (255.0F * (1.0F - in)) << 24);
        }
    }

    /**
     * The smooth font draws with a shadow; otherwise the pixel font is moved down 8 px and given a
     * width limit of 10000.
     */
    private static void centred(class_4587 matrices, boolean smooth, String text, float x, float y, int size, int weight, int color) {
        if (smooth) {
            UiFont.drawCentered(matrices, text, x, y, size, weight, color, true);
        } else {
            LoadingPixelFont.drawCentered(matrices, text, x, y + 8.0F, 10000.0F, color);
        }
    }
}
