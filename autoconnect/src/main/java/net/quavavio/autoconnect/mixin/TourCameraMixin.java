/*
 * After class_4184 runs method_19321 and places the camera itself, replaces that placement with
 * the values from TourScreen.camera() whenever that returns non-null.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.TourScreen;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_4184.class, remap = false)
public abstract class TourCameraMixin {

    @Shadow(remap = false) protected abstract void method_19327(double x, double y, double z);
    @Shadow(remap = false) protected abstract void method_19325(float yaw, float pitch);

    @Inject(method = "method_19321", at = @At("TAIL"), remap = false)
    private void quavavio$flight(class_1922 area, class_1297 focus, boolean inverse, boolean fly, float tick, CallbackInfo callback) {
        // Indices 0–2 hold the position and 3–4 the yaw and pitch, narrowed to float; a null
        // result leaves the camera as method_19321 set it.
        double[] state = TourScreen.camera();
        if (state == null) return;
        this.method_19325((float) state[3], (float) state[4]);
        this.method_19327(state[0], state[1], state[2]);
    }

}
