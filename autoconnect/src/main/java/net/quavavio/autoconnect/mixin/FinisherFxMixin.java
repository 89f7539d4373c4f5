/*
 * At the end of every world render, FinisherFx, Physics and VoiceIcons draw in that fixed order
 * with the same matrix stack and camera, each after the one before it in the frame.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.FinisherFx;
import net.quavavio.autoconnect.ui.Physics;
import net.quavavio.autoconnect.ui.VoiceIcons;
import net.minecraft.class_1159;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draws finisher effects, physics and voice icons at the end of the world render
@Mixin(class_761.class)
public abstract class FinisherFxMixin {

    @Inject(method = "render", at = @At("TAIL"))
    private void impact$finishers(class_4587 m, float tickDelta, long limitTime, boolean renderBlockOutline,
                                  class_4184 camera, class_757 gameRenderer, class_765 lightmap,
                                  class_1159 projection, CallbackInfo ci) {
        // Unlike the other two, FinisherFx.render is not given tickDelta.
        FinisherFx.render(m, camera);
        Physics.render(m, camera, tickDelta);
        VoiceIcons.render(m, camera, tickDelta);
    }
}
