/*
 * Hooks the client tick so that four client-side systems advance once per tick, in a fixed order,
 * before the game's own tick logic runs.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ClanRadio;
import net.quavavio.autoconnect.ui.Emotes;
import net.quavavio.autoconnect.ui.FriendsScreen;
import net.quavavio.autoconnect.ui.Physics;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ticks the emotes, the clan radio, the physics and the friends auto-invite
 * once per client tick.
 */
@Mixin(class_310.class)
public abstract class RadioTickMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void impact$radio(CallbackInfo ci) {
        Emotes.tick();
        // The double cast through Object is needed because the mixin class is unrelated to
        // class_310 at compile time; at runtime this is the client instance itself.
        ClanRadio.tick((class_310) (Object) this);
        Physics.tick((class_310) (Object) this);
        FriendsScreen.autoInvite((class_310) (Object) this);
    }
}
