/*
 * Replaces the debug overlay with a compact card. The render hook always cancels vanilla drawing;
 * then, when a player and a world exist and the window leaves enough room, it draws FPS, ping,
 * block coordinates and the dimension name. The three vanilla dimension paths get fixed display
 * names, and any other dimension shows its raw path.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.UiDraw;
import net.quavavio.autoconnect.ui.UiFont;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_340;
import net.minecraft.class_4587;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_340.class)
public abstract class DebugPanelMixin {
    @Shadow @Final private class_310 field_2079;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$compactDebug(class_4587 matrices, CallbackInfo callback) {
        // Cancelled first, so vanilla debug text never renders, even when the card is skipped
        // below.
        callback.cancel();
        if (field_2079.field_1724 == null || field_2079.field_1687 == null) return;
        // The card is 198 wide or the scaled width minus 20, whichever is smaller; below 100
        // nothing is drawn, e.g. a scaled width of 115 gives 95 and hides the card.
        int width = Math.min(198, field_2079.method_22683().method_4486() - 20);
        if (width < 100) return;
        // Only the text before the first space of field_1770 is kept.
        String fps = field_2079.field_1770;
        int space = fps.indexOf(' ');
        if (space >= 0) fps = fps.substring(0, space);
        class_640 entry = field_2079.method_1562() == null ? null
                : field_2079.method_1562().method_2871(field_2079.field_1724.method_5667());
        // Ping shows a dash when there is no player list entry or the latency is negative.
        String latency = entry == null || entry.method_2959() < 0 ? "—" : entry.method_2959() + " мс";
        class_2338 position = field_2079.field_1724.method_24515();
        String dimension = field_2079.field_1687.method_27983().method_29177().method_12832();
        if ("overworld".equals(dimension)) dimension = "Обычный мир";
        else if ("the_nether".equals(dimension)) dimension = "Незер"; else if ("the_end".equals(dimension)) dimension = "Край";
        UiDraw.card(matrices, 10, 10, width, 76, 8f, 0xBF130F22);
        UiFont.draw(matrices, "Игровая информация", 19, 16, 11, 2,
                0xFFF5F2FF, false);
        UiDraw.rect(matrices, 19, 32, width + 1, 33, 0x1FFFFFFF);
        UiFont.draw(matrices, "FPS  " + fps + "     Пинг  " + latency, 19, 39, 10,
                1, 0xFFF5F2FF, false);
        UiFont.draw(matrices, "XYZ  " + position.method_10263() + " / " + position.method_10264()
                + " / " + position.method_10260(), 19, 54, 10,
                1, 0xFFF5F2FF, false);
        // The dimension name is trimmed to width minus 18 at size 9, so long custom paths fit
        // inside the card.
        UiFont.draw(matrices, UiFont.trim(dimension, width - 18, 9,
                0), 19, 69, 9,
                0, 0xFFC9C4DC, false);
    }
}
