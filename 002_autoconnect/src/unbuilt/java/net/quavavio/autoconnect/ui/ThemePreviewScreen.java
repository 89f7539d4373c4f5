/*
 * Renders a static preview of ClientTheme's loading surface. The "splash" scene, which is also the
 * default, shows a loading message with 0.68 passed as the progress argument. Any other scene
 * shows a connecting message with 0.42 and a centred cancel button near the bottom. Sizes scale
 * with the screen height.
 */
package net.quavavio.autoconnect.ui;

import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_2585;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/** Preview of the themed loading and connecting surfaces. */
public final class ThemePreviewScreen extends class_437 {

    private final String scene;

    public ThemePreviewScreen(String scene) {
        super(new class_2585("QuavaVio preview"));
        // Null becomes "splash", and every other string selects the connecting layout.
        this.scene = scene == null ? "splash" : scene;
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float partialTicks) {
        boolean splash = "splash".equals(scene);
        // Scale is height/450 clamped to [0.78, 1.12]. For example, height 360 gives s = 0.8, h =
        // 18, y = 360 - 27 - 18 = 315, and reserved = 303, the space left above the button.
        float s = Math.max(0.78f, Math.min(1.12f, field_22790 / 450f));
        int h = Math.max(18, Math.round(20f * s));
        int y = Math.max(0, field_22790 - Math.round(34f * s) - h);
        float reserved = splash ? 0f : y - 12f;
        ClientTheme.loading(ms, field_22789, field_22790,
                new class_2585(splash ? "Загрузка ресурсов…" : "Подключение к серверу…"),
                splash ? 0.68f : 0.42f, false, reserved);
        if (!splash) {
            // The button is capped at the screen width minus 48 so it fits on narrow screens.
            int w = Math.min(Math.round(180f * s), field_22789 - 48);
            ClientTheme.button(ms, (field_22789 - w) / 2, y, w, h,
                    new class_2585("Отмена"), true, 0f);
        }
    }

    @Override
    public boolean method_25422() {
        return true;
    }
}
