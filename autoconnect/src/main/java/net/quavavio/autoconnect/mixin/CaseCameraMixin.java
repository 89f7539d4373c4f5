/*
 * Runs after vanilla camera setup (method_19321) finishes. It passes CaseFx the eye position and
 * the two values from method_19330 and method_19329. A null result leaves the vanilla camera as it
 * is. Otherwise it sets field_18719, then overwrites the angles and then the position from the
 * returned array.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.CaseFx;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies the case camera override after vanilla camera setup. */
@Mixin(value = class_4184.class, remap = false)
public abstract class CaseCameraMixin {
    @Shadow(remap = false) private boolean field_18719;
    @Shadow(remap = false) protected abstract void method_19327(double x, double y, double z);
    @Shadow(remap = false) protected abstract void method_19325(float yaw, float pitch);

    @Inject(method = "method_19321(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V", at = @At("TAIL"), remap = false)
    private void quavavio$caseCamera(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo info) {
        try {
            class_4184 camera = (class_4184) (Object) this;
            class_243 eye = camera.method_19326();
            // The array is read as x, y, z at indexes 0 to 2 and the two angles for method_19325
            // at indexes 3 and 4.
            double[] view = CaseFx.camera(eye.field_1352, eye.field_1351, eye.field_1350, camera.method_19330(), camera.method_19329());
            if (view == null) return;
            field_18719 = true;
            method_19325((float) view[3], (float) view[4]);
            // Any error, such as a returned array shorter than five, is swallowed, and any fields
            // already set keep their new values.
            method_19327(view[0], view[1], view[2]);
        } catch (Throwable ignored) {}
    }
}
