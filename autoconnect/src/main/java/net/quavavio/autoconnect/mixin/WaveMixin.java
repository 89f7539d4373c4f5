/*
 * Lets TourWave override emote poses by running before Emotes.pose. A non-null TourWave pose
 * becomes the return value, and the original method is skipped.
 */
package net.quavavio.autoconnect.mixin;

import java.util.UUID;

import net.quavavio.autoconnect.ui.Emotes;
import net.quavavio.autoconnect.ui.TourWave;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** если у TourWave есть поза для игрока, она подменяет результат Emotes.pose */
@Mixin(value = Emotes.class, remap = false)
public abstract class WaveMixin {

    @Inject(method = "pose", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$wave(UUID uuid, CallbackInfoReturnable<Emotes.Pose> cir) {
        Emotes.Pose over = TourWave.pose(uuid);
        // A null result leaves the callback untouched, so Emotes.pose computes its usual pose.
        if (over != null) cir.setReturnValue(over);
    }
}
