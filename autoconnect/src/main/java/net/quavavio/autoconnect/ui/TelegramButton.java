/*
 * Draws a round button whose colours ease between idle and hover every frame and shows a label
 * card beside it while hovered. A click calls Branding.openUrl with a fixed address.
 */
package net.quavavio.autoconnect.ui;

import net.quavavio.autoconnect.Branding;
import net.minecraft.class_2585;
import net.minecraft.class_339;
import net.minecraft.class_4587;

/**
 * Round "Our Telegram" button. Opens the group in the browser on click;
 * on hover the colours blend over and a tooltip appears to the right.
 */
public class TelegramButton extends class_339 {
    private float hover;  // 0 → 1
    private long frame;   // last-draw time → frame delta (animation speed)

    public TelegramButton(int x, int y, int size) {
        super(x, y, size, size, class_2585.field_24366);
    }

    @Override
    public void method_25359(class_4587 ms, int mx, int my, float pt) {
        long now = System.currentTimeMillis();
        // The first frame assumes 16 ms, and longer gaps are capped at 0.1 s; for example a 250 ms
        // stall counts as 0.1.
        float d = frame == 0L ? 0.016f : Math.min(0.1f, (now - frame) / 1000f);
        frame = now;
        // hover is moved toward 1 while method_25367 is true and toward 0 otherwise, at rate 18
        // scaled by the frame delta.
        hover = Ui.approach(hover, method_25367() ? 1f : 0f, 18f, d);

        // The smaller side keeps the shape a circle; the radius is half of it.
        float s = Math.min(field_22758, field_22759);
        float cx = field_22760, cy = field_22761;

        // circle, blending to blue on hover
        UiDraw.rounded(ms, cx, cy, s, s, s / 2f, Ui.mix(0x8A18132B, 0xFF2AABEE, hover));
        // Telegram glyph ≈ half the circle, centred (white on hover)
        UiIcons.draw(ms, UiIcons.Icon.TELEGRAM, cx + s * 0.27f, cy + s * 0.27f, s * 0.46f, Ui.mix(0xFFC9C4DC, 0xFFFFFFFF, hover));

        // tooltip to the right, height 26, radius 8
        if (hover > 0.05f) {
            String t = "Наш Telegram";
            // The 20 px extra gives 10 px padding on each side, matching the text offset below.
            float tw = UiFont.width(t, 11, UiFont.MEDIUM) + 20f;
            float th = 26f;
            // The card sits 10 px right of the circle and is centred on it vertically.
            float tx = cx + s + 10f;
            float ty = cy + s / 2f - th / 2f;
            UiDraw.card(ms, tx, ty, tw, th, 8f, Ui.withAlpha(0xBF130F22, hover));
            UiFont.draw(ms, t, tx + 10f, ty + th / 2f - UiFont.lineHeight(11) / 2f + 1f, 11, UiFont.MEDIUM, Ui.withAlpha(0xFFC9C4DC, hover), false);
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        Branding.openUrl("https://messenger.example/channel");
    }
}
