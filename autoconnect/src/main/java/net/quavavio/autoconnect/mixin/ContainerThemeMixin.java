/*
 * Restyles handled container screens around the vanilla background draw. Just before
 * drawBackground it paints a rounded shell card and an accent strip, but only for screens that
 * InventoryPanel.supports rejects; supported screens draw InventoryPanel's backdrop in place of the
 * game's background texture. Just after it, for every screen, it batches an outline around
 * each slot into one quad draw; supported screens also get a filled cell that lights up on hover.
 * For supported screens the drawForeground text color constant is swapped for a light one. The
 * shadowed fields serve as the panel's left, top, width and height.
 */
package net.quavavio.autoconnect.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.quavavio.autoconnect.ui.InventoryPanel;
import net.quavavio.autoconnect.ui.UiDraw;
import net.minecraft.class_1159;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_465;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class ContainerThemeMixin {
    @Shadow protected int field_2776;
    @Shadow protected int field_2800;
    @Shadow protected int field_2792;
    @Shadow protected int field_2779;
    @Shadow @Final protected class_1703 field_2797;
    @Shadow protected abstract void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY);

    @Inject(method = "render", at = @At(
            value = "INVOKE", target = "Lnet/minecraft/client/gui/screen/ingame/HandledScreen;drawBackground(Lnet/minecraft/client/util/math/MatrixStack;FII)V"))
    private void quavavio$frame(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        // Supported screens get no shell card.
        if (InventoryPanel.supports(this)) return;
        // One shell card behind the background, with an accent strip along the top edge.
        UiDraw.card(matrices, field_2776 - 4, field_2800 - 4, field_2792 + 8, field_2779 + 8, 8f, 0xBF130F22);
        // The strip is 2px tall on the card's top edge and inset 8px from each side of the panel;
        // with a width of 176 it is 160px long.
        UiDraw.rounded(matrices, field_2776 + 8, field_2800 - 4, field_2792 - 16, 2f, 1f, 0xFF8F5BFF);
    }

    @Redirect(method = "render", at = @At(
            value = "INVOKE", target = "Lnet/minecraft/client/gui/screen/ingame/HandledScreen;drawBackground(Lnet/minecraft/client/util/math/MatrixStack;FII)V"))
    private void quavavio$backdrop(class_465<?> screen, class_4587 matrices, float delta, int mouseX, int mouseY) {
        if (InventoryPanel.supports(this)) InventoryPanel.draw(matrices, field_2776, field_2800, field_2792, field_2779, this);
        else method_2389(matrices, delta, mouseX, mouseY);
    }

    @Inject(method = "render", at = @At(
            value = "INVOKE", shift = At.Shift.AFTER, target = "Lnet/minecraft/client/gui/screen/ingame/HandledScreen;drawBackground(Lnet/minecraft/client/util/math/MatrixStack;FII)V"))
    private void quavavio$slots(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        boolean themed = InventoryPanel.supports(this);
        class_1159 matrix = matrices.method_23760().method_23761();
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        // Texture and alpha test are turned off for plain colored quads, and blend is on so the
        // alpha byte of each color takes effect; all of this is restored after the draw.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableTexture();
        RenderSystem.disableAlphaTest();
        // Starts one batch in mode 7 with format field_1576; each quavavio$quad call adds four
        // vertices, and method_1350 below draws them all at once.
        buffer.method_1328(7, class_290.field_1576);
        class_746 player = class_310.method_1551().field_1724;
        for (class_1735 slot : field_2797.field_7761) {
            // A slot needs at least 1px of margin at top and left, and its cell must end inside
            // the width and height; with width 176, a slot at x 159 is skipped, since 159 + 17 =
            // 176.
            if (slot.field_7873 < 1 || slot.field_7872 < 1 || slot.field_7873 + 17 >= field_2792
                    || slot.field_7872 + 17 >= field_2779) continue;
            // The cell starts one pixel up and left of the slot, giving an 18x18 cell around the
            // 16x16 item area.
            int x = field_2776 + slot.field_7873 - 1;
            int y = field_2800 + slot.field_7872 - 1;
            // Slots backed by the player's own inventory get the darker colors.
            boolean playerInventory = player != null && slot.field_7871 == player.field_7514;
            int outline = playerInventory ? 0xB9544370 : 0xD98662BE;
            if (themed) {
                // Hover covers the whole 18x18 cell and counts only when method_7682 is true for
                // the slot.
                boolean hover = mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18
                        && slot.method_7682();
                if (hover) outline = 0xFF8F5BFF;
                // The fill covers the 16x16 interior and is queued before the outline.
                quavavio$quad(buffer, matrix, x + 1, y + 1, x + 17, y + 17,
                        playerInventory ? 0xFF171024 : 0xFF281A3B);
            }
            // One-pixel outline around the 18x18 slot cell.
            quavavio$quad(buffer, matrix, x + 1, y, x + 17, y + 1, outline);
            quavavio$quad(buffer, matrix, x + 1, y + 17, x + 17, y + 18, outline);
            quavavio$quad(buffer, matrix, x, y + 1, x + 1, y + 17, outline);
            quavavio$quad(buffer, matrix, x + 17, y + 1, x + 18, y + 17, outline);
        }
        // Draws the whole batch in one call; GL state is then restored in the reverse order of
        // setup.
        tessellator.method_1350();
        RenderSystem.enableAlphaTest();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    @ModifyConstant(method = "drawForeground", constant = @Constant(intValue = 4210752))
    private int quavavio$panelText(int color) {
        // Only supported screens get the light color; others keep the original constant.
        return InventoryPanel.supports(this) ? 0xF5F2FF : color;
    }

    @Unique
    private static void quavavio$quad(class_287 buffer,
                                         class_1159 matrix, int left, int top,
                                         int right, int bottom, int argb) {
        // Splits packed ARGB; the unsigned shift keeps alpha in 0 to 255 even for colors with the
        // top bit set, such as 0xFF8F5BFF.
        int red = argb >> 16 & 0xFF;
        int green = argb >> 8 & 0xFF;
        int blue = argb & 0xFF;
        int alpha = argb >>> 24;
        // Vertices go bottom-left, bottom-right, top-right, top-left.
        buffer.method_22918(matrix, left, bottom, 0).method_1336(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, right, bottom, 0).method_1336(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, right, top, 0).method_1336(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, left, top, 0).method_1336(red, green, blue, alpha).method_1344();
    }
}
