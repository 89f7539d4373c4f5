/*
 * After the renderer's own transforms, an active Emotes pose moves and turns the whole player
 * through the matrix stack; with no pose the stack is unchanged.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.Emotes;
import net.minecraft.class_1007;
import net.minecraft.class_1160;
import net.minecraft.class_4587;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Moves and rotates the whole player model for the active emote (a whole-body transform).
 */
@Mixin(class_1007.class)
public abstract class EmoteRenderMixin {

    @Inject(method = "setupTransforms(Lnet/minecraft/client/network/AbstractClientPlayerEntity;Lnet/minecraft/client/util/math/MatrixStack;FFF)V",
            at = @At("TAIL"))
    private void quavavio$turn(class_742 p, class_4587 m, float age, float yaw, float tick, CallbackInfo ci) {
        Emotes.Pose pose = Emotes.pose(p.method_5667());
        if (pose == null) return;
        // For pose.x = 8 and pose.y = 0 the shift is (0.5, 1, 0).
        m.method_22904(pose.x / 16f, 1f + pose.y / 16f, 0);          // offset and move the pivot to the body center
        m.method_22907(class_1160.field_20705.method_23626(pose.spin)); // spin
        m.method_22907(class_1160.field_20703.method_23626(-pose.flip));// flip
        m.method_22907(class_1160.field_20707.method_23626(pose.cart)); // cartwheel roll
        // Dropping the lift again after the rotations makes spin, flip and cartwheel turn about a
        // point one unit above the origin.
        m.method_22904(0, -1f, 0);
    }
}
