/*
 * Runs at the end of the camera update, after the normal rotation is set, and applies the rotation
 * again with the shake offsets added. Physics.cameraShake returning null means no shake for this
 * call.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.Physics;

/**
 * Тряска камеры: после обновления камеры добавляет к её повороту смещение
 * из {@link Physics#cameraShake()}, если оно есть.
 */
@org.spongepowered.asm.mixin.Mixin(net.minecraft.class_4184.class)
public abstract class PhysicsShakeMixin {

    @org.spongepowered.asm.mixin.Shadow
    protected abstract void method_19325(float x, float y);

    @org.spongepowered.asm.mixin.injection.Inject(method = "update",
            at = @org.spongepowered.asm.mixin.injection.At("TAIL"))
    private void impact$shake(net.minecraft.class_1922 area, net.minecraft.class_1297 focused,
                              boolean thirdPerson, boolean inverse, float tickDelta,
                              org.spongepowered.asm.mixin.injection.callback.CallbackInfo callback) {
        float[] s = Physics.cameraShake();
        if (s == null) return;
        net.minecraft.class_4184 cam = (net.minecraft.class_4184) (Object) this;
        // s[0] is added to method_19330() and s[1] to method_19329() before both go to
        // method_19325. For example, s = {1.5, −0.5} on 90 and 10 sets 91.5 and 9.5.
        method_19325(cam.method_19330() + s[0], cam.method_19329() + s[1]);
    }
}
