/*
 * Recolours class_342's renderButton by replacing three int constants with other colours. It also
 * routes the method's fill calls to UiDraw.rounded, so the rectangles get rounded corners.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.UiDraw;
import net.minecraft.class_342;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_342.class)
public abstract class TextFieldThemeMixin {
    /**
     * Every -1 constant in renderButton is replaced, not only the ones used as colours.
     */
    @ModifyConstant(method = "renderButton", constant = @Constant(intValue = -1))
    private int quavavio$focus(int old) {
        return -5796870;
    }

    @ModifyConstant(method = "renderButton", constant = @Constant(intValue = -6250336))
    private int quavavio$border(int old) {
        return -10927762;
    }

    @ModifyConstant(method = "renderButton", constant = @Constant(intValue = -16777216))
    private int quavavio$field(int old) {
        return -267318496;
    }

    /**
     * require = 0 lets the mixin apply even when no matching fill call is found; the constant
     * swaps above still take effect.
     */
    @Redirect(method = "renderButton", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/widget/TextFieldWidget;fill(Lnet/minecraft/client/util/math/MatrixStack;IIIII)V"),
            require = 0)
    private void quavavio$rounded(class_4587 matrices, int x1, int y1, int x2, int y2, int color) {
        // Width and height are floored at 1, and the radius is the smaller of 9 and half the
        // height: a 20-high field gets 9, a 10-high field gets 5.
        float height = Math.max(1, y2 - y1);
        UiDraw.rounded(matrices, x1, y1, Math.max(1, x2 - x1), height, Math.min(9, height / 2f), color);
    }
}
