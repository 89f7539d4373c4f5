/*
 * Appends one more resource pack profile after the game's own pack providers have registered
 * theirs. SecurePack.get supplies the pack. If it has none, no profile is added, and any exception
 * thrown while building the profile is discarded.
 */
package net.quavavio.autoconnect.mixin;

import java.util.function.Consumer;

import net.quavavio.autoconnect.ui.SecurePack;
import net.minecraft.class_1066;
import net.minecraft.class_3288;
import net.minecraft.class_5352;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers the embedded resource pack as an extra pack profile. Failures are
 * swallowed so they can never break pack loading.
 */
@Mixin(value = class_1066.class, remap = false)
public abstract class SecurePackMixin {
    /**
     * require = 0 makes a missing target method skip the injection instead of failing at load.
     */
    @Inject(method = "method_14453(Ljava/util/function/Consumer;Lnet/minecraft/class_3288$class_5351;)V", at = @At("TAIL"), remap = false, require = 0)
    private void quavavio$secure(Consumer<class_3288> consumer,
                                    class_3288.class_5351 factory, CallbackInfo ci) {
        try {
            SecurePack pack = SecurePack.get();
            if (pack == null) return;
            // The lambda returns the same pack instance each time the profile asks for it.
            class_3288 profile = class_3288.method_14456(
                    "quavavio_secure", true, () -> pack, factory,
                    class_3288.class_3289.field_14280, class_5352.field_25347);
            // A null profile from method_14456 is dropped rather than passed to the consumer.
            if (profile != null) consumer.accept(profile);
        } catch (Throwable ignored) {
        }
    }
}
