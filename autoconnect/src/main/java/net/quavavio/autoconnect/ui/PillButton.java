/*
 * Draws a clickable button as a pill whose corner radius is half its height. The accent flag picks
 * one of two fill palettes, and each palette has a lighter or stronger colour while hovered; the
 * label is drawn centered on top in white.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_2585;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

public final class PillButton extends class_4185 {
    private final boolean accent;

    public PillButton(int x, int y, int width, int height, String label, boolean accent, class_4185.class_4241 action) {
        super(x, y, width, height, new class_2585(label), action);
        this.accent = accent;
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Vurgulu ve düz butonlar için ayrı dolgu; üzerine gelinince renk değişir.
        int fill = this.accent
                ? (this.method_25367() ? 0xFFA55CFF : 0xF08B3CF0)
                : (this.method_25367() ? 0xF04A3478 : 0xD0261A44);
        // The push must be paired with the pop at the end, so that the 400 z offset only applies
        // to this button's drawing.
        matrices.method_22903();
        // Öne çizilsin diye z ekseninde yukarı taşı.
        matrices.method_22904(0, 0, 400);
        UiDraw.rounded(matrices, this.field_22760, this.field_22761, this.field_22758, this.field_22759,
                this.field_22759 / 2f, fill);
        // Subtracting 8 from the height centers an 8-pixel-tall line of text; for example, a
        // height of 20 puts the text 6 pixels below the top.
        UiFont.drawCentered(matrices, this.method_25369().getString(), this.field_22760 + this.field_22758 / 2f,
                this.field_22761 + (this.field_22759 - 8) / 2f, 10, 3, 0xFFFFFFFF, true);
        matrices.method_22909();
    }
}
