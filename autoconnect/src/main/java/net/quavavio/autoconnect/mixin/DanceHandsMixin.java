/*
 * Lets DanceHud shift the first-person hands by wrapping method_22976 of class_759. The HEAD hook
 * hands the matrix stack to DanceHud.hands, and the RETURN hook pops it again only if hands
 * reported a change. The quavavio$moved flag carries that answer between the two hooks.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.DanceHud;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_759.class, remap = false)
public abstract class DanceHandsMixin {

    /**
     * True only between a HEAD call where DanceHud.hands returned true and the RETURN that follows
     * it.
     */
    @Unique
    private boolean quavavio$moved;

    @Inject(method = "method_22976", at = @At("HEAD"), remap = false)
    private void quavavio$before(float delta, class_4587 matrices, class_4597.class_4598 consumers,
                                    class_746 player, int light, CallbackInfo ci) {
        quavavio$moved = DanceHud.hands(matrices);
    }

    @Inject(method = "method_22976", at = @At("RETURN"), remap = false)
    private void quavavio$after(float delta, class_4587 matrices, class_4597.class_4598 consumers,
                                   class_746 player, int light, CallbackInfo ci) {
        // method_22909 runs only after a HEAD call that reported moving the stack. The flag is
        // then reset, so a later return without a move pops nothing.
        if (quavavio$moved) matrices.method_22909();
        quavavio$moved = false;
    }
}
