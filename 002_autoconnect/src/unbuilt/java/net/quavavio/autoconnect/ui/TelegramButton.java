/*
 * Draws a round icon button whose fill and icon colours fade toward a blue highlight and white
 * while the pointer is over it, and shows a label card to its right while that fade is visible. A
 * click passes a fixed channel address to Branding.openUrl. The draw override keeps its own clock
 * in frame and eases hover through Ui.approach, so the fade speed does not depend on frame rate.
 */
package net.quavavio.autoconnect.ui;

import net.quavavio.autoconnect.Branding;
import net.minecraft.class_2585;
import net.minecraft.class_339;
import net.minecraft.class_4587;

/** Small round Telegram shortcut button with a hover tooltip. */
public class TelegramButton extends class_339 {

    private float hover;
    private long frame;

    public TelegramButton(int x, int y, int size) {
        super(x, y, size, size, class_2585.field_24366);
    }

    @Override
    public void method_25359(class_4587 ms, int mouseX, int mouseY, float partialTicks) {
        long now = System.currentTimeMillis();
        // The first frame assumes about 16 ms. Later gaps are capped at 0.1 s so a stall cannot
        // jump the fade; for example, a 250 ms pause counts as 0.1 s.
        float dt = frame == 0L ? 0.016f : Math.min(0.1f, (now - frame) / 1000f);
        frame = now;
        // At speed 18 and a 16 ms frame, k = 1 - e^-0.288 ≈ 0.25, so hover closes about a quarter
        // of the remaining gap each frame.
        hover = Ui.approach(hover, method_25367() ? 1f : 0f, 18f, dt);

        float size = Math.min(field_22758, field_22759);
        UiDraw.rounded(ms, field_22760, field_22761, size, size, size / 2f,
                Ui.mix(Ui.GLASS_CHIP, 0xFF2AABEE, hover));
        UiIcons.draw(ms, UiIcons.Icon.TELEGRAM, field_22760 + size * 0.27f,
                field_22761 + size * 0.27f, size * 0.46f,
                Ui.mix(Ui.TEXT_SOFT, Ui.WHITE, hover));

        // Skipping the tooltip below 0.05 keeps an almost fully faded card from being drawn.
        if (hover > 0.05f) {
            String tip = "Наш Telegram";
            float tipWidth = UiFont.width(tip, 11, 1) + 20f;
            float tipX = field_22760 + size + 10f;
            // The card is 26 tall, so subtracting 13 centres it on the button's vertical middle.
            float tipY = field_22761 + size / 2f - 13f;
            UiDraw.card(ms, tipX, tipY, tipWidth, 26f, 8f,
                    Ui.withAlpha(Ui.GLASS_DENSE, hover));
            UiFont.draw(ms, tip, tipX + 10f, tipY + 13f
                            - UiFont.lineHeight(11) / 2f + 1f, 11,
                    1, Ui.withAlpha(Ui.TEXT_SOFT, hover), false);
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        Branding.openUrl("https://t.me/sample_channel");
    }
}
