/*
 * Adds WingsFeature to every player renderer as it is built, so the wings and the ground effects
 * that Wings switches on are drawn with each player.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.WingsFeature;
import net.minecraft.class_1007;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_898;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_1007.class, remap = false)
public abstract class WingsLayerMixin extends class_922<class_742, class_591<class_742>> {
    /** Only so the class can extend class_922; Mixin never instantiates mixin classes. */
    protected WingsLayerMixin(class_898 dispatcher, class_591<class_742> model, float shadowRadius) {
        super(dispatcher, model, shadowRadius);
    }

    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void quavavio$wings(CallbackInfo ci) {
        this.method_4046(new WingsFeature(this));
    }
}
