/*
 * Passes the text arguments of two class_329 methods through StreamerMode.mask before those
 * methods use them: the first text argument of method_1758 and both text arguments of method_1763.
 * Unlike the boss-bar mixin, this one calls mask without checking StreamerMode.on(), so whether
 * anything changes while the mode is off depends on mask alone.
 */
package net.quavavio.autoconnect.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = net.minecraft.class_329.class, remap = false)
public abstract class StreamerHudMixin {
    @org.spongepowered.asm.mixin.injection.ModifyVariable(
            method = "method_1758(Lnet/minecraft/class_2561;Z)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private net.minecraft.class_2561 quavavio$overlay(net.minecraft.class_2561 text) {
        return net.quavavio.autoconnect.ui.StreamerMode.mask(text);
    }

    @org.spongepowered.asm.mixin.injection.ModifyVariable(
            method = "method_1763(Lnet/minecraft/class_2561;Lnet/minecraft/class_2561;III)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private net.minecraft.class_2561 quavavio$title(net.minecraft.class_2561 text) {
        return net.quavavio.autoconnect.ui.StreamerMode.mask(text);
    }

    /**
     * Ordinal 1 selects the second class_2561 parameter of method_1763; ordinal 0 above selects
     * the first.
     */
    @org.spongepowered.asm.mixin.injection.ModifyVariable(
            method = "method_1763(Lnet/minecraft/class_2561;Lnet/minecraft/class_2561;III)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 1, remap = false)
    private net.minecraft.class_2561 quavavio$subtitle(net.minecraft.class_2561 text) {
        return net.quavavio.autoconnect.ui.StreamerMode.mask(text);
    }
}
