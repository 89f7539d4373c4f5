/*
 * Derives scale factors for HUD images from the game window. pixels bounds the image scale by the
 * window size, and fit compares the current GUI scale with the automatic one. Both pass a GUI
 * scale through the same linear map, of.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_1041;
import net.minecraft.class_310;

/**
 * Общая поправка на разрешение окна: на большом окне картинки надо ужать.
 */
public final class UiScale {
    private UiScale() {}

    private static float of(double gui) {
        // GUI scale 2 gives 0.6, and GUI scale 4 gives 1.0.
        return (float) (0.2 + 0.2 * gui);
    }

    /**
     * Масштаб HUD-картинок по размеру окна: не меньше 0.4 и не больше того,
     * что влезает в 1400×780.
     */
    public static float pixels() {
        class_1041 win = class_310.method_1551().method_22683();
        float width = win.method_4489() / 1400f;
        float height = win.method_4506() / 780f;
        float box = Math.min(width, height);
        // Example: a 2560×1440 window at GUI scale 2 gives box = min(1.83, 1.85) = 1.83 and ours =
        // max(0.6, 1.33) = 1.33, so the result is 1.33.
        float ours = Math.max(of(win.method_4495()), win.method_4506() / 1080f);
        return Math.max(0.4f, Math.min(ours, box));
    }

    /** Отношение текущего масштаба GUI к автоматическому, в пределах 0.55..1. */
    public static float fit() {
        class_310 client = class_310.method_1551();
        class_1041 win = client.method_22683();
        int auto = win.method_4476(0, client.method_1573());
        float mine = of(win.method_4495());
        float base = of(auto);
        // Example: current scale 1 (0.4) against an automatic 4 (1.0) gives 0.4, which is raised
        // to 0.55. A current scale above the automatic one is capped at 1.
        return Math.max(0.55f, Math.min(1f, mine / base));
    }
}
