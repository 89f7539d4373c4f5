/*
 * Restyles the hotbar with UiDraw shapes and cancels it entirely while any class_433 screen is
 * open. The redirect must match at least four drawTexture calls, or Mixin fails.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.UiDraw;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_433;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Хотбар рисуется скруглёнными слотами UiDraw вместо ванильных текстур;
 * в меню паузы он не рисуется вовсе.
 */
@Mixin(class_329.class)
public abstract class HotbarThemeMixin {

    @Inject(method = "renderHotbar", at = @At("HEAD"), cancellable = true)
    private void quavavio$pausedHotbar(float tickDelta, class_4587 matrices, CallbackInfo callback) {
        if (class_310.method_1551().field_1755 instanceof class_433) {
            callback.cancel();
        }
    }

    // Обращения drawTexture в renderHotbar различаются по координатам и размеру спрайта.
    @Redirect(method = "renderHotbar",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/hud/InGameHud;drawTexture(Lnet/minecraft/client/util/math/MatrixStack;IIIIII)V"),
            require = 4)
    private void quavavio$hotbar(class_329 hud, class_4587 matrices, int x, int y,
                                    int u, int v, int width, int height) {
        // The 182x22 strip at 0,0 becomes a card with eight thin separators.
        if (u == 0 && v == 0 && width == 182 && height == 22) {
            UiDraw.card(matrices, x, y, width, height, 6f, 0xBF130F22);
            for (int slot = 1; slot < 9; slot++) {
                // Separators are one pixel wide at x+1+20*slot, so slot 1 sits at x+21, inset 5
                // pixels top and bottom.
                int gx = x + 1 + slot * 20;
                UiDraw.rect(matrices, gx, y + 5, gx + 1, y + height - 5, 0x1FFFFFFF);
            }
        } else if (u == 0 && v == 22 && width == 24 && height == 22) {
            // An accent rounded rect with a darker one inset by one pixel on top leaves a
            // one-pixel frame.
            UiDraw.rounded(matrices, x + 2, y + 1, width - 4, height - 2, 4f, 0xFF8F5BFF);
            UiDraw.rounded(matrices, x + 3, y + 2, width - 6, height - 4, 3f, 0xBF130F22);
        } else if (v == 22 && width == 29 && height == 24) {
            // The 29x24 sprite from row 22 becomes a card inset by one pixel.
            UiDraw.card(matrices, x + 1, y + 1, width - 2, height - 2, 5f, 0xBF130F22);
        } else {
            // Any other sprite keeps the original call and arguments.
            hud.method_25302(matrices, x, y, u, v, width, height);
        }
    }
}
