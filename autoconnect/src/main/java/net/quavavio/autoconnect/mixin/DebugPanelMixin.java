/*
 * Replaces the whole render of class_340 with a small card. The vanilla body is cancelled before
 * anything else, so nothing of it is drawn, even when the card is skipped. The card holds four
 * rows: the first token of field_1770, the latency from the method_2871 entry for field_1724's
 * UUID, field_1724's block coordinates, and a label for the path of field_1687's world key. It is
 * drawn between ChatPanel.debugBegin and debugEnd.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ChatPanel;
import net.quavavio.autoconnect.ui.StreamerMode;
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

/**
 * Replaces the F3 debug overlay with a compact card showing FPS, ping,
 * position and dimension.
 */
@Mixin(class_340.class)
public abstract class DebugPanelMixin {
    @Shadow @Final private class_310 field_2079;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$compactDebug(class_4587 matrices, CallbackInfo callback) {
        callback.cancel();
        if (field_2079.field_1724 == null || field_2079.field_1687 == null) return;

        // The card is at most 198 wide and keeps 10 px on each side of method_4486; e.g. 150 gives
        // 130, and anything under 120 gives under 100, so nothing is drawn.
        int width = Math.min(198, field_2079.method_22683().method_4486() - 20);
        if (width < 100) return;
        // As F3PlaceMixin does for the game's overlay (its hooks never run past this cancel): the
        // HUD settings' F3 switch hides the card and its saved position moves it.
        if (!ChatPanel.debugBegin(matrices)) return;
        String fps = field_2079.field_1770;
        int first = fps.indexOf(' ');
        // Keeps only the text before the first space, e.g. "60 fps T: 120" becomes "60"; with no
        // space the whole string stays.
        if (first >= 0) fps = fps.substring(0, first);
        class_640 own = field_2079.method_1562() == null ? null
                : field_2079.method_1562().method_2871(field_2079.field_1724.method_5667());
        // A missing entry or a negative latency shows a dash instead of a number.
        String ping = own == null || own.method_2959() < 0 ? "—" : own.method_2959() + " мс";
        class_2338 block = field_2079.field_1724.method_24515();
        String world = field_2079.field_1687.method_27983().method_29177().method_12832();
        // Only these three keys get labels; any other path is shown as is and trimmed below.
        if ("overworld".equals(world)) world = "Обычный мир";
        else if ("the_nether".equals(world)) world = "Незер";
        else if ("the_end".equals(world)) world = "Край";

        float height = 76;
        UiDraw.card(matrices, 10, 10, width, height, 8, 0xBF130F22);
        UiFont.draw(matrices, "Игровая информация", 19, 16, 11, 2, 0xFFF5F2FF, false);
        UiDraw.rect(matrices, 19, 32, width + 1, 33, 0x1fffffff);
        UiFont.draw(matrices, "FPS  " + fps + "     Пинг  " + ping, 19, 39, 10, 1, 0xFFF5F2FF, false);
        // In streamer mode the coordinates are never drawn.
        UiFont.draw(matrices, StreamerMode.on()
                ? "XYZ  скрыто (режим стримера)"
                : "XYZ  " + block.method_10263() + " / " + block.method_10264() + " / " + block.method_10260(), 19, 54, 10, 1, 0xFFF5F2FF, false);
        // Trimmed to width - 18 so the label stays inside the card.
        UiFont.draw(matrices, UiFont.trim(world, width - 18, 9, 0), 19, 69, 9, 0, 0xFFC9C4DC, false);
        ChatPanel.debugEnd(matrices);
    }
}
