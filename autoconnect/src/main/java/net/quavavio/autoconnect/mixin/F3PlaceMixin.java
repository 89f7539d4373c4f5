/*
 * Wraps the debug overlay's render between ChatPanel.debugBegin and debugEnd, which get the same
 * matrix stack. The left and right line lists pass through ChatPanel.debugLines, flagged true and
 * false.
 */
package net.quavavio.autoconnect.mixin;

import java.util.List;

import net.quavavio.autoconnect.ui.ChatPanel;
import net.minecraft.class_340;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Lets ChatPanel place the F3 debug overlay and filter its lines
@Mixin(value = class_340.class, remap = false)
public abstract class F3PlaceMixin {

    @Inject(method = "method_1846",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$begin(class_4587 m, CallbackInfo ci) {
        // A false return skips the overlay for this frame.
        if (!ChatPanel.debugBegin(m)) ci.cancel();
    }

    /**
     * A cancel at HEAD returns before TAIL, so debugEnd runs only after a debugBegin that returned
     * true, keeping the two paired.
     */
    @Inject(method = "method_1846",
            at = @At("TAIL"), remap = false, require = 0)
    private void quavavio$end(class_4587 m, CallbackInfo ci) {
        ChatPanel.debugEnd(m);
    }

    @Inject(method = "method_1835",
            at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void quavavio$left(CallbackInfoReturnable<List<String>> cir) {
        // Whatever list debugLines returns replaces the original one.
        cir.setReturnValue(ChatPanel.debugLines(cir.getReturnValue(), true));
    }

    @Inject(method = "method_1839",
            at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void quavavio$right(CallbackInfoReturnable<List<String>> cir) {
        cir.setReturnValue(ChatPanel.debugLines(cir.getReturnValue(), false));
    }
}
