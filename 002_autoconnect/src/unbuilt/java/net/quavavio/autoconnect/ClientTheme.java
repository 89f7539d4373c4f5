/*
 * Draws the client's themed UI: a slowly drifting cover background with pulsing particles (or a
 * gradient fallback), a blurred pause backdrop, rounded buttons, sliders, progress bars, the
 * gradient logo and HUD cards. The loading screen smooths displayed progress toward a target and
 * fades out 250 ms after completion; it keeps this animation state in static fields shared by
 * every caller. Bundled textures are registered lazily under fixed identifiers. Attempt and loaded
 * flags make a failed load happen only once, until invalidateCaches clears them together with the
 * UiDraw, UiFont, UiIcons and UiBlur caches.
 */
package net.quavavio.autoconnect;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;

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

/**
 * Extends class_332 so the inherited static method_25290 textured-quad draw can be called
 * unqualified from the static methods below.
 */
public final class ClientTheme extends class_332 {
    private static final ClientTheme INSTANCE = new ClientTheme();
    private static final class_2960 BACKGROUND = new class_2960("quavavio_autoconnect", "textures/gui/background.png");
    private static final class_2960 SPLASH_LABEL = new class_2960("quavavio_autoconnect", "textures/gui/loading-label.png");
    /**
     * Captured once at class initialisation; time() measures seconds from here to drive every
     * animation phase.
     */
    private static final long START = System.nanoTime();
    /**
     * Each texture has an "attempted" flag that stops repeated load attempts after a failure, and
     * a "loaded" flag that decides whether the texture may be bound.
     */
    private static boolean backgroundAttempted;
    private static boolean backgroundLoaded;
    private static boolean splashLabelAttempted;
    private static boolean splashLabelLoaded;
    /**
     * Smoothed progress fraction actually drawn (0 to 1). It eases toward the target each frame.
     */
    private static float loadingDisplayed;
    /**
     * Epoch ms when the determinate target first reached 100%, or 0 while it has not. Drives the
     * fade-out.
     */
    private static long loadingCompletedAt;
    /**
     * Epoch ms of the previous loading frame, or 0 before the first, used to compute frame delta.
     */
    private static long loadingFrame;

    private ClientTheme() {
    }

    public static double time() {
        return (System.nanoTime() - START) / 1_000_000_000.0;
    }

    /**
     * A null screen also counts as a menu, because instanceof is false for null.
     */
    public static boolean menu(class_437 screen) {
        return !(screen instanceof class_408) && !(screen instanceof class_465);
    }

    public static void background(class_4587 matrices, int width, int height) {
        class_310 client = class_310.method_1551();
        double seconds = time();
        // Cover scaling of the 1280x720 image with a 2.4%/1.8% overscan plus 2 px, so the drift
        // never exposes an edge. At 854x480 the scale is max(876.5/1280, 490.6/720) ≈ 0.685, so
        // the image is about 876 px wide: 11 px of slack per side against a maximum drift of
        // 854*0.012 ≈ 10 px.
        float scale = Math.max((width * 1.024f + 2f) / 1280f, (height * 1.018f + 2f) / 720f);
        float driftX = (float) Math.sin(seconds * 0.22) * width * 0.012f;
        float driftY = (float) Math.cos(seconds * 0.17) * height * 0.009f;
        if (loadBackground(client)) {
            RenderSystem.enableTexture();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.color4f(1f, 1f, 1f, 1f);
            client.method_1531().method_22813(BACKGROUND);
            // Push and pop keep the translate and scale from leaking into the particles and
            // overlay drawn afterwards.
            matrices.method_22903();
            matrices.method_22904((width - 1280f * scale) / 2f + driftX, (height - 720f * scale) / 2f + driftY, 0);
            matrices.method_22905(scale, scale, 1f);
            method_25290(matrices, 0, 0, 0f, 0f, 1280, 720, 1280, 720);
            matrices.method_22909();
        } else {
            UiDraw.verticalGradient(matrices, 0, 0, width, height, 0xFF0B0A10, 0xFF131020);
        }
        particles(matrices, width, height, seconds);
        // The dim overlay goes on last so it tints the image and particles alike.
        UiDraw.rect(matrices, 0, 0, width, height, 0x44070510);
    }

    public static void pauseBackground(class_4587 matrices, int width, int height) {
        // Captures every call; until the blur reports ready, the full animated background is drawn
        // instead.
        UiBlur.capture(width, height);
        if (!UiBlur.ready()) {
            background(matrices, width, height);
            return;
        }
        UiBlur.draw(matrices, width, height, 0x730A0812);
        // Darkens only the lower 45% of the screen, from transparent at mid-height to about 65%
        // opacity at the bottom.
        UiDraw.verticalGradient(matrices, 0, height * 0.55f, width, height, 0x000A0812, 0xA60A0812);
    }

    private static void particles(class_4587 matrices, int width, int height, double seconds) {
        // Golden-ratio steps spread 22 particles evenly across the width. y wraps through %1.0 at
        // one of three speeds chosen by i%3. Alpha pulses between 48 and 160, then is scaled by
        // 0.55. Every fifth particle is drawn larger.
        for (int i = 0; i < 22; i++) {
            double phase = i * 0.61803398875;
            float x = (float) ((phase % 1.0) * width + Math.sin(seconds * 0.55 + i) * 14.0);
            float y = (float) (((i * 0.381966 + seconds * (0.012 + (i % 3) * 0.004)) % 1.0) * height);
            int alpha = 48 + (int) (112 * (0.5 + 0.5 * Math.sin(seconds * 1.8 + i)));
            float size = i % 5 == 0 ? 2.4f : 1.6f;
            UiDraw.rounded(matrices, x, y, size, size, size / 2f, Ui.withAlpha(0xFFB175FF, alpha / 255f * 0.55f));
        }
    }

    private static boolean loadBackground(class_310 client) {
        // Only the first call reads the resource; later calls return the cached result, even a
        // failure, until invalidateCaches.
        if (backgroundAttempted) {
            return backgroundLoaded;
        }
        backgroundAttempted = true;
        try (InputStream image = ClientTheme.class.getResourceAsStream("/assets/quavavio_autoconnect/textures/gui/background.png")) {
            if (image == null) {
                // A missing resource is turned into an exception so it is logged through the same
                // warning as a decode failure.
                throw new IOException("Missing bundled background");
            }
            client.method_1531().method_4616(BACKGROUND, new class_1043(class_1011.method_4309(image)));
            backgroundLoaded = true;
        } catch (Exception error) {
            LogManager.getLogger("QuavaVio").warn("Cannot load bundled background", error);
        }
        return backgroundLoaded;
    }

    public static void panel(class_4587 matrices, int left, int top, int width, int height) {
        UiDraw.card(matrices, left, top, width, height, 12f, 0xA612101C);
    }

    /**
     * Plain variant: default style 0, with no icon and no badge.
     */
    public static void button(class_4587 matrices, int x, int y, int width, int height,
                              class_2561 label, boolean active, float hover) {
        button(matrices, x, y, width, height, label, active, hover, 0, null, null);
    }

    public static void button(class_4587 matrices, int x, int y, int width, int height,
                              class_2561 label, boolean active, float hover, int style,
                              UiIcons.Icon icon, String badge) {
        // Radius is capped at half the height (a pill shape) and at 19 px. Style 1 draws the
        // accent fill and style 2 the danger fill; any other value gets the default two-layer
        // border and fill mixed by hover.
        float radius = Math.min(height / 2f, 19f);
        float eased = Ui.easeOutCubic(Ui.clamp01(hover));
        int textColor;
        switch (style) {
            case 1:
                UiDraw.accent(matrices, x, y, width, height, radius, active ? 0.35f + eased * 0.65f : 0.20f);
                textColor = 0xFFFFFFFF;
                break;
            case 2:
                float lift = eased * 0.12f;
                UiDraw.danger(matrices, x, y, width, height, radius);
                UiDraw.rounded(matrices, x + 1f, y + 1f, width - 2f, height - 2f, radius - 1f,
                        Ui.withAlpha(0xFFFF8585, lift * 0.18f));
                textColor = 0xFFFF8585;
                break;
            default:
                int fill = Ui.mix(0xA612101C, 0x63201A33, eased);
                UiDraw.rounded(matrices, x, y, width, height, radius, Ui.mix(0x14FFFFFF, 0x26FFFFFF, eased));
                UiDraw.rounded(matrices, x + 1f, y + 1f, width - 2f, height - 2f, radius - 1f, fill);
                textColor = Ui.mix(0xFFC9C2DD, 0xFFF4F0FF, eased);
                break;
        }
        if (!active) {
            // The inactive overlay is drawn after the style fill, so it darkens every style the
            // same way and forces grey text.
            UiDraw.rounded(matrices, x, y, width, height, radius, 0x66000000);
            textColor = 0xFF9CA3AF;
        }
        int fontSize = labelSize(height);
        float labelWidth = UiFont.width(label.getString(), fontSize, 1);
        float badgePreferredWidth = badge == null ? 0f : UiFont.width(badge, labelSize(18), 2) + 12f;
        // Icon slot is height-4 clamped to 12..22 px, but the glyph is drawn at no more than 14
        // px. For example, height 20 gives a 16 px slot, a 14 px icon and a 2 px gap before the
        // label.
        float iconPreferredWidth = icon == null ? 0f : Math.min(22f, Math.max(12f, height - 4f));
        float contentWidth = labelWidth + iconPreferredWidth + (badge == null ? 0f : badgePreferredWidth + 8f);
        // Label, icon and badge widths are centred as one group, yet the badge itself is pinned 10
        // px from the right edge.
        float startX = x + (width - contentWidth) / 2f;
        float centerY = y + height / 2f;
        if (icon != null) {
            float iconSize = Math.min(14f, iconPreferredWidth);
            UiIcons.draw(matrices, icon, startX, centerY - iconSize / 2f, iconSize, active ? Ui.withAlpha(textColor, 0.85f) : textColor);
            startX += iconPreferredWidth;
        }
        // Trim width is the label width plus the remaining slack plus 4 px. For example, a 200 px
        // button with an 80 px label and no icon or badge allows 124 px and starts the text 60 px
        // in.
        UiFont.draw(matrices, UiFont.trim(label.getString(), width - contentWidth + labelWidth + 4f,
                fontSize, 1), startX, centerY - UiFont.lineHeight(fontSize) / 2f,
                fontSize, 1, textColor, false);
        if (badge != null) {
            float badgeX = x + width - 10f - badgePreferredWidth;
            UiDraw.rounded(matrices, badgeX, centerY - 9f, badgePreferredWidth, 18f, 9f, 0x59000000);
            UiDraw.rounded(matrices, badgeX + 1f, centerY - 8f, badgePreferredWidth - 2f, 16f, 8f, 0x33FFFFFF);
            UiFont.drawCentered(matrices, badge, badgeX + badgePreferredWidth / 2f,
                    centerY - UiFont.lineHeight(10) / 2f + 1f, 10, 2, 0xFFC9C2DD, false);
        }
    }

    public static void slider(class_4587 matrices, int x, int y, int width, int height,
                              class_2561 label, boolean active, float hover, float value) {
        button(matrices, x, y, width, height, label, active, hover);
        float trackX = x + 6f;
        float trackWidth = width - 12f;
        // The track sits inside the button's bottom edge with a 6 px side inset and a height of
        // 2..3 px. The fill is at least 2 px wide, so a value of 0 still shows a stub.
        float trackY = y + height - Math.max(3f, height * 0.16f);
        UiDraw.rounded(matrices, trackX, trackY, trackWidth, Math.max(2f, Math.min(3f, height * 0.12f)), 1.5f,
                Ui.withAlpha(0xFFFFFFFF, active ? 0.16f : 0.08f));
        float filled = Math.max(2f, trackWidth * Ui.clamp01(value));
        UiDraw.roundedGradient(matrices, trackX, trackY, filled, Math.max(2f, Math.min(3f, height * 0.12f)), 1.5f,
                active ? 0xFF6E3AFF : Ui.withAlpha(0xFF6E3AFF, 0.5f), active ? 0xFF8F5BFF : Ui.withAlpha(0xFF8F5BFF, 0.5f));
    }

    /**
     * Font size steps by button height: up to 18 gives 10, up to 24 gives 11, up to 30 gives 12,
     * and anything taller gives 13.
     */
    public static int labelSize(float height) {
        if (height <= 18f) return 10;
        if (height <= 24f) return 11;
        if (height <= 30f) return 12;
        return 13;
    }

    public static void progress(class_4587 matrices, int x, int y, int width, float progress, boolean indeterminate) {
        float value = Ui.clamp01(progress);
        UiDraw.rounded(matrices, x, y, width, 4f, 2f, 0x59FFFFFF);
        if (indeterminate) {
            // Indeterminate mode slides a segment (at least 24 px or a quarter of the width) back
            // and forth between x and x+width-length. Determinate fill is at least 4 px so it
            // matches the 2 px corner radius.
            float length = Math.max(24f, width / 4f);
            float offset = (float) ((Math.sin(time() * 1.4) * 0.5 + 0.5) * (width - length));
            UiDraw.roundedGradient(matrices, x + offset, y, length, 4f, 2f, 0xFF6E3AFF, 0xFF8F5BFF);
            return;
        }
        float filled = Math.max(4f, value * width);
        UiDraw.roundedGradient(matrices, x, y, filled, 4f, 2f, 0xFF6E3AFF, 0xFF8F5BFF);
    }

    public static void loading(class_4587 matrices, int width, int height, class_2561 status,
                               float completion, boolean indeterminate) {
        loading(matrices, width, height, status, completion, indeterminate, 0f);
    }

    public static void loading(class_4587 matrices, int width, int height, class_2561 status,
                               float completion, boolean indeterminate, float reservedBottom) {
        background(matrices, width, height);
        long now = System.currentTimeMillis();
        // The first frame assumes 16 ms. Later deltas are capped at 0.1 s so a stall does not make
        // the displayed progress jump.
        float delta = loadingFrame == 0L ? 0.016f : Math.min(0.1f, (now - loadingFrame) / 1000f);
        loadingFrame = now;
        // Indeterminate loads ease toward a fixed 35%. The completion stamp is set once the target
        // reaches 99.9% and is cleared if it drops back, which restarts the fade.
        float target = indeterminate ? 0.35f : Ui.clamp01(completion);
        if (loadingCompletedAt == 0L && !indeterminate && target >= 0.999f) loadingCompletedAt = now;
        if (loadingCompletedAt != 0L && !indeterminate && target < 0.999f) loadingCompletedAt = 0L;
        loadingDisplayed = Ui.approach(loadingDisplayed, target, 9f, delta);
        float fade = 1f;
        if (loadingCompletedAt != 0L) {
            fade = 1f - Ui.clamp01((now - loadingCompletedAt) / 250f);
            // After 250 ms fully faded, only the background remains.
            if (fade <= 0f) return;
        }
        UiDraw.verticalGradient(matrices, 0, height * 0.5f, width, height,
                Ui.withAlpha(0xFF0A0812, 0f), Ui.withAlpha(0xFF0A0812, 0.85f * fade));
        float rawDensity = height / 450f;
        // Density is height/450 clamped to 0.78..1.12. For example, height 720 gives 1.6, clamped
        // to 1.12, for a 34 px logo. The logo top works out to max(0.24*height, 8).
        float density = rawDensity < 0.78f ? 0.78f : rawDensity > 1.12f ? 1.12f : rawDensity;
        int logoSize = Math.max(18, Math.round(30f * density));
        float logoY = Math.min(Math.max(height * 0.24f, 8f), Math.max(8f, height * 0.42f));
        logo(matrices, width / 2f, logoY, logoSize);
        float logoBottom = logoY + UiFont.lineHeight(logoSize);
        float barHeight = Math.max(4f, Math.round(6f * density));
        float barWidth = Math.min(360f * density, width - 48f);
        float barX = (width - barWidth) / 2f;
        float barY = height - 48f * density - barHeight - reservedBottom;
        float lowestBarY = height - barHeight - reservedBottom - 6f;
        float highestBarY = logoBottom + 26f * density;
        // If the preferred bar position would crowd the logo, the bar moves down to 26*density
        // below it. It never goes lower than 6 px above the reserved bottom area.
        if (barY < highestBarY) {
            barY = Math.min(highestBarY, lowestBarY);
        }
        UiDraw.rounded(matrices, barX, barY, barWidth, barHeight, barHeight / 2f, Ui.withAlpha(0xFFFFFFFF, 0.14f * fade));
        if (loadingDisplayed > 0.001f) {
            // Three widening translucent layers behind the fill form a soft glow.
            for (int step = 3; step >= 1; step--) {
                UiDraw.rounded(matrices, barX - step, barY - step, barWidth * loadingDisplayed + step * 2f,
                        barHeight + step * 2f, barHeight / 2f + step, Ui.withAlpha(0x737B42F6, 0.05f * fade));
            }
            UiDraw.roundedGradient(matrices, barX, barY, Math.max(barHeight, barWidth * loadingDisplayed), barHeight,
                    barHeight / 2f, Ui.withAlpha(0xFF6E3AFF, fade), Ui.withAlpha(0xFF8F5BFF, fade));
        }
        int textSize = Math.max(11, Math.round(13f * density));
        int percent = Math.round(loadingDisplayed * 100f);
        String percentText = indeterminate ? "" : percent + "%";
        float percentWidth = percentText.isEmpty() ? 0f : UiFont.width(percentText, textSize, 1);
        float textY = barY - 8f * density - UiFont.lineHeight(textSize);
        if (status != null) {
            // Status is trimmed to leave room for the right-aligned percentage plus a 12 px gap.
            String label = UiFont.trim(status.getString(), barWidth - percentWidth - 12f, textSize, 1);
            UiFont.draw(matrices, label, barX, textY, textSize, 1, Ui.withAlpha(0xFFF4F0FF, 0.92f * fade), false);
        }
        if (!percentText.isEmpty()) {
            UiFont.draw(matrices, percentText, barX + barWidth - percentWidth, textY, textSize,
                    1, Ui.withAlpha(0xFFF4F0FF, 0.78f * fade), false);
        }
        // The splash label is drawn only while fully opaque and when no bottom area is reserved.
        if (fade >= 1f && reservedBottom <= 0f) {
            drawSplashLabel(matrices, class_310.method_1551(), width, height, density, barY);
        }
    }

    private static void drawSplashLabel(class_4587 matrices, class_310 client, int width, int height,
                                        float density, float barY) {
        float labelWidth = 224f * density;
        float labelHeight = 24f * density;
        float labelY = height - labelHeight - 10f;
        // Skipped when fewer than 12 px separate the label from the bar or the screen is under 200
        // px tall. For the same reason, the texture is first loaded only when it actually fits.
        if (labelY - (barY + 10f) < 12f || height < 200) return;
        if (!splashLabelAttempted) {
            splashLabelAttempted = true;
            try (InputStream image = ClientTheme.class.getResourceAsStream(
                    "/assets/quavavio_autoconnect/textures/gui/loading-label.png")) {
                // A missing resource just leaves the loaded flag false without logging.
                if (image != null) {
                    client.method_1531().method_4616(SPLASH_LABEL,
                            new class_1043(class_1011.method_4309(image)));
                    splashLabelLoaded = true;
                }
            } catch (IOException error) {
                LogManager.getLogger("QuavaVio")
                        .warn("Cannot load splash label", error);
            }
        }
        if (!splashLabelLoaded) return;
        RenderSystem.enableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        client.method_1531().method_22813(SPLASH_LABEL);
        matrices.method_22903();
        matrices.method_22904(width / 2f - labelWidth / 2f, labelY, 0);
        // The 448x48 texture is scaled to labelWidth. For example, density 1 gives 224 px wide, a
        // scale of 0.5.
        matrices.method_22905(labelWidth / 448f, labelWidth / 448f, 1f);
        method_25290(matrices, 0, 0, 0f, 0f, 448, 48, 448, 48);
        matrices.method_22909();
        RenderSystem.disableBlend();
    }

    public static float logo(class_4587 matrices, float centerX, float y, int size) {
        String word = "QUAVAVIO";
        float total = UiFont.width(word, size, 2);
        float x = centerX - total / 2f;
        for (int i = 0; i < word.length(); i++) {
            String letter = word.substring(i, i + 1);
            // Each letter's colour moves linearly from purple to pale lilac by i/7, so the first
            // and last letters hit the two end colours exactly. Returns the whole word's width for
            // callers to lay out around.
            int color = Ui.mix(0xFF6E3AFF, 0xFFE9D5FF, i / (float) (word.length() - 1));
            UiFont.draw(matrices, letter, x, y, size, 2, color, false);
            x += UiFont.width(letter, size, 2);
        }
        return total;
    }

    public static void chip(class_4587 matrices, float x, float y, float width, float height, float alpha) {
        // The dark shadow layer goes first, then the tinted fill, both as pills with radius
        // height/2.
        UiDraw.rounded(matrices, x, y, width, height, height / 2f, Ui.withAlpha(0x000000, 0.35f * alpha));
        UiDraw.rounded(matrices, x, y, width, height, height / 2f, Ui.withAlpha(0x8A14121E, alpha));
    }

    public static void hudCard(class_4587 matrices, int x1, int y1, int x2, int y2, int original, float radius) {
        // A fully transparent colour is drawn as a plain rect, and only when the area is
        // non-empty. Otherwise its alpha is raised by 90 and capped at 230: alpha 128 gives 218,
        // and 160 gives 230.
        if (((original >>> 24) & 0xFF) == 0) {
            if (x2 > x1 && y2 > y1) UiDraw.rect(matrices, x1, y1, x2, y2, original);
            return;
        }
        int alpha = Math.min(230, ((original >>> 24) & 0xFF) + 90);
        UiDraw.card(matrices, x1, y1, x2 - x1, y2 - y1, radius, Ui.withAlpha(0xBF121218, alpha / 255f));
    }

    public static class_2561 brand() {
        class_2585 text = new class_2585("");
        String word = "QUAVAVIO";
        for (int i = 0; i < word.length(); i++) {
            int rgb = 0;
            for (int shift : new int[]{16, 8, 0}) {
                // Each RGB channel is blended separately from 0x7C3AED toward 0xE9D5FF by i/10.
                // The last of the 8 letters (i=7) therefore reaches only 70% of the way; every
                // letter is bold.
                rgb |= Math.round(((0x7C3AED >> shift) & 255) * (1f - i / 10f)
                        + ((0xE9D5FF >> shift) & 255) * (i / 10f)) << shift;
            }
            ((class_5250) text).method_10852(new class_2585(word.substring(i, i + 1))
                    .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(rgb)).method_10982(true)));
        }
        return text;
    }

    /**
     * Resetting the flags makes both textures load again on their next draw, along with the helper
     * caches.
     */
    public static void invalidateCaches() {
        UiDraw.clear();
        UiFont.clear();
        UiIcons.clear();
        UiBlur.invalidate();
        backgroundAttempted = false;
        backgroundLoaded = false;
        splashLabelAttempted = false;
        splashLabelLoaded = false;
    }
}
