/*
 * A square button drawn as a disc, whose fill, icon tint and side tooltip fade in and out with an
 * eased hover value; clicking it opens the channel link.
 */
package net.quavavio.autoconnect.ui;

import net.quavavio.autoconnect.Branding;
import net.minecraft.class_2585;
import net.minecraft.class_339;
import net.minecraft.class_4587;

/** Круглая кнопка Telegram со плавным появлением тултипа при наведении. */
public class TelegramButton extends class_339 {
    private float hover;
    private long frame;

    public TelegramButton(int x, int y, int s) {
        super(x, y, s, s, class_2585.field_24366);
    }

    @Override
    public void method_25359(class_4587 ms, int mouseX, int mouseY, float delta) {
        long now = System.currentTimeMillis();
        // Frame time in seconds from the wall clock: 16 ms on the first frame, capped at 100 ms so
        // a stalled frame cannot jump the fade.
        float dt = frame == 0 ? 0.016f : Math.min(0.1f, (now - frame) / 1000f);
        frame = now;
        hover = Ui.approach(hover, method_25367() ? 1f : 0f, 18f, dt);

        // A radius of d/2 turns the square into a disc. The icon is inset 0.27d on each side, and
        // 0.27 + 0.46 + 0.27 = 1, so it sits centred.
        float d = Math.min(field_22758, field_22759);
        UiDraw.rounded(ms, field_22760, field_22761, d, d, d / 2f,
            Ui.mix(0x8A18132B, 0xFF2AABEE, hover));
        UiIcons.draw(ms, UiIcons.Icon.TELEGRAM,
            field_22760 + d * 0.27f, field_22761 + d * 0.27f, d * 0.46f,
            Ui.mix(0xFFC9C4DC, 0xFFFFFFFF, hover));

        // The tooltip is skipped once almost fully faded. It sits 10 px right of the disc, is 26
        // px tall and centred on it, with 10 px padding either side of the text.
        if (hover > 0.05f) {
            String tip = "Наш Telegram";
            float tw = UiFont.width(tip, 11, 1) + 20;
            float tx = field_22760 + d + 10;
            float ty = field_22761 + d / 2f - 13;
            UiDraw.card(ms, tx, ty, tw, 26, 8,
                Ui.withAlpha(0xBF130F22, hover));
            UiFont.draw(ms, tip, tx + 10,
                ty + 13 - UiFont.lineHeight(11) / 2f + 1, 11, 1,
                Ui.withAlpha(0xFFC9C4DC, hover), false);
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        Branding.openUrl("https://t.me/example_channel");
    }
}
