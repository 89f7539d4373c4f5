/*
 * Hands drawing and clicking of class_418 to DeathFx while field_18974 is false and DeathFx.ok
 * returns true; otherwise vanilla behaviour runs. Opening the screen resets DeathFx. Rendering
 * passes DeathFx the respawn button's active state and the death message. Clicks go to
 * DeathFx.hit, where 0 selects the respawn button and a positive value an action for DeathFx.act.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.DeathFx;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_418;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_418.class, remap = false)
public abstract class DeathScreenMixin {

    @Shadow(remap = false) @Final private boolean field_18974;
    @Shadow(remap = false) @Final private class_2561 field_2450;

    /**
     * Returns the index-th class_339 among the screen's children, counting only class_339, or null
     * when there are fewer; index 0 serves as the respawn button.
     */
    @Unique private class_339 quavavio$button(int index) {
        int seen = 0;
        for (Object child : ((class_437) (Object) this).method_25396()) {
            // seen grows only for class_339 children. For example, children [text, buttonA,
            // buttonB] with index 1 return buttonB.
            if (child instanceof class_339 && seen++ == index) return (class_339) child;
        }
        return null;
    }

    /**
     * require = 0 keeps loading from failing if this target is not found; the same holds for the
     * other two hooks.
     */
    @Inject(method = "method_25426", at = @At("TAIL"), remap = false, require = 0)
    private void quavavio$open(CallbackInfo ci) {
        DeathFx.reset();
    }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$render(class_4587 matrices, int mouseX, int mouseY, float partialTick,
                                    CallbackInfo ci) {
        if (field_18974 || !DeathFx.ok()) return;
        class_339 respawn = quavavio$button(0);
        // A true result presses the button at position 0,0, and only when the button was found.
        if (DeathFx.render(matrices, mouseX, mouseY, respawn != null && respawn.field_22763,
                field_2450 == null ? "" : field_2450.getString()) && respawn != null) {
            // DeathFx asked for the respawn button to be pressed.
            respawn.method_25348(0.0, 0.0);
        }
        // Cancelled on every path past the guard, so vanilla rendering never runs once DeathFx has
        // taken over.
        ci.cancel();
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$click(double x, double y, int button, CallbackInfoReturnable<Boolean> out) {
        if (field_18974 || !DeathFx.ok()) return;
        // Returning true consumes every click while DeathFx is active, including other mouse
        // buttons and clicks made before ready.
        out.setReturnValue(true);
        if (button != 0 || !DeathFx.ready()) return;
        int hit = DeathFx.hit(x, y);
        if (hit == 0) {
            class_339 respawn = quavavio$button(0);
            // Forward the click only while the vanilla respawn button is active.
            if (respawn != null && respawn.field_22763) respawn.method_25348(x, y);
        } else if (hit > 0) {
            DeathFx.act(hit);
        }
    }
}
