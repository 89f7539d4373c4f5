/*
 * Runs the third-person camera scene behind the menu. begin() forces the view and records the
 * start time and body yaw. view() is polled each frame for yaw, pitch, distance and focus point,
 * and world() draws rings, rays and rising particles at the player's feet. drag() and zoom()
 * change static state that view() reads, and end() restores the saved view. view() and world() do
 * nothing unless the scene is active and an EscScreen is open.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;

import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_746;

/** Сцена меню: камера от третьего лица облетает игрока, под ногами — светящееся кольцо.
 *  Камера считается каждый кадр, поэтому её можно вращать мышью и приближать колёсиком. */
public final class EscScene {
    private EscScene() {}

    /**
     * This is the view restored by end(); nextView() can change it while the menu is open.
     */
    private static class_5498 before;
    private static long openedAt;
    private static float baseYaw; // курс тела на открытии
    // Ручной доворот и наклон камеры мышью.
    private static float userYaw, userPitch;
    private static float zoom = 1f;
    /** Мышь уже брала камеру: покачивание больше не добавляется. */
    private static boolean held;
    /** Сцена открыта и держит вид от третьего лица. */
    private static boolean active;
    /**
     * The reflective field is looked up once and then reused.
     */
    private static Field ADDED_POV_FIELD;

    /** Пока сцена активна, не даём виду вернуться в первое лицо. */
    static void keep(class_310 client) {
        // The current view is checked with the same test that nextView() labels first person, and
        // begin() forces the same view that this sets.
        if (active && client.field_1690.method_31044().method_31034()) {
            client.field_1690.method_31043(class_5498.field_26665);
        }
    }

    /** Вид, сохранённый Emotes в поле «before», или null. */
    private static class_5498 getPerspective() {
        try {
            if (ADDED_POV_FIELD == null) {
                // Any failure to reach Emotes.before, or a null in it, leads callers to fall back
                // to the client's current view.
                ADDED_POV_FIELD = Emotes.class.getDeclaredField("before");
                ADDED_POV_FIELD.setAccessible(true);
            }
            return (class_5498) ADDED_POV_FIELD.get(null);
        } catch (Throwable ex) {
            return null;
        }
    }

    static void begin(class_310 client) {
        if (client.field_1724 == null) return;
        // Only the first begin() of a session resets angles, zoom and time; repeated calls just
        // reapply the view.
        if (!active) {
            // A view stored by Emotes is preferred over the client's current one.
            before = getPerspective() != null ? getPerspective() : client.field_1690.method_31044();
            openedAt = System.currentTimeMillis();
            baseYaw = client.field_1724.field_6283;
            userYaw = 0;
            userPitch = 0;
            zoom = 1f;
            held = false;
            active = true;
        }
        client.field_1690.method_31043(class_5498.field_26665);
    }

    static void end(class_310 client) {
        if (!active) return;
        active = false;
        // With nothing saved, the view is left as it is.
        if (before == null) return;
        if (getPerspective() != null) {
            try {
                // When Emotes holds a view, the saved view goes back into that field and the
                // client is set to field_26666; if that throws, the saved view is applied
                // directly.
                ADDED_POV_FIELD.set(null, before);
                client.field_1690.method_31043(class_5498.field_26666);
                return;
            } catch (Throwable ignored) {}
        }
        client.field_1690.method_31043(before);
    }

    /** Переключает вид, который вернётся после закрытия, и возвращает его название. */
    static String nextView() {
        // Views cycle through method_31036; with nothing saved, the cycle starts at field_26664.
        before = before == null ? class_5498.field_26664 : before.method_31036();
        return before.method_31034() ? "от первого лица" : before.method_31035() ? "спереди" : "сзади";
    }

    /** Медленное покачивание камеры после въезда; пропадает, как только мышь взяла камеру. */
    private static float sway() {
        float t = (System.currentTimeMillis() - openedAt) / 1000f;
        // Sway is zero for the first 1.4 s, then swings ±16 in yaw with a period of about 21 s (2π
        // / 0.3).
        return held ? 0 : (float) Math.sin(Math.max(0, t - 1.4f) * 0.3f) * 16;
    }

    /** Вращение камеры мышью; наклон ограничен. */
    static void drag(float dx, float dy) {
        if (!held) {
            userYaw += sway(); // сохраняем текущее покачивание, чтобы камера не дёрнулась
            held = true;
        }
        // Horizontal mouse movement turns the camera 0.35 per unit; vertical movement tilts it
        // 0.18 per unit.
        userYaw += dx * 0.35f;
        // Pitch is clamped to −18..34: userPitch 30 with dy 40 adds 7.2 and stops at 34.
        userPitch = Math.max(-18f, Math.min(34f, userPitch + dy * 0.18f));
    }

    static void zoom(double clicks) {
        // Each positive click brings the camera closer by 0.09 within 0.6..1.9, so three clicks
        // from 1 give 0.73.
        zoom = Math.max(0.6f, Math.min(1.9f, zoom - (float) clicks * 0.09f));
    }

    private static boolean showing() {
        class_310 client = class_310.method_1551();
        return active && client.field_1724 != null
                && client.field_1755 instanceof EscScreen;
    }

    /** Камера сцены: курс, наклон, дистанция и точка, вокруг которой она крутится;
     *  null, если сцена не показана. */
    public static double[] view(float tickDelta) {
        if (!showing()) return null;
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        long up = System.currentTimeMillis() - openedAt;
        // The entry takes 1.4 s with a cubic ease-out: at 0.7 s p is 0.5 and eased is 0.875, and
        // afterwards everything stays at full value.
        float p = Math.min(1, up / 1000f / 1.4f);
        float eased = 1 - (1 - p) * (1 - p) * (1 - p);
        // Курс + ручной доворот, с плавным въездом.
        double yaw = baseYaw + (198f + sway() + userYaw) * eased;
        // Pitch moves from 3 to 7 + userPitch as the entry eases in.
        double pitch = 3 + (7 + userPitch - 3) * eased;
        // Дистанция подбирается под fov и размер окна.
        double fov = Math.max(30, Math.min(110, client.field_1690.field_1826));
        // FOV is clamped to 30..110 before use, so extreme settings do not blow up the tangent.
        double halfFov = Math.toRadians(fov) / 2;
        double height = client.method_22683().method_4506();
        double bias = Math.min(client.method_22683().method_4489() / 1600.0, height / 912.0);
        double scale = Math.min(1.0, 912.0 * bias / height);
        // Distance grows from 0.6 to its target. With scale 1 and FOV 70, tan 35° ≈ 0.70, so 1.8 /
        // (0.32·2·0.70) ≈ 4.02 times zoom.
        double dist = 0.6 + (1.8 / (0.32 * scale * 2.0 * Math.tan(halfFov)) * zoom - 0.6) * eased;
        class_243 feet = player.method_5836(tickDelta);
        return new double[]{yaw, pitch, dist,
                feet.field_1352, feet.field_1351 - player.method_5751() + 1.02, feet.field_1350};
    }

    /**
     * buf is shared with vertex() and is valid only inside world().
     */
    private static class_287 buf;
    /**
     * The ring centre is stored relative to the camera so vertices can be written in
     * camera-relative coordinates.
     */
    private static double bcx, bcy, bcz;

    private static void vertex(double ox, double y, double oz, int rgb, double alpha) {
        // Colour comes from 0xRRGGBB and alpha is clamped to 0..255, so callers may pass products
        // like 250·pulse.
        buf.method_22912(bcx + ox, bcy + y, bcz + oz)
                .method_1336(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, (int) Math.max(0, Math.min(255, alpha)))
                .method_1344();
    }

    /** Плоское кольцо от r0 до r1 с альфой aIn у внутреннего края и aOut у внешнего;
     *  при gapEvery > 0 каждый gapEvery-й сегмент пропускается. */
    private static void band(double r0, double r1, int rgb, double aIn, double aOut,
                             double y, int steps, double rot, int gapEvery) {
        for (int i = 0; i < steps; i++) {
            // Segments whose index is divisible by gapEvery are skipped: 48 steps with gapEvery 4
            // leave 12 gaps.
            if (gapEvery > 0 && i % gapEvery == 0) continue;
            // Each segment is one quad between angles a0 and a1, and rot spins the whole ring.
            double a0 = rot + i * 2 * Math.PI / steps;
            double a1 = rot + (i + 1) * 2 * Math.PI / steps;
            vertex(Math.cos(a0) * r0, y, Math.sin(a0) * r0, rgb, aIn);
            vertex(Math.cos(a1) * r0, y, Math.sin(a1) * r0, rgb, aIn);
            vertex(Math.cos(a1) * r1, y, Math.sin(a1) * r1, rgb, aOut);
            vertex(Math.cos(a0) * r1, y, Math.sin(a0) * r1, rgb, aOut);
        }
    }

    public static void world(class_4587 stack, class_4184 camera, float tickDelta) {
        if (!showing()) return;
        class_746 player = class_310.method_1551().field_1724;
        class_243 cam = camera.method_19326();
        class_243 feet = player.method_5836(tickDelta);
        // Центр кольца — у ног игрока, относительно камеры.
        bcx = feet.field_1352 - cam.field_1352;
        // The ring is raised 0.02 above the level under the feet.
        bcy = feet.field_1351 - player.method_5751() - cam.field_1351 + 0.02;
        bcz = feet.field_1350 - cam.field_1350;
        // Time wraps each hour, which keeps the seconds small for the sine terms.
        double t = System.currentTimeMillis() % 3600000 / 1000.0;
        // open rises from 0 to 1 over 900 ms and scales every radius, so the rings expand on
        // opening.
        double open = Math.min(1, (System.currentTimeMillis() - openedAt) / 900.0);
        // pulse swings between 0.72 and 1.0.
        double pulse = 0.86 + 0.14 * Math.sin(t * 2.4);

        RenderSystem.pushMatrix();
        // The stack matrix is multiplied into a pushed matrix so camera-relative vertices land in
        // place; popMatrix() at the end undoes it.
        RenderSystem.multMatrix(stack.method_23760().method_23761());
        RenderSystem.disableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableAlphaTest();
        RenderSystem.disableCull();
        RenderSystem.disableFog();
        RenderSystem.enableDepthTest();
        // Depth is tested but not written, so the translucent layers do not hide each other while
        // still being hidden by solid blocks.
        RenderSystem.depthMask(false);
        RenderSystem.shadeModel(7425);

        class_289 tess = class_289.method_1348();
        buf = tess.method_1349();
        buf.method_1328(7, class_290.field_1576);
        // Кольца на полу вокруг ног.
        band(0, 1.05 * open, 0x6a1fe0, 175 * pulse, 70, 0, 48, 0, 0);
        // A bright thin rim spans 0.97..1.08, and the next band fades from 1.08 out to 1.34.
        band(0.97 * open, 1.08 * open, 0xc468ff, 250 * pulse, 250 * pulse, 0.01, 64, 0, 0);
        band(1.08 * open, 1.34 * open, 0x9a3cff, 170 * pulse, 0, 0.01, 64, 0, 0);
        // Вращающиеся кольца с разрывами.
        band(0.78 * open, 0.83 * open, 0xd590ff, 230, 230, 0.012, 48, t * 0.5, 4);
        // The inner gapped ring turns the opposite way and faster than the outer one.
        band(0.55 * open, 0.58 * open, 0xf0d0ff, 190, 190, 0.014, 36, -t * 0.8, 3);
        tess.method_1350();

        // Лучи вверх по краю кольца, аддитивное смешивание.
        RenderSystem.blendFunc(770, 1);
        // The rays and particles below share this one batch and are drawn by the final draw call.
        buf.method_1328(7, class_290.field_1576);
        for (int b = 0; b < 16; b++) {
            // There are 16 rays spaced π/8 apart, slowly rotating.
            double rot = b * Math.PI / 8 + t * 0.16;
            double r = 1.02 * open;
            double w = 0.035 + 0.015 * (b % 3);
            // Base height is 0.55 + 0.2·((b·7) mod 5), giving 0.55..1.35, times a 0.5..1 flicker
            // and open.
            double h = (0.55 + ((b * 7) % 5) * 0.2) * (0.75 + 0.25 * Math.sin(t * 1.7 + b)) * open;
            double ox = Math.cos(rot) * r, oz = Math.sin(rot) * r;
            // (dx, dz) is perpendicular to the radius, so each ray is a flat strip 2w wide along
            // the ring.
            double dx = -Math.sin(rot) * w, dz = Math.cos(rot) * w;
            vertex(ox - dx, 0, oz - dz, 0xb45cff, 115);
            vertex(ox + dx, 0, oz + dz, 0xb45cff, 115);
            vertex(ox + dx, h, oz + dz, 0xe0a8ff, 0);
            vertex(ox - dx, h, oz - dz, 0xe0a8ff, 0);
        }
        // Поднимающиеся частицы, развёрнутые к камере по курсу.
        double yaw = Math.toRadians(camera.method_19330());
        // Particle quads spread along (cos yaw, sin yaw), which turns them by the camera yaw.
        double rx = Math.cos(yaw), rz = Math.sin(yaw);
        for (int i = 0; i < 44; i++) {
            // lifeAge loops from 0 to 1 at a per-particle speed. Height rises to 2.3, and alpha
            // follows sin(lifeAge·π), so particles fade in and out at both ends.
            double lifeAge = (t * (0.12 + (i % 5) * 0.025) + i * 0.137) % 1;
            double th = i * 2.39996 + t * 0.35;
            double r = 0.6 + (i * 13 % 10) * 0.055;
            double cx = Math.cos(th) * r, cy = lifeAge * 2.3, cz = Math.sin(th) * r;
            double s = 0.012 + 0.005 * (i % 3);
            double a = Math.sin(lifeAge * Math.PI) * 235 * open;
            int c = 0xf4d8ff;
            vertex(cx - rx * s, cy - s, cz - rz * s, c, a);
            vertex(cx + rx * s, cy - s, cz + rz * s, c, a);
            vertex(cx + rx * s, cy + s, cz + rz * s, c, a);
            vertex(cx - rx * s, cy + s, cz - rz * s, c, a);
        }
        tess.method_1350();

        // The state is restored, with depth writes, cull, alpha test and blending put back for
        // later rendering.
        RenderSystem.shadeModel(7424);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableAlphaTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableTexture();
        RenderSystem.popMatrix();
    }
}
