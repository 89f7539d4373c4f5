/*
 * Captures a blurred copy of the current framebuffer by blitting it with linear filtering into a
 * one-third-size target and then into a one-eighth-size target. draw stretches the smaller texture
 * over the screen. capture is throttled and skips refreshes until 450 ms have passed. All state is
 * static and shared. Any GL error, incomplete target, all-zero sample or exception latches failed,
 * which turns capture into a no-op and hides the blur until invalidate clears it.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.apache.logging.log4j.LogManager;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * Cheap background blur.
 *
 * <p>The current framebuffer is downsampled with linear filtering into a reduced-resolution target,
 * then again into a second, lower-resolution one, which is drawn back over the screen. Refreshes
 * are throttled so it remains cheap.
 */
public final class UiBlur {
    /**
     * With a 1920x1080 window, these give targets of 640x360 and 240x135.
     */
    private static final int FIRST_DIVISOR = 3;
    private static final int SECOND_DIVISOR = 8;
    private static final long REFRESH_MS = 450L;

    // [framebuffer, texture]
    private static final int[] FIRST = new int[2];
    private static final int[] SECOND = new int[2];
    private static int firstWidth;
    private static int firstHeight;
    private static int secondWidth;
    private static int secondHeight;
    /**
     * This holds the time of the last successful capture and is used for the REFRESH_MS throttle.
     */
    private static long capturedAt;
    private static boolean ready;
    /**
     * Once set, only invalidate clears this.
     */
    private static boolean failed;

    private UiBlur() {
    }

    public static boolean ready() {
        return ready && !failed;
    }

    public static void capture(int guiWidth, int guiHeight) {
        if (failed) {
            return;
        }
        long now = System.currentTimeMillis();
        // A ready capture younger than 450 ms is reused, so at most about two refreshes run per
        // second.
        if (ready && now - capturedAt < REFRESH_MS) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_22683() == null) {
            return;
        }
        try {
            int sourceWidth = mc.method_22683().method_4489();
            int sourceHeight = mc.method_22683().method_4506();
            // Windows smaller than 64 pixels on either side are skipped without marking failure.
            if (sourceWidth < 64 || sourceHeight < 64) {
                return;
            }
            int firstW = Math.max(1, sourceWidth / FIRST_DIVISOR);
            int firstH = Math.max(1, sourceHeight / FIRST_DIVISOR);
            int secondW = Math.max(1, sourceWidth / SECOND_DIVISOR);
            int secondH = Math.max(1, sourceHeight / SECOND_DIVISOR);
            // The targets are reallocated only when the computed sizes differ from the ones
            // already held.
            if (!ensure(firstW, firstH, secondW, secondH)) {
                failed = true;
                return;
            }

            // Both bindings are saved so the caller's framebuffer state can be restored after the
            // two blits.
            int previousDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            int previousRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);

            // The source is whatever is bound for drawing, which is the image being rendered.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousDraw);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, FIRST[0]);
            GL30.glBlitFramebuffer(0, 0, sourceWidth, sourceHeight,
                    0, 0, firstW, firstH, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);

            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, FIRST[0]);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, SECOND[0]);
            GL30.glBlitFramebuffer(0, 0, firstW, firstH,
                    0, 0, secondW, secondH, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);

            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousRead);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDraw);
            // Any pending GL error disables the blur instead of risking a broken texture.
            if (GL11.glGetError() != GL11.GL_NO_ERROR) {
                failed = true;
                return;
            }
            // An all-zero sample is treated as a failed read and latches failure like an error
            // does.
            if (isBlank()) {
                failed = true;
                return;
            }
            capturedAt = now;
            ready = true;
        } catch (Throwable error) {
            failed = true;
            LogManager.getLogger("QuavaVio").warn("Background blur disabled", error);
        }
    }

    /**
     * The tint is drawn over the blur, or alone when no blur is ready, so the caller gets a
     * fallback backdrop.
     */
    public static void draw(class_4587 ms, int width, int height, int tint) {
        if (ready() && SECOND[1] != 0) {
            RenderSystem.bindTexture(SECOND[1]);
            UiDraw.texturedQuad(ms, 0, 0, width, height, 0f, 1f, 1f, 0f, 0xFFFFFFFF);
        }
        // Fully transparent tints skip the overlay draw.
        if (((tint >>> 24) & 0xFF) > 0) {
            UiDraw.rect(ms, 0, 0, width, height, tint);
        }
    }

    private static boolean isBlank() {
        ByteBuffer pixel = ByteBuffer.allocateDirect(4 * 4);
        int previousRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int previousDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, SECOND[0]);
        // This reads a 2x2 RGBA corner into the 16-byte buffer, one byte per channel for four
        // pixels.
        GL11.glReadPixels(0, 0, 2, 2, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousRead);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDraw);

        boolean blank = true;
        for (int i = 0; i < 16; i++) {
            if (pixel.get(i) != 0) {
                blank = false;
                break;
            }
        }
        return blank;
    }

    /**
     * Both targets are rebuilt together. If the first fails, the second is not created.
     */
    private static boolean ensure(int firstW, int firstH, int secondW, int secondH) {
        if (FIRST[0] != 0
                && firstW == firstWidth && firstH == firstHeight
                && secondW == secondWidth && secondH == secondHeight) {
            return true;
        }
        // Old targets are freed before new ones are made, and freeing also clears ready.
        release();
        firstWidth = firstW;
        firstHeight = firstH;
        secondWidth = secondW;
        secondHeight = secondH;
        if (!createTarget(FIRST, firstW, firstH)) {
            return false;
        }
        return createTarget(SECOND, secondW, secondH);
    }

    private static boolean createTarget(int[] target, int width, int height) {
        int texture = GL11.glGenTextures();
        RenderSystem.bindTexture(texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // A null data pointer allocates uninitialised storage at the given size.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8,
                width, height, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);

        int framebuffer = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, texture, 0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        // The default framebuffer is bound again whether the check passed or not.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        // On an incomplete target, both objects are deleted and target keeps its zero handles.
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            GL11.glDeleteTextures(texture);
            GL30.glDeleteFramebuffers(framebuffer);
            return false;
        }
        target[0] = framebuffer;
        target[1] = texture;
        return true;
    }

    private static void release() {
        for (int[] target : new int[][]{FIRST, SECOND}) {
            if (target[0] != 0) {
                GL30.glDeleteFramebuffers(target[0]);
                target[0] = 0;
            }
            if (target[1] != 0) {
                GL11.glDeleteTextures(target[1]);
                target[1] = 0;
            }
        }
        ready = false;
    }

    /**
     * Clearing failed allows capture to retry. Clearing capturedAt and ready forces the next
     * capture to refresh immediately, while the GL objects are kept for reuse.
     */
    public static void invalidate() {
        failed = false;
        ready = false;
        capturedAt = 0L;
    }
}
