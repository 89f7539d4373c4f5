/*
 * Scales the FOV result of method_3196 for a held zoom key and toggles the smooth-camera option
 * around the zoom. The two unique fields carry zoom state between frames, so the option is written
 * only on press and release edges.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Зум на клавишу C (код 67): пока она зажата и экран не открыт, FOV делится на 4
 * и включается плавная камера. С зажатым F3 (292) зум не работает, в творческом
 * режиме — и пока зажата цифра 1–9 (49–57).
 */
@Mixin(value = class_757.class, remap = false)
public abstract class ZoomMixin {

    /**
     * Records whether the previous call was zoomed, so option changes happen only when the state
     * flips.
     */
    @Unique private boolean quavavio$zooming;
    /**
     * Holds field_1914's value from the moment zoom began, and restores it when zoom ends.
     */
    @Unique private boolean quavavio$smoothBefore;

    @Inject(method = "method_3196(Lnet/minecraft/class_4184;FZ)D", at = @At("RETURN"),
            cancellable = true, remap = false)
    private void quavavio$zoom(class_4184 camera, float tickDelta, boolean changingLens,
                                  CallbackInfoReturnable<Double> cir) {
        // зум применяется только к вызовам с changingLens == true
        if (!changingLens) return;

        class_310 mc = class_310.method_1551();
        // Zoom needs no open screen (field_1755 null), a player present, key 67 held and key 292
        // not held.
        boolean physicalZoom = mc.field_1755 == null && mc.field_1724 != null
                && class_3675.method_15987(mc.method_22683().method_4490(), 67)
                && !class_3675.method_15987(mc.method_22683().method_4490(), 292);
        // When method_7337 is true for the player, holding any of keys 49–57 cancels the zoom for
        // this call.
        if (physicalZoom && mc.field_1724.method_7337()) {
            for (int k = 49; k <= 57; k++) {
                if (class_3675.method_15987(mc.method_22683().method_4490(), k)) physicalZoom = false;
            }
        }
        if (physicalZoom != quavavio$zooming) {
            if (physicalZoom) quavavio$smoothBefore = mc.field_1690.field_1914;
            // на время зума включаем плавную камеру, после — возвращаем прежнее значение
            mc.field_1690.field_1914 = physicalZoom || quavavio$smoothBefore;
            quavavio$zooming = physicalZoom;
        }
        if (physicalZoom) {
            // The result is divided after the original computation. For example, a returned 70.0
            // becomes 17.5.
            cir.setReturnValue(cir.getReturnValue() / 4.0);
        }
    }
}
