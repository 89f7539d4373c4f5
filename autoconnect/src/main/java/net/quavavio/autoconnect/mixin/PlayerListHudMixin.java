/*
 * Restyles the class_355 player list with a card that lags one frame behind. The fill calls inside
 * render are not drawn: they only widen a static bounding box and remember a color. The HEAD of
 * the next render draws a ClientTheme.hudCard over that box, padded by 4, and then resets it.
 * Separately, bindTexture inside renderLatencyIcon is pointed at the mod's status.png, and
 * textures/gui/icons.png is bound again when that method returns.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_355;
import net.minecraft.class_4587;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
    @Unique
    private static final class_2960 IMPACT_PING_ATLAS =
            new class_2960("quavavio_autoconnect", "textures/gui/status.png");
    @Unique
    private static final class_2960 IMPACT_VANILLA_ICONS =
            new class_2960("textures/gui/icons.png");

    /**
     * Static bounds shared by every instance and every frame. Min starts at Integer.MAX_VALUE and
     * max at Integer.MIN_VALUE, so the first recorded fill sets them directly.
     */
    @Unique private static int quavavio$minX;
    @Unique private static int quavavio$minY;
    @Unique private static int quavavio$maxX;
    @Unique private static int quavavio$maxY;
    @Unique private static int quavavio$color;
    /**
     * True only once a fill with positive area has been recorded since the last reset, so a card
     * is never drawn from the sentinel bounds.
     */
    @Unique private static boolean quavavio$active;

    // Draws the card from the bounds collected during the previous frame, then resets them
    @Inject(method = "render", at = @At("HEAD"))
    private void quavavio$begin(class_4587 matrices, int width, class_269 scoreboard,
                                   class_266 objective, CallbackInfo callback) {
        // Example: fills spanning x 100..220 and y 10..60 last frame give a card from 96,6 to
        // 224,64, with 12f as the last argument.
        if (quavavio$active) {
            ClientTheme.hudCard(matrices, quavavio$minX - 4, quavavio$minY - 4,
                    quavavio$maxX + 4, quavavio$maxY + 4, quavavio$color, 12f);
        }
        quavavio$active = false;
        quavavio$minX = Integer.MAX_VALUE;
        quavavio$minY = Integer.MAX_VALUE;
        quavavio$maxX = Integer.MIN_VALUE;
        quavavio$maxY = Integer.MIN_VALUE;
        // Fallback color, kept when no recorded fill in the frame has a non-zero alpha byte.
        quavavio$color = -1072690152;
    }

    // Vanilla fills are not drawn; only their bounds and color are recorded
    @Redirect(method = "render",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/hud/PlayerListHud;fill(Lnet/minecraft/client/util/math/MatrixStack;IIIII)V"),
            require = 0)
    private void quavavio$tabCard(class_4587 matrices, int x1, int y1, int x2, int y2,
                                     int color) {
        // With require = 0 the mixin still applies when no matching fill call exists, and the card
        // then never activates. Empty or inverted rectangles are ignored and do not set
        // quavavio$active.
        if (x2 <= x1 || y2 <= y1) return;
        quavavio$minX = Math.min(quavavio$minX, x1);
        quavavio$minY = Math.min(quavavio$minY, y1);
        quavavio$maxX = Math.max(quavavio$maxX, x2);
        quavavio$maxY = Math.max(quavavio$maxY, y2);
        // The color is taken only when the top byte is non-zero: 0x80000000 is kept and 0x00FFFFFF
        // is skipped. The last such fill in a frame wins.
        if ((color >>> 24 & 255) > 0) quavavio$color = color;
        quavavio$active = true;
    }

    /**
     * Every bindTexture call in renderLatencyIcon gets IMPACT_PING_ATLAS, whatever was requested.
     * The draw coordinates are unchanged, so the atlas is read at the same UVs.
     */
    @ModifyArg(method = "renderLatencyIcon",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/texture/TextureManager;bindTexture(Lnet/minecraft/util/Identifier;)V"))
    private class_2960 quavavio$pingIcon(class_2960 texture) {
        return IMPACT_PING_ATLAS;
    }

    @Inject(method = "renderLatencyIcon", at = @At("RETURN"))
    private void quavavio$restorePingTexture(class_4587 matrices, int width, int x, int y,
                                                class_640 entry, CallbackInfo callback) {
        // Binding icons.png again at RETURN keeps draws after the latency icon from continuing to
        // sample IMPACT_PING_ATLAS.
        class_310.method_1551().method_1531().method_22813(IMPACT_VANILLA_ICONS);
    }
}
