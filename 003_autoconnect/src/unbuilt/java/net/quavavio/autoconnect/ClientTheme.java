/*
 * Static drawing helpers for a themed client UI: a full-screen backdrop, rounded buttons, sliders
 * and progress bars, a loading screen, a logo tile, HUD cards and a gradient brand word.
 * Everything is static and shares mutable state: one-shot texture-load flags for the backdrop and
 * logo, a rolling frame-time average that switches decorative motion off, and the loading bar's
 * smoothed value and completion timestamp. The backdrop and logo textures are read from the
 * classpath on first use and registered with the client's texture manager. Calling
 * invalidateCaches clears those flags so the next background or logo call loads them again.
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
     * Captured once at class initialisation; time() measures every animation phase from this
     * point.
     */
    private static final long START = System.nanoTime();
    /**
     * Each attempted flag makes its load run only once. A failed load is not retried until
     * invalidateCaches resets the flags.
     */
    private static boolean backgroundAttempted;
    private static boolean backgroundLoaded;
    private static boolean markAttempted;
    private static boolean markLoaded;
    /**
     * Frame-timing state for allowDecorativeMotion. Reduced effects start on when there are four
     * or fewer processors, until measured frames turn them off.
     */
    private static long lastEffectsFrame;
    private static double effectsFrameMs = 16.7d;
    private static boolean reducedEffects = Runtime.getRuntime().availableProcessors() <= 4;
    /**
     * Loading-bar state that persists between frames: the displayed fraction, the time it reached
     * completion, and the previous frame's wall-clock time.
     */
    private static float loadingDisplayed;
    private static long loadingCompletedAt;
    private static long loadingFrame;

    /**
     * Private, so the class is only used through its static methods.
     */
    private ClientTheme() {
    }

    /**
     * Seconds elapsed since START, as a fractional double used as the phase of the sine-based
     * animations.
     */
    public static double time() {
        return (System.nanoTime() - START) / 1_000_000_000.0D;
    }

    /**
     * True for every screen except class_408 and class_465 instances. A null screen also yields
     * true, because instanceof is false for null.
     */
    public static boolean menu(class_437 screen) {
        return !(screen instanceof class_408) && !(screen instanceof class_465);
    }

    public static void background(class_4587 matrices, int width, int height) {
        background(matrices, width, height, true);
    }

    public static void background(class_4587 matrices, int width, int height, boolean withParticles) {
        class_310 client = class_310.method_1551();
        double seconds = time();
        // Cover scaling for the 1280x720 image with a few percent of overscan, so the drift never
        // shows an edge. Example at 854x480: max(876.5/1280, 490.6/720) gives a scale of about
        // 0.685, so the image is about 877x493. That leaves roughly 11.5px per side horizontally
        // against a drift of at most 10.2px.
        float scale = Math.max((width * 1.024F + 2.0F) / 1280.0F, (height * 1.018F + 2.0F) / 720.0F);
        // Frame timing is sampled only when particles are requested. The loading screen passes
        // false, so its frames never change reducedEffects.
        boolean motion = withParticles && allowDecorativeMotion();
        float driftX = motion ? (float) Math.sin(seconds * 0.22D) * width * 0.012F : 0.0F;
        float driftY = motion ? (float) Math.cos(seconds * 0.17D) * height * 0.009F : 0.0F;
        if (loadBackground(client)) {
            RenderSystem.enableTexture();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.color4f(1, 1, 1, 1);
            client.method_1531().method_22813(BACKGROUND);
            // Push and pop keep the translate and scale from leaking into the caller's matrix
            // stack.
            matrices.method_22903();
            // Centres the scaled image on screen, then adds the slow sine or cosine drift.
            matrices.method_22904((width - 1280.0F * scale) / 2.0F + driftX, (height - 720.0F * scale) / 2.0F + driftY, 0.0D);
            matrices.method_22905(scale, scale, 1.0F);
            // Draws the whole 1280x720 texture at UV 0,0. The matrix applies the scaling.
            method_25290(matrices, 0, 0, 0.0F, 0.0F, 1280, 720, 1280, 720);
            matrices.method_22909();
        } else {
            // Fallback when the bundled image could not be loaded.
            UiDraw.verticalGradient(matrices, 0, 0, width, height, 0xFF0B0814, 0xFF140E26);
        }
        if (motion) {
            particles(matrices, width, height, seconds);
        }
        // A translucent dark wash is always drawn last, over the image or the gradient and the
        // particles.
        UiDraw.rect(matrices, 0, 0, width, height, 0x44070510);
    }

    public static void pauseBackground(class_4587 matrices, int width, int height) {
        UiDraw.rect(matrices, 0, 0, width, height, 0xB30A0812);
        UiDraw.rect(matrices, 0, 0, width, height, 0x40120820);
    }

    /**
     * Keeps an exponential moving average of frame time with weight 0.05. Gaps of 250ms or more
     * are skipped, so pauses and the first call do not skew it. The switch uses hysteresis: above
     * 28ms it turns effects off, below 19ms it turns them back on, and between those it keeps its
     * state. Example: a 40ms frame moves a 16.7ms average to 16.7 + 0.05 × 23.3 ≈ 17.9.
     */
    private static boolean allowDecorativeMotion() {
        long now = System.nanoTime();
        if (lastEffectsFrame != 0L) {
            double elapsed = (now - lastEffectsFrame) / 1_000_000.0D;
            if (elapsed < 250.0D) {
                effectsFrameMs += (elapsed - effectsFrameMs) * 0.05D;
                if (effectsFrameMs > 28.0D) reducedEffects = true;
                if (effectsFrameMs < 19.0D) reducedEffects = false;
            }
        }
        lastEffectsFrame = now;
        return !reducedEffects;
    }

    private static void particles(class_4587 matrices, int width, int height, double seconds) {
        // Ten dots spaced horizontally by the fractional part of i × 0.618. Dot 1 sits near 61.8%
        // of the width, give or take a 14px sine wobble.
        for (int i = 0; i < 10; i++) {
            double phase = i * 0.61803398875D;
            float x = (float) ((phase % 1.0D) * width + Math.sin(seconds * 0.55D + i) * 14.0D);
            // Vertical position wraps through % 1.0, so dots scroll down and reappear at the top.
            // The speed is 0.012, 0.016 or 0.020 screen heights per second, depending on i % 3.
            float y = (float) ((((i * 0.381966D) + seconds * (0.012D + (i % 3) * 0.004D)) % 1.0D) * height);
            // Alpha pulses between 0x30 and 0xA0 and is then scaled by 0.55 when drawn. Dots 0 and
            // 5 are the larger 2.4px ones.
            int alpha = 0x30 + (int) (0x70 * (0.5D + 0.5D * Math.sin(seconds * 1.8D + i)));
            float size = i % 5 == 0 ? 2.4F : 1.6F;
            UiDraw.rounded(matrices, x, y, size, size, size / 2.0F, Ui.withAlpha(0xFFB175FF, alpha / 255.0F * 0.55F));
        }
    }


    private static boolean loadBackground(class_310 client) {
        // Returns the cached outcome after the first attempt, whether that attempt succeeded or
        // failed.
        if (backgroundAttempted) return backgroundLoaded;
        backgroundAttempted = true;
        // Try-with-resources closes the stream on both success and failure. A missing resource
        // becomes an IOException so that it takes the same logging path.
        try (InputStream image = ClientTheme.class.getResourceAsStream("/assets/quavavio_autoconnect/textures/gui/background.png")) {
            if (image == null) throw new IOException("Missing bundled background");
            class_1011 native_ = class_1011.method_4309(image);
            class_1043 texture = new class_1043(native_);
            texture.method_4527(true, false);
            // Registers the decoded image under the BACKGROUND identifier, which background then
            // binds each frame.
            client.method_1531().method_4616(BACKGROUND, texture);
            backgroundLoaded = true;
        } catch (Exception error) {
            // Any failure is logged once and leaves backgroundLoaded false, so the gradient
            // fallback is used from then on.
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

    /** Rounded button; style 1 is accent, 2 danger, 3 gradient, anything else the default surface. */
    public static void button(class_4587 matrices, int x, int y, int width, int height, class_2561 label, boolean active, float hover, int style, UiIcons.Icon icon, String badge) {
        // The radius is capped at half the height, which makes short buttons full pills, and never
        // exceeds 19.
        float radius = Math.min(height / 2.0F, 19.0F);
        // Hover is clamped to 0..1 before easing, so out-of-range hover values cannot overshoot
        // the colour mixes.
        float eased = Ui.easeOutCubic(Ui.clamp01(hover));
        int textColor;
        switch (style) {
            case 1 -> {
                // The accent intensity grows from 0.35 to 1.0 with hover. Inactive buttons get a
                // fixed 0.20.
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
                // The default style mixes both its border and its inner fill from their resting
                // colours to their hover colours by the eased hover.
                int fill = Ui.mix(0xA60E0B19, 0x63201A33, eased);
                UiDraw.rounded(matrices, x, y, width, height, radius, Ui.mix(0x1FFFFFFF, 0x33FFFFFF, eased));
                UiDraw.rounded(matrices, x + 1.0F, y + 1.0F, width - 2.0F, height - 2.0F, radius - 1.0F, fill);
                textColor = Ui.mix(0xFFC9C4DC, 0xFFF5F2FF, eased);
            }
        }
        // The disabled overlay and grey text override whatever text colour the style chose.
        if (!active) {
            UiDraw.rounded(matrices, x, y, width, height, radius, 0x66000000);
            textColor = 0xFF9690B0;
        }
        int fontSize = labelSize(height);
        float labelWidth = UiFont.width(label.getString(), fontSize, 1);
        // A badge pill is measured with the font size for an 18px height plus 12px padding. The
        // icon slot is height − 4, clamped to 12..22.
        float badgeWidth = badge == null ? 0.0F : UiFont.width(badge, labelSize(18.0F), 2) + 12.0F;
        float iconWidth = icon == null ? 0.0F : Math.min(22.0F, Math.max(12.0F, height - 4.0F));
        // Icon, label and badge (with an 8px gap) are summed so that icon and label are centred as
        // a group, leaving room for the right-aligned badge.
        float contentWidth = labelWidth + iconWidth + (badge == null ? 0.0F : badgeWidth + 8.0F);
        float startX = x + (width - contentWidth) / 2.0F;
        float centerY = y + height / 2.0F;
        if (icon != null) {
            // The icon is drawn at most 14px even when its slot is wider. The label then starts
            // after the full slot.
            float iconSize = Math.min(14.0F, iconWidth);
            UiIcons.draw(matrices, icon, startX, centerY - iconSize / 2.0F, iconSize, active ? Ui.withAlpha(textColor, 0.85F) : textColor);
            startX += iconWidth;
        }
        // The label is trimmed to the space left after the icon and badge, plus 4px. Example: a
        // 200px-wide button with a 60px label, a 14px icon and no badge allows 200 − 74 + 60 + 4 =
        // 190px.
        UiFont.draw(matrices, UiFont.trim(label.getString(), width - contentWidth + labelWidth + 4.0F, fontSize, 1), startX, centerY - UiFont.lineHeight(fontSize) / 2.0F, fontSize, 1, textColor, false);
        if (badge != null) {
            // The badge is right-aligned 10px inside the button's edge as an 18px-tall pill, drawn
            // with a darker outer layer and a lighter inner layer.
            float badgeX = x + width - 10.0F - badgeWidth;
            UiDraw.rounded(matrices, badgeX, centerY - 9.0F, badgeWidth, 18.0F, 9.0F, 0x59000000);
            UiDraw.rounded(matrices, badgeX + 1.0F, centerY - 8.0F, badgeWidth - 2.0F, 16.0F, 8.0F, 0x33FFFFFF);
            UiFont.drawCentered(matrices, badge, badgeX + badgeWidth / 2.0F, centerY - UiFont.lineHeight(10) / 2.0F + 1.0F, 10, 2, 0xFFC9C4DC, false);
        }
    }

    /** Button with a thin value track along its bottom edge. */
    public static void slider(class_4587 matrices, int x, int y, int width, int height, class_2561 label, boolean active, float hover, float value) {
        button(matrices, x, y, width, height, label, active, hover);
        // The track is inset 6px on each side and sits near the bottom edge. Its thickness is 12%
        // of the height, clamped to 2..3px.
        float trackX = x + 6.0F;
        float trackWidth = width - 12.0F;
        float trackY = y + height - Math.max(3.0F, height * 0.16F);
        UiDraw.rounded(matrices, trackX, trackY, trackWidth, Math.max(2.0F, Math.min(3.0F, height * 0.12F)), 1.5F, Ui.withAlpha(0xFFFFFFFF, active ? 0.16F : 0.08F));
        // At least 2px is filled, so a value of 0 still shows a stub. The value is clamped to
        // 0..1.
        float filled = Math.max(2.0F, trackWidth * Ui.clamp01(value));
        UiDraw.roundedGradient(matrices, trackX, trackY, filled, Math.max(2.0F, Math.min(3.0F, height * 0.12F)), 1.5F, active ? 0xFF6E3AFF : Ui.withAlpha(0xFF6E3AFF, 0.5F), active ? 0xFF8F5BFF : Ui.withAlpha(0xFF8F5BFF, 0.5F));
    }

    /**
     * Maps button height to font size. Example: a 20px button uses size 11, and anything taller
     * than 30px uses 13.
     */
    public static int labelSize(float height) {
        if (height <= 18.0F) return 10;
        if (height <= 24.0F) return 11;
        if (height <= 30.0F) return 12;
        return 13;
    }

    public static void progress(class_4587 matrices, int x, int y, int width, float progress, boolean indeterminate) {
        float value = Ui.clamp01(progress);
        UiDraw.rounded(matrices, x, y, width, 4, 2, 0x59FFFFFF);
        if (indeterminate) {
            // The indeterminate segment is a quarter of the width but at least 24px. A sine wave
            // sweeps it back and forth across width − length, with a period of about 4.5 seconds.
            float length = Math.max(24.0F, width / 4.0F);
            float offset = (float) ((Math.sin(time() * 1.4D) * 0.5D + 0.5D) * (width - length));
            UiDraw.roundedGradient(matrices, x + offset, y, length, 4, 2, 0xFF6E3AFF, 0xFF8F5BFF);
            return;
        }
        // Determinate bars show at least 4px, matching the bar's rounded height.
        float filled = Math.max(4.0F, value * width);
        UiDraw.roundedGradient(matrices, x, y, filled, 4, 2, 0xFF6E3AFF, 0xFF8F5BFF);
    }


    /** Loading background with status text and a bottom progress bar. */
    public static void loading(class_4587 matrices, int width, int height, class_2561 status, float completion, boolean indeterminate) {
        loading(matrices, width, height, status, completion, indeterminate, 0.0f);
    }

    public static void loading(class_4587 matrices, int width, int height, class_2561 status, float completion, boolean indeterminate, float reservedBottom) {
        background(matrices, width, height, false);
        long now = System.currentTimeMillis();
        // Frame delta in seconds, capped at 0.1 so a stall does not make the bar leap. The first
        // frame assumes 0.016.
        float delta = loadingFrame == 0L ? 0.016f : Math.min(0.100f, (now - loadingFrame) / 1000.0f);
        loadingFrame = now;
        // An indeterminate load parks the bar at 35%.
        float target = indeterminate ? 0.35f : Ui.clamp01(completion);
        // The completion time is set once the target first reaches 0.999 and is cleared if the
        // target drops back or turns indeterminate. The fade therefore restarts if loading
        // resumes.
        if (indeterminate) loadingCompletedAt = 0L;
        else if (loadingCompletedAt == 0L && target >= 0.999f) loadingCompletedAt = now;
        else if (loadingCompletedAt != 0L && target < 0.999f) loadingCompletedAt = 0L;
        // The displayed fraction is moved toward the target by Ui.approach, using rate 9 and the
        // clamped frame delta.
        loadingDisplayed = Ui.approach(loadingDisplayed, target, 9.0f, delta);
        float fade = 1.0f;
        // After completion the overlay, bar and text fade out over 250ms. Example: 125ms after
        // completion, fade is 0.5.
        if (loadingCompletedAt != 0L) fade = 1.0f - Ui.clamp01((now - loadingCompletedAt) / 250.0f);
        UiDraw.verticalGradient(matrices, 0.0f, height * 0.5f, width, height, Ui.withAlpha(0xFF0A0812, 0.0f), Ui.withAlpha(0xFF0A0812, 0.85f * fade));
        float rawDensity = height / 450.0f;
        float density = rawDensity < 0.78f ? 0.78f : rawDensity > 1.12f ? 1.12f : rawDensity;
        float logoBottom = 8.0f;
        // The bar is the bottom 3px strip: a dim full-width track plus a gradient fill
        // proportional to the smoothed fraction.
        float barY = height - 3f;
        UiDraw.rect(matrices, 0.0f, barY, width, height, Ui.withAlpha(0xFFC9C4DC, 0.16f * fade));
        if (loadingDisplayed > 0.001f) {
            float filled = width * loadingDisplayed;
            UiDraw.verticalGradient(matrices, 0.0f, barY, filled, height, Ui.withAlpha(0xFF8F5BFF, 0.42f * fade), Ui.withAlpha(0xFF6E3AFF, 0.72f * fade));
        }
        String description = status == null ? "Подготавливаем клиент…" : status.getString();
        // The percentage shows the smoothed value rather than the raw completion, and it is
        // omitted for indeterminate loads.
        String percent = indeterminate ? "" : "  " + Math.round(loadingDisplayed * 100.0f) + "%";
        // The text sits at least 5px above the bar, or higher when the caller reserves bottom
        // space.
        float textY = barY - Math.max(5f, reservedBottom);

        // With no overlay and a ready text renderer, draw with the vanilla font;
        // otherwise use the pixel font, then the canvas font.
        class_310 client = class_310.method_1551();
        if (client.method_18506() == null && client.field_1772 != null) {
            // The description is trimmed to leave room for the percentage plus a 16px margin.
            // Math.max keeps the trim width from going negative on very narrow screens.
            String label = client.field_1772.method_27523(description, Math.max(0, width - client.field_1772.method_1727(percent) - 16)) + percent;
            client.field_1772.method_1720(matrices, label, (width - client.field_1772.method_1727(label)) / 2.0f, textY - (float) client.field_1772.field_2000, Ui.withAlpha(0xFFF5F2FF, 0.94f * fade));
        } else {
            String label = description + percent;
            // The pixel font returns false when it cannot draw, and only then is UiFont used.
            if (!LoadingPixelFont.drawCentered(matrices, label, width / 2.0f, textY, width - 16.0f, Ui.withAlpha(0xFFF5F2FF, 0.94f * fade))) {
                UiFont.drawCentered(matrices, label, width / 2.0f, textY - UiFont.lineHeight(10), 10, 1, Ui.withAlpha(0xFFF5F2FF, 0.94f * fade), false);
            }
        }
    }

    /** Draws the brand mark, or a rounded tile if it cannot be loaded; returns its side length. */
    public static float logo(class_4587 matrices, float centerX, float y, int size) {
        // The side is 1.35 times the requested size, but at least 18. Example: size 32 gives 43.2,
        // drawn as a 43px square.
        float side = Math.max(18.0F, size * 1.35F);
        ensureMark();
        float x = centerX - side / 2.0F;

        if (markLoaded) {
            class_310 client = class_310.method_1551();
            client.method_1531().method_22813(MARK);
            // Coordinates are rounded because the blit takes ints. Passing the drawn size as the
            // texture size maps the whole image onto the square.
            method_25290(matrices, Math.round(x), Math.round(y), 0F, 0F,
                    Math.round(side), Math.round(side), Math.round(side), Math.round(side));
        } else {
            UiDraw.rounded(matrices, x, y, side, side, Math.max(4F, side * 0.18f), Ui.withAlpha(0xFF6E3AFF, 0.92F));
        }

        return side;
    }

    /**
     * Same one-shot load as loadBackground, but it catches Throwable and writes to the logo flags.
     */
    private static void ensureMark() {
        if (markAttempted) return;
        markAttempted = true;
        try (InputStream image = ClientTheme.class.getResourceAsStream(
                "/assets/quavavio_autoconnect/textures/gui/logo.png")) {
            if (image == null) throw new IOException("Missing brand mark");
            class_1011 native_ = class_1011.method_4309(image);
            class_1043 tex = new class_1043(native_);
            tex.method_4527(true, false);
            class_310.method_1551().method_1531().method_4616(MARK, tex);
            markLoaded = true;
        } catch (Throwable error) {
            LogManager.getLogger("QuavaVio").warn("Cannot load brand mark", error);
        }
    }

    public static void chip(class_4587 matrices, float x, float y, float width, float height, float alpha) {
        // A shadow layer first, then the fill, both pill-shaped and both scaled by alpha.
        UiDraw.rounded(matrices, x, y, width, height, height / 2.0F, Ui.withAlpha(0x000000, 0.35F * alpha));
        UiDraw.rounded(matrices, x, y, width, height, height / 2.0F, Ui.withAlpha(0x8A18132B, alpha));
    }

    /**
     * Takes corner coordinates, not width and height. A colour with zero alpha only draws a plain
     * rect, and only when the box is non-empty.
     */
    public static void hudCard(class_4587 matrices, int x1, int y1, int x2, int y2, int original, float radius) {
        if (((original >>> 24) & 0xFF) == 0) {
            if (x2 > x1 && y2 > y1) UiDraw.rect(matrices, x1, y1, x2, y2, original);
            return;
        }
        // Otherwise the alpha is raised by 0x5A and capped at 0xE6. Example: 0x40 becomes 0x9A,
        // about 0.60 opacity, applied to a fixed dark card colour.
        int alpha = Math.min(0xE6, ((original >>> 24) & 0xFF) + 0x5A);
        UiDraw.card(matrices, x1, y1, x2 - x1, y2 - y1, radius, Ui.withAlpha(0xBF130F22, alpha / 255.0F));
    }

    public static class_2561 brand() {
        class_5250 text = new class_2585("");
        String word = "QUAVAVIO";
        // Each of the 11 letters gets a colour interpolated per channel by i / 10, so the last
        // letter lands exactly on the end colour. Example: at i = 5 the red channel is round(124 ×
        // 0.5 + 233 × 0.5) = 179. Every letter is bold.
        for (int i = 0; i < word.length(); i++) {
            int rgb = 0;
            for (int shift : new int[]{16, 8, 0}) {
                rgb |= Math.round(((0x7C3AED >> shift) & 0xFF) * (1.0F - i / 10.0F) + ((0xE9D5FF >> shift) & 0xFF) * (i / 10.0F)) << shift;
            }
            text.method_10852(new class_2585(word.substring(i, i + 1)).method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(rgb)).method_10982(true)));
        }
        return text;
    }

    /** Drops cached textures and glyphs so they are rebuilt on next use. */
    public static void invalidateCaches() {
        UiDraw.clear();
        UiFont.clear();
        UiIcons.clear();
        UiBlur.invalidate();
        // Resetting both flag pairs makes the next background and logo calls reload their textures
        // from the classpath.
        backgroundAttempted = false;
        backgroundLoaded = false;
        markAttempted = false;
        markLoaded = false;
    }

}
