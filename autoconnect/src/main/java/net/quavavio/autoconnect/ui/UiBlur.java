/*
 * Produces a soft backdrop from whatever framebuffer is currently bound for drawing. capture
 * copies that framebuffer into a quarter-size target and then into a twelfth-size target, using
 * linear filtering both times. draw later stretches the small texture back over the screen, and
 * the upscaling blurs it. The two targets, their sizes, the capture time and the ready/failed
 * flags are static state shared by every call. capture must run on the thread that owns the GL
 * context before draw can show anything.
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
 * Runtime backdrop blur. The current framebuffer is downsampled twice in
 * OpenGL and the result is reused for a short while. Repeated failures
 * disable the effect until it is invalidated.
 */
public final class UiBlur {
    // Downsampling divisors of the two passes, relative to the window size.
    private static final int FIRST_DIVISOR = 4;
    private static final int SECOND_DIVISOR = 12;
    /**
     * A successful capture is reused for this many milliseconds, so the backdrop can lag moving
     * content by up to 1.2 s.
     */
    private static final long REFRESH_MS = 1200L;

    /**
     * Each array holds {framebuffer id, texture id}, and 0 means the object has not been created.
     */
    private static final int[] FIRST = new int[2];
    private static final int[] SECOND = new int[2];
    private static int firstWidth;
    private static int firstHeight;
    private static int secondWidth;
    private static int secondHeight;
    private static long capturedAt;
    /**
     * ready is true only after a capture that passed the error and blank checks; release clears it
     * whenever the targets are recreated.
     */
    private static boolean ready;
    private static boolean failed;
    /**
     * Counts consecutive bad captures, and reaching three sets failed.
     */
    private static int failures;

    private UiBlur() {
    }

    public static boolean ready() {
        return ready && !failed;
    }

    /**
     * Target sizes come from the actual framebuffer size, not from the GUI arguments. A 1920x1080
     * source gives targets of 480x270 and 160x90.
     */
    public static void capture(int guiWidth, int guiHeight) {
        if (failed) return;
        long now = System.currentTimeMillis();
        if (ready && now - capturedAt < REFRESH_MS) return;

        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) return;
        try {
            int sourceWidth = client.method_22683().method_4489();
            int sourceHeight = client.method_22683().method_4506();
            // A tiny source returns without counting a failure, so the next call simply tries
            // again.
            if (sourceWidth < 64 || sourceHeight < 64) return;
            int fw = Math.max(1, sourceWidth / FIRST_DIVISOR);
            int fh = Math.max(1, sourceHeight / FIRST_DIVISOR);
            int sw = Math.max(1, sourceWidth / SECOND_DIVISOR);
            int sh = Math.max(1, sourceHeight / SECOND_DIVISOR);
            // If a target cannot be made complete, blur is disabled at once, unlike a bad blit,
            // which gets three tries.
            if (!ensure(fw, fh, sw, sh)) {
                failed = true;
                return;
            }

            // An older graphics error must not make the post-processing copy
            // reject a perfectly valid framebuffer.
            while (GL11.glGetError() != GL11.GL_NO_ERROR) {
            }
            // Saved so that the caller's bindings can be restored after the blits. The draw
            // framebuffer is rebound as the read source.
            int drawBefore = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            int readBefore = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, drawBefore);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, FIRST[0]);
            GL30.glBlitFramebuffer(0, 0, sourceWidth, sourceHeight,
                    0, 0, fw, fh, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, FIRST[0]);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, SECOND[0]);
            // The second pass reads the already-reduced first target. This way each
            // linear-filtered step shrinks by a smaller factor.
            GL30.glBlitFramebuffer(0, 0, fw, fh,
                    0, 0, sw, sh, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readBefore);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawBefore);

            // An all-zero sample is treated like a GL error. Otherwise an empty source would be
            // cached as the backdrop for a full refresh period.
            if (GL11.glGetError() != GL11.GL_NO_ERROR || isBlank()) {
                // A single busy frame should not disable the effect forever.
                if (++failures >= 3) failed = true;
                return;
            }
            // Success resets the streak, so only three bad captures in a row disable the effect.
            failures = 0;
            capturedAt = now;
            ready = true;
        } catch (Throwable error) {
            failed = true;
            LogManager.getLogger("QuavaVio")
                    .warn("Background blur disabled", error);
        }
    }

    /**
     * Stretches the second texture over the area with v running from 1 at the top to 0 at the
     * bottom, since GL textures start at the bottom row. The overlay is drawn whenever its alpha
     * is non-zero, even when no blur is ready, so callers still get a tinted backdrop.
     */
    public static void draw(class_4587 matrices, int width, int height, int overlay) {
        if (ready() && SECOND[1] != 0) {
            RenderSystem.bindTexture(SECOND[1]);
            UiDraw.texturedQuad(matrices, 0f, 0f, width, height, 0f, 1f, 1f, 0f, 0xFFFFFFFF);
        }
        if (((overlay >>> 24) & 255) > 0) {
            UiDraw.rect(matrices, 0f, 0f, width, height, overlay);
        }
    }

    /**
     * Reads the 2x2 bottom-left pixels as RGBA bytes and reports blank only when all 16 bytes are
     * zero. An opaque black image has alpha 255, so it does not count as blank.
     */
    private static boolean isBlank() {
        ByteBuffer patch = ByteBuffer.allocateDirect(16);
        int readBefore = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int drawBefore = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, SECOND[0]);
        GL11.glReadPixels(0, 0, 2, 2, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, patch);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readBefore);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawBefore);
        boolean blank = true;
        for (int index = 0; index < 16; index++) {
            if (patch.get(index) != 0) {
                blank = false;
                break;
            }
        }
        return blank;
    }

    /**
     * Reuses the existing targets only when all four sizes match. Any change, such as a window
     * resize, releases both targets and recreates them. If creation fails, a target stays 0, so a
     * later call attempts creation again.
     */
    private static boolean ensure(int fw, int fh, int sw, int sh) {
        if (FIRST[0] != 0 && SECOND[0] != 0 && fw == firstWidth && fh == firstHeight
                && sw == secondWidth && sh == secondHeight) {
            return true;
        }
        release();
        firstWidth = fw;
        firstHeight = fh;
        secondWidth = sw;
        secondHeight = sh;
        if (!createTarget(FIRST, fw, fh)) return false;
        return createTarget(SECOND, sw, sh);
    }

    /**
     * Allocates an RGBA8 texture with no initial data and attaches it as colour attachment 0 of a
     * new framebuffer, then rebinds framebuffer 0. If the framebuffer is incomplete, both objects
     * are deleted and target is left untouched.
     */
    private static boolean createTarget(int[] target, int width, int height) {
        int texture = GL11.glGenTextures();
        RenderSystem.bindTexture(texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height,
                0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        int framebuffer = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, texture, 0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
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
        for (int[] target : new int[][] {FIRST, SECOND}) {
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
     * Leaves the targets allocated. Setting capturedAt to 0 makes the next capture run without
     * waiting for REFRESH_MS.
     */
    public static void invalidate() {
        // Clears the disabled state so the next capture tries again.
        failed = false;
        failures = 0;
        ready = false;
        capturedAt = 0L;
    }
}
