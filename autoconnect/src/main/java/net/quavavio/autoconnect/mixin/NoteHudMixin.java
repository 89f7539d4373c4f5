/*
 * Adds a step at the end of the HUD render method_1753 that passes its matrix stack to Notes.draw.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Notes;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_329.class, remap = false)
public abstract class NoteHudMixin {
    /**
     * Injected at the tail, so notes are painted over the rest of the HUD; tickDelta is not used.
     */
    @Inject(
            method = "method_1753(Lnet/minecraft/class_4587;F)V", at = @At("TAIL"), remap = false)
    private void quavavio$notes(class_4587 matrices, float tickDelta,
                                   CallbackInfo ci) {
        // Notes are drawn on the HUD only while no screen is open.
        if (class_310.method_1551().field_1755 == null)
            Notes.draw(matrices);
    }
}
