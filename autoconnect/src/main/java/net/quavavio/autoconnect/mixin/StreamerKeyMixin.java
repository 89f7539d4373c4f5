/*
 * While StreamerMode is on, blocks key codes 67 and 73 in method_1468 of class_309. A chat notice
 * goes to the player if one exists, and true is returned, so the key counts as handled and the
 * original method body does not run. Other keys, or the mode being off, fall through to the
 * original.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_2585;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_309.class, remap = false)
public abstract class StreamerKeyMixin {
    @Inject(method = "method_1468(I)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$noLocation(int boundKey, CallbackInfoReturnable<Boolean> cir) {
        if (boundKey != 67 && boundKey != 73) {
            return;
        }
        if (!net.quavavio.autoconnect.ui.StreamerMode.on()) {
            return;
        }
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(new class_2585(
                    "§d§lIMPACT§8 » §fРежим стримера: копирование координат выключено."), false);
        }
        // Returned even when there is no player, so the keys stay blocked either way.
        cir.setReturnValue(true);
    }
}
