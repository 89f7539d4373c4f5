/*
 * Runs after the camera's own update so the scene values override it. Entries 0 and 1 set the
 * rotation and entries 3 to 5 the position, then the camera moves back by entry 2 after
 * method_19318.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.EscScene;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Places the camera at the view EscScene provides, when it provides one
@Mixin(value = class_4184.class, remap = false)
public abstract class EscCameraMixin {

    @Shadow(remap = false) protected abstract void method_19325(float yaw, float pitch);

    @Shadow(remap = false) protected abstract void method_19327(double x, double y, double z);

    @Shadow(remap = false) protected abstract void method_19324(double x, double y, double z);

    @Shadow(remap = false) private double method_19318(double v) { return v; }

    /**
     * With require = 0, a missing method_19321 does not fail the load; the camera is then never
     * overridden.
     */
    @Inject(method = "method_19321",
            at = @At("TAIL"), remap = false, require = 0)
    private void quavavio$orbit(class_1922 area, class_1297 focused, boolean third, boolean invert,
                                   float delta, CallbackInfo ci) {
        double[] o = EscScene.view(delta);
        // A null view keeps the vanilla camera; otherwise the array needs at least six entries.
        if (o == null) return;
        method_19325((float) o[0], (float) o[1]);
        method_19327(o[3], o[4], o[5]);
        method_19324(-method_19318(o[2]), 0, 0);
    }
}
