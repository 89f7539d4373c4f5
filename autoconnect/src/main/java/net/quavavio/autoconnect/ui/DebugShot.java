/*
 * Runs a timed notice demo and screenshot sequence, but only when the quavavio.debugshot system
 * property names a folder. frame() must be called each frame: the first call starts the clock, and
 * phase makes each step run once in order. From 5 s it audits the mixin environment and shows demo
 * 0, captures it at 9.5 s, closes notices at 11.5 s, shows demo 1 at 13.5 s, captures it at 18 s,
 * and at 21 s prints done and calls the client's method_1592.
 */
package net.quavavio.autoconnect.ui;

import java.io.File;

import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.MixinEnvironment;

/** Отладка по флагу -Dimpactgrief.debugshot=<папка>: показывает тестовые уведомления и снимает скриншоты. */
public final class DebugShot {

    private DebugShot() {
    }

    private static long start;
    private static int phase;

    private static void shot(class_310 client, String dir, String name) {
        // Saves an image into the given folder using the window size read from the client; the
        // result callback does nothing.
        class_318.method_22690(new File(dir), name,
                client.method_22683().method_4489(), client.method_22683().method_4506(),
                client.method_1522(), component -> {});
    }

    public static void frame(class_4587 m) {
        String dir = System.getProperty("quavavio.debugshot");
        // Without the property the method does nothing, including setting the start time.
        if (dir == null) return;
        class_310 client = class_310.method_1551();
        long now = System.currentTimeMillis();
        if (start == 0) start = now;
        long t = now - start;
        if (phase == 0 && t > 5000) {
            // Catches Throwable so a failing audit is only logged and the demo still starts.
            try {
                MixinEnvironment.getCurrentEnvironment().audit();
                System.out.println("[debugshot] audit finished");
            } catch (Throwable e) {
                System.out.println("[debugshot] audit failed: " + e);
            }
            NoticeHud.demo(0);
            phase = 1;
        }
        // Keeps rendering notices from phase 1 on, including after phase 6, since no later step
        // stops it.
        if (phase >= 1) NoticeHud.render(m);
        if (phase == 1 && t > 9500) { shot(client, dir, "notices1.png"); phase = 2; }
        if (phase == 2 && t > 11500) { NoticeHud.closeAll(); phase = 3; }
        if (phase == 3 && t > 13500) { NoticeHud.demo(1); phase = 4; }
        if (phase == 4 && t > 18000) { shot(client, dir, "notices2.png"); phase = 5; }
        if (phase == 5 && t > 21000) {
            System.out.println("[debugshot] done");
            client.method_1592();
            phase = 6;
        }
    }
}
