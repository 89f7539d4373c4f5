/*
 * Guards two interaction manager entry points with one null check on the shadowed field_3712
 * client and its field_1724. Both are HEAD injections, so the call is cancelled before any vanilla
 * code runs.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_310;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
// Skips the vanilla tick and slot sync while there is no local player.
public abstract class ClientPlayerInteractionManagerMixin {
    @Shadow @Final private class_310 field_3712;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void quavavio$guardNullPlayer(CallbackInfo callback) {
        // The client is checked first, so field_1724 is never read through a null client.
        if (field_3712 == null || field_3712.field_1724 == null) callback.cancel();
    }

    @Inject(method = "syncSelectedSlot", at = @At("HEAD"), cancellable = true)
    private void quavavio$guardNullPlayerSlot(CallbackInfo callback) {
        if (field_3712 == null || field_3712.field_1724 == null) callback.cancel();
    }
}
