/*
 * Replaces the first drawTexture call in the recipe book widget's render (ordinal 0) with a card
 * and two rounded shapes drawn by UiDraw at the same position and size. Afterwards it binds
 * field_3097 again for the draws that follow.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.UiDraw;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_507;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_507.class)
public abstract class RecipePanelMixin {
    @Shadow @Final private static class_2960 field_3097;

    // Replaces the panel background texture with drawn shapes and rebinds the vanilla texture
    @Redirect(method = "render",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screen/recipebook/RecipeBookWidget;drawTexture(Lnet/minecraft/client/util/math/MatrixStack;IIIIII)V", ordinal = 0))
    private void quavavio$recipePanel(class_507 widget, class_4587 matrices, int x, int y, int u, int v,
                                         int width, int height) {
        // The card covers the full rectangle the texture would have filled. u and v go unused
        // because nothing is sampled.
        UiDraw.card(matrices, x, y, width, height, 8f, -15265756);
        // The inset shapes scale with width: for a width of 147, the first spans 131 pixels from
        // x+8 and the second spans 133 pixels from x+7.
        UiDraw.rounded(matrices, x + 8, y + 5, width - 16, 2f, 1f, -7382017);
        UiDraw.rounded(matrices, x + 7, y + 10, width - 14, 19f, 6f, -14345928);
        // The drawTexture calls in render that are not redirected still sample whatever is bound,
        // so field_3097 is bound again here.
        class_310.method_1551().method_1531().method_22813(field_3097);
    }
}
