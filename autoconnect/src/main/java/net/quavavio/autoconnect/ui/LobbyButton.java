/*
 * Draws a menu button that slides in from the left on a staggered timer and grows a slanted
 * highlight blade while hovered, with a label sized to fit its box. A static field shared by all
 * instances records the button under the mouse, so the primary button stays lit only while no
 * other button is hovered. The reveal and fade timing both come from LobbyPause.enter and
 * LobbyPause.alpha.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

/** Menu button with an eased slanted hover highlight and a staggered slide-in. */
public final class LobbyButton extends class_4185 {
    /**
     * Shared by every LobbyButton: the instance last found under the mouse, or null when none is.
     */
    private static LobbyButton focus;
    private final int order;
    private final boolean primary;
    private final boolean danger;
    private float hover;
    private long last = System.nanoTime();

    public LobbyButton(int x, int y, int width, int height, String text, int order,
                       boolean primary, boolean danger, class_4185.class_4241 onPress) {
        super(x, y, width, height, new class_2585(text), onPress);
        this.order = order;
        this.primary = primary;
        this.danger = danger;
        // A primary button starts fully lit and clears focus, so a fresh screen shows it
        // highlighted before any hover.
        if (primary) { hover = 1f; focus = null; }
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        // Frame-rate independent easing: 110 ms of elapsed time gives a full step, so at about
        // 16.7 ms per frame step is near 0.15 and hover covers 15% of the remaining gap.
        float step = Math.min(1f, (now - last) / 110_000_000f);
        last = now;
        boolean over = method_25367();
        if (over) focus = this;
        else if (focus == this) focus = null;
        boolean lit = over || (primary && focus == null);
        hover += ((lit ? 1f : 0f) - hover) * step;
        float in = LobbyPause.enter(order);
        // Slides in from 40 px left: in=0 draws at x-40, in=1 at x.
        float shift = field_22760 - (1f - in) * 40;
        if (hover > 0.02f) {
            int color = LobbyPause.alpha(danger ? 0xE6B3264A : 0xEB8B3CF0, hover * in);
            float blade = field_22758 * (0.55f + 0.45f * hover);
            for (int row = 0; row < field_22759; row++) {
                // Each row's right edge works out to shift+blade-row*0.35, so the top row is
                // widest and the blade narrows downward.
                float slant = (field_22759 - row) * 0.35f;
                UiDraw.rect(matrices, shift, field_22761 + row,
                        shift + blade - field_22759 * 0.35f + slant, field_22761 + row + 1, color);
            }
            UiDraw.rect(matrices, shift, field_22761, shift + 2.5f, field_22761 + field_22759,
                    LobbyPause.alpha(0xFFFFFFFF, hover * in));
        }
        class_2561 label = new class_2585(method_25369().getString())
                .method_27695(class_124.field_1067, class_124.field_1056);
        int natural = class_310.method_1551().field_1772.method_27525(label);
        // Height cap: a primary button of height 20 gets min(18, 14)=14.
        int size = Math.max(7, Math.min(primary ? 18 : 14, field_22759 - (primary ? 6 : 5)));
        // Also fits the width, taking natural as the width at size 11: width 120 and natural 80
        // give 104*11/80 ≈ 14.
        size = Math.max(7, Math.min(size, (int) ((field_22758 - 16) * 11.0f / Math.max(1, natural))));
        int idle = danger ? 0xFFFF7D98 : 0xFFD9CCF7;
        UiFont.draw(matrices, label, shift + 9 + hover * 5,
                field_22761 + (field_22759 - 8.0f * size / 11) / 2.0f,
                size, 3, LobbyPause.alpha(lit ? 0xFFFFFFFF : idle, in), true);
    }
}
