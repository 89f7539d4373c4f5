/*
 * Gives the menu a frosted-glass look without shaders. grab() copies the current framebuffer into
 * an eighth-size texture with one linear blit. The draw methods cut each rectangle into a grid of
 * quads and pass every corner through EscPlane.map, so the image bends with the plane's
 * perspective. backdrop() and pane() draw nothing until grab() has set ready. If framebuffer setup
 * fails, the failed flag stops all further capture, and all the state is static and shared by
 * every plane.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import net.minecraft.class_1159;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/** Матовое стекло без шейдеров: задний план уменьшается блитом в 1/8 и рисуется
 *  сеткой под искажённой плоскостью. */
final class EscGlass {
    private EscGlass() {}

    /**
     * TEX[i] and FBO[i] form pairs, and level i is the window size shifted right by i+1: for
     * 1920×1080 that is 960×540, 480×270 and 240×135. grab() writes only index 2.
     */
    private static final int[] TEX = new int[3], FBO = new int[3];
    /**
     * This is the size the textures were last allocated for; reset() sets it to zero so the next
     * grab() reallocates.
     */
    private static int width, height;
    /**
     * Nothing in this class clears failed, so once it is set, grab() returns at once every time.
     */
    private static boolean failed, ready;
    private static long captureAt;

    private static void make(int w, int h) {
        // Names are generated only on the first call, while FBO[0] is still 0; later calls only
        // reallocate storage at the new size.
        if (FBO[0] == 0) for (int i = 0; i < 3; i++) {
            TEX[i] = GL11.glGenTextures();
            FBO[i] = GL30.glGenFramebuffers();
        }
        for (int i = 0; i < 3; i++) {
            RenderSystem.bindTexture(TEX[i]);
            // The Math.max(1, …) keeps every level at least one pixel wide, even when the shift
            // would give 0.
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB8, Math.max(1, w >> (i + 1)),
                    Math.max(1, h >> (i + 1)), 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
            // Linear filtering blends neighbouring texels when the small image is stretched back
            // over the screen, which is what softens it.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            // Clamping repeats the edge texels instead of wrapping, so sampling just past an edge
            // does not pull in the opposite side.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, FBO[i]);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, TEX[i], 0);
            // An incomplete framebuffer sets failed, but the loop still runs to the end and the
            // new size is still recorded. This leaves FBO[2] bound, and grab() rebinds the screen
            // afterwards.
            if (GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) failed = true;
        }
        width = w;
        height = h;
    }

    private static void shrink(int srcFbo, int sw, int sh, int dstFbo, int dw, int dh) {
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, srcFbo);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, dstFbo);
        // Read and draw framebuffers are bound separately, so this one blit reads the source at
        // full size and writes it scaled down with linear filtering.
        GL30.glBlitFramebuffer(0, 0, sw, sh, 0, 0, dw, dh, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
    }

    static void reset() {
        // Only the remembered size is cleared; the textures are kept and are resized by the next
        // grab().
        width = 0;
        height = 0;
    }

    /** Снимаем задний план прямым блитом в 1/8 размера, не чаще раза в 250 мс
     *  при неизменном размере; текущий фреймбуфер потом возвращается. */
    static void grab(int w, int h) {
        // Below 8 pixels, w / 8 would be 0 and the blit target would be empty.
        if (failed || w < 8 || h < 8) return;
        long now = System.nanoTime();
        // Captures are throttled: at the same size and within 250 ms the old image is kept. At 60
        // fps that means about one frame in fifteen copies, while a resize captures at once.
        if (ready && w == width && h == height && now - captureAt < 250000000L) return;
        // The current binding is saved so the finally block can put it back whatever happens.
        int screen = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        try {
            if (w != width || h != height) make(w, h);
            if (!failed) {
                // Copies the whole w×h screen into w/8 × h/8, for example 1920×1080 into 240×135,
                // which matches TEX[2] as sized by make().
                shrink(screen, w, h, FBO[2], w / 8, h / 8);
                captureAt = now;
            }
            ready = !failed;
        } catch (RuntimeException e) {
            ready = false;
            failed = true;
        } finally {
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, screen);
        }
    }

    /** Задник на всю плоскость из текстуры 1/8. */
    static void backdrop(class_4587 ms, EscPlane p, float fade) {
        if (!ready) return;
        RenderSystem.enableTexture();
        RenderSystem.bindTexture(TEX[2]);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Лёгкий подтон.
        RenderSystem.color4f(0.86f, 0.82f, 0.96f, fade);
        try {
            // v runs from 1 at the top to 0 at the bottom because framebuffer rows start at the
            // bottom, so the copied image would otherwise appear upside down.
            mesh(ms, p, 0, 0, p.w, p.h, 0, 1, 1, 0, 0, null);
        } finally {
            // The colour is reset in finally so a failed draw does not tint later rendering.
            RenderSystem.color4f(1, 1, 1, 1);
        }
    }

    /** Панель: задний план, наложенный пятью сдвинутыми отпечатками с убывающей
     *  альфой — имитация размытия. pxIn — отступ панели от края плоскости. */
    static void pane(class_4587 ms, EscPlane p, float pxIn) {
        if (!ready || p.alpha < 0.02f) return;
        RenderSystem.bindTexture(TEX[2]);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The inset is applied on both sides, so the pane is 2·pxIn narrower and shorter than the
        // plane.
        float i2 = pxIn * 2;
        float[][] prints = {{0, 0}, {5, 3}, {-5, 3}, {3, -5}, {-3, -5}};
        for (int i = 0; i < prints.length; i++) {
            // Alpha falls with the print index: at plane alpha 1 the five prints get 1, 0.5, 0.33,
            // 0.25 and 0.2.
            RenderSystem.color4f(0.84f, 0.78f, 1f, p.alpha / (i + 1));
            // A non-null warpShift makes mesh compute texture coordinates from screen position
            // plus the offset, so the zero UV arguments are ignored.
            mesh(ms, p, pxIn, pxIn, p.w - i2, p.h - i2, 0, 0, 0, 0, 0, prints[i]);
        }
        RenderSystem.color4f(1, 1, 1, 1);
    }

    private static void bind(HudTex.Tex t, float a) {
        class_310.method_1551().method_1531().method_22813(t.id);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Почти полностью прозрачные пиксели отсекаем альфа-тестом.
        RenderSystem.enableAlphaTest();
        // The low threshold keeps soft sprite edges; done() must follow to restore 0.1.
        RenderSystem.alphaFunc(516, 0.003f);
        // The clamp is needed because draw() passes size × alpha, and size may exceed 1.
        RenderSystem.color4f(1, 1, 1, Math.max(0, Math.min(1, a)));
    }

    private static void done() {
        RenderSystem.color4f(1, 1, 1, 1);
        RenderSystem.alphaFunc(516, 0.1f); // стандартный порог альфа-теста
    }

    static void draw(class_4587 ms, EscPlane p, HudTex.Tex t, float cx, float cy, float size) {
        draw(ms, p, t, cx, cy, size, 0);
    }

    /** Спрайт в плоскости, повёрнутый на angle; size — множитель прозрачности. */
    static void draw(class_4587 ms, EscPlane p, HudTex.Tex t, float cx, float cy, float size, float angle) {
        // For example, size 0.5 at plane alpha 0.8 draws at 0.4.
        float a = size * p.alpha;
        if (a < 0.02f) return;
        bind(t, a);
        // The quad starts t.pad before (cx, cy) and covers the whole t.iw × t.ih image with the
        // full UV range.
        mesh(ms, p, cx - t.pad, cy - t.pad, t.iw, t.ih, 0, 0, 1, 1, angle, null);
        done();
    }

    /** Спрайт, обрезанный по вертикали полосой от y0 до y1. */
    static void drawBetween(class_4587 ms, EscPlane p, HudTex.Tex t, float cx, float y, float y0, float y1) {
        // a and b are the clipped top and bottom of the image, in plane coordinates.
        float a = Math.max(y0, y - t.pad);
        float b = Math.min(y1, y - t.pad + t.ih);
        if (p.alpha < 0.02f || b <= a) return;
        bind(t, p.alpha);
        mesh(ms, p, cx - t.pad, a, t.iw, b - a,
                0, (a - (y - t.pad)) / t.ih, 1, (b - (y - t.pad)) / t.ih, 0, null);
        done();
    }

    /** Квадрат 8×8 из текстуры 64×64 по четырём углам skin; потемнение — множителем цвета. */
    static void face(class_4587 ms, EscPlane p, float[] skin, float u, float v, float dark) {
        if (p.alpha < 0.02f) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(dark, dark, dark, p.alpha);
        // The face is drawn as a single quad with only its four corners mapped, so unlike mesh the
        // warp is not subdivided.
        class_1159 matrix = ms.method_23760().method_23761();
        class_289 tess = class_289.method_1348();
        class_287 buf = tess.method_1349();
        buf.method_1328(7, class_290.field_1585);
        // The UV corners run top-left, bottom-left, bottom-right, top-right, so skin must hold
        // eight floats listing the corners in that same order.
        float[][] uv = {{u, v}, {u, v + 8}, {u + 8, v + 8}, {u + 8, v}};
        float[] out = new float[2];
        for (int i = 0; i < 4; i++) {
            p.map(skin[i * 2], skin[i * 2 + 1], out);
            buf.method_22918(matrix, out[0], out[1], 0.0F)
                    .method_22913(uv[i][0] / 64f, uv[i][1] / 64f).method_1344();
        }
        tess.method_1350();
        RenderSystem.color4f(1, 1, 1, 1);
    }

    /** Спрайт, показанный слева на долю part (полоска заполнения). */
    static void drawPart(class_4587 ms, EscPlane p, HudTex.Tex t, float cx, float cy, float part) {
        if (p.alpha < 0.02f || part <= 0) return;
        // When the fill is partial, a fixed 2 replaces the right-hand pad so the cut edge
        // overhangs slightly.
        float pad = part >= 1 ? t.pad : 2;
        // With iw 100, pad 10 and part 0.5, w = 10 + 40 + 2 = 52; with part 1 it is 10 + 80 + 10 =
        // 100, capped at iw.
        float w = Math.min(t.iw, t.pad + part * (t.iw - t.pad * 2) + pad);
        bind(t, p.alpha);
        // u1 = w / iw cuts the texture at the same fraction as the width, so nothing is stretched.
        mesh(ms, p, cx - t.pad, cy - t.pad, w, t.ih, 0, 0, w / t.iw, 1, 0, null);
        done();
    }

    private static void mesh(class_4587 ms, EscPlane p, float x, float y, float w, float h,
                             float u0, float v0r, float u1, float v1r, float angle, float[] warpShift) {
        class_1159 matrix = ms.method_23760().method_23761();
        // There is one grid cell per 48 pixels plus one, limited to 1..14: a width of 200 gives 5
        // cells and 1000 gives 14, so large quads bend smoothly without unbounded vertex counts.
        int cx = Math.max(1, Math.min(14, (int) (w / 48) + 1));
        int cy = Math.max(1, Math.min(14, (int) (h / 48) + 1));
        class_289 tess = class_289.method_1348();
        class_287 buf = tess.method_1349();
        buf.method_1328(7, class_290.field_1585);
        float ca = (float) Math.cos(angle), sa = (float) Math.sin(angle);
        float[] out = new float[2];
        // The corners are visited in the same order for every cell, so all quads keep one winding.
        int[][] corner = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        for (int cxi = 0; cxi < cx; cxi++) for (int cyi = 0; cyi < cy; cyi++)
            for (int[] c : corner) {
                float tx = (float) (cxi + c[0]) / cx;
                float ty = (float) (cyi + c[1]) / cy;
                float ux = x + w * tx, uy = y + h * ty;
                // The rotation is about the rectangle centre and happens before map(), so the
                // sprite turns within the plane and is then warped with it.
                if (angle != 0) {
                    float dx = ux - (x + w / 2), dy = uy - (y + h / 2);
                    ux = x + w / 2 + dx * ca - dy * sa;
                    uy = y + h / 2 + dx * sa + dy * ca;
                }
                p.map(ux, uy, out);
                float u, v;
                if (warpShift == null) {
                    u = u0 + (u1 - u0) * tx;
                    v = v0r + (v1r - v0r) * ty;
                } else {
                    // Screen-space UVs divide by the size from the last make() and flip v. They
                    // are only meaningful after a successful grab(), which the ready checks in the
                    // callers ensure.
                    u = (out[0] + warpShift[0]) / width;
                    v = 1 - (out[1] + warpShift[1]) / height;
                }
                buf.method_22918(matrix, out[0], out[1], 0.0F).method_22913(u, v).method_1344();
            }
        // Each mesh call ends in a single draw of all its quads.
        tess.method_1350();
    }
}
