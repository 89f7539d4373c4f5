/*
 * Cancels Emotes.nameplate at its head, so none of its body runs for any id or client.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.Emotes;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Emotes.class, remap = false)
public abstract class DancePlateMixin {

    // The emote nameplate card is never drawn.
    @Inject(method = "nameplate", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$noCard(class_4587 matrices, class_310 client, int id, int other,
                                           CallbackInfo ci) {
        // nameplate is void, so cancelling is enough and no return value has to be set.
        ci.cancel();
    }
}
