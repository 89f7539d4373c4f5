/*
 * Draws the splash or connect loading scene for preview, and any scene other than splash is drawn
 * as connect. The connect variant's cancel button is drawn but never handled.
 */
package net.quavavio.autoconnect.ui;

import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_2585;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/** Локальный просмотр splash/connect. */
public final class ThemePreviewScreen extends class_437 {
    private final String scene;

    public ThemePreviewScreen(String scene) {
        super(new class_2585("QuavaVio preview"));
        this.scene = scene == null ? "splash" : scene;
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        boolean splash = "splash".equals(scene);
        // Layout scales with height over 450, clamped to 0.78..1.12. Height 360 gives 0.8, a
        // button height of max(18, 16) = 18, buttonY 360 - 27 - 18 = 315, and safeBottom 360 - 315
        // + 12 = 57 passed to loading.
        float density = field_22790 / 450f;
        if (density < 0.78f) density = 0.78f;
        if (density > 1.12f) density = 1.12f;
        int buttonHeight = Math.max(18, Math.round(20f * density));
        int buttonY = Math.max(0, field_22790 - Math.round(34f * density) - buttonHeight);
        float safeBottom = splash ? 0f : Math.max(0f, field_22790 - buttonY + 12f);
        ClientTheme.loading(ms, field_22789, field_22790,
            new class_2585(splash ? "Загрузка ресурсов…" : "Подключение к серверу…"),
            splash ? 0.68f : 0.42f, false, safeBottom);
        if (!splash) {
            // The button keeps at least 24 px of margin on each side of the screen.
            int width = Math.min(Math.round(180f * density), field_22789 - 48);
            ClientTheme.button(ms, (field_22789 - width) / 2, buttonY, width, buttonHeight,
                new class_2585("Отмена"), true, 0f);
        }
    }

    @Override
    public boolean method_25422() {
        return true;
    }
}
