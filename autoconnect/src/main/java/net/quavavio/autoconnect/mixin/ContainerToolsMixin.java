/*
 * Adds chest tool buttons, a receipt overlay and shift-drag quick moving to container screens. The
 * buttons and overlay are drawn after each frame, and a left click goes first to ChestTools.click,
 * which consumes it when handled. Any other click starts a new drag: quavavio$moved is cleared,
 * and with shift held on an allowed screen the slot under the cursor is recorded. Each drag event
 * then quick-moves every newly entered occupied slot once, and releasing the mouse clears the set.
 */
package net.quavavio.autoconnect.mixin;

import java.util.HashSet;
import java.util.Set;

import net.quavavio.autoconnect.ui.ChestTools;
import net.quavavio.autoconnect.ui.ReceiptHud;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Chest tool buttons, the receipt overlay and shift-drag quick moving for
// container screens.
@Mixin(value = class_465.class, remap = false)
public abstract class ContainerToolsMixin {

    /**
     * Screen geometry passed to ChestTools unchanged, always in the order field_2776, field_2800,
     * field_2792.
     */
    @Shadow(remap = false)
    protected int field_2776;
    @Shadow(remap = false)
    protected int field_2800;
    @Shadow(remap = false)
    protected int field_2792;

    /**
     * The screen's handler, passed to ChestTools.click and ChestTools.quickMove.
     */
    @Shadow(remap = false)
    protected class_1703 field_2797;

    /** Slots already quick-moved during the current shift drag. */
    private final Set<Integer> quavavio$moved =
            new HashSet<>();

    /**
     * Returns the slot at the given point, or null when there is none, which is what the checks
     * below guard against.
     */
    @Shadow(remap = false)
    protected abstract class_1735 method_2386(
            double mouseX, double mouseY);

    /**
     * Injected at TAIL so the tools and the overlay are drawn over the rest of the screen.
     */
    @Inject(method = "method_25394", at = @At("TAIL"), remap = false)
    private void quavavio$buttons(class_4587 matrices, int mouseX,
                                     int mouseY, float delta,
                                     CallbackInfo ci) {
        ChestTools.draw((class_437) (Object) this,
                ((class_437) (Object) this).method_25440(),
                matrices, mouseX, mouseY,
                field_2776, field_2800, field_2792);
        ReceiptHud.render(matrices);
    }

    @Inject(method = "method_25402", at = @At("HEAD"),
            cancellable = true, remap = false)
    private void quavavio$click(double mouseX, double mouseY,
                                   int button,
                                   CallbackInfoReturnable<Boolean> cir) {
        // Only the left button (0) reaches the tools; a true result makes the click return true
        // and skips vanilla.
        if (button == 0 && ChestTools.click(
                (class_437) (Object) this,
                ((class_437) (Object) this).method_25440(),
                mouseX, mouseY,
                field_2776, field_2800, field_2792, field_2797)) {
            cir.setReturnValue(true);
            return;
        }
        // Cleared on every click the tools do not take, so each drag starts with an empty set.
        quavavio$moved.clear();
        if (button == 0 && ChestTools.shift()
                && ChestTools.allowed((class_437) (Object) this,
                ((class_437) (Object) this).method_25440())) {
            class_1735 hit = method_2386(mouseX, mouseY);
            if (hit != null) {
                // Recording the starting slot's field_7874 keeps quavavio$drag from
                // quick-moving it again.
                quavavio$moved.add(hit.field_7874);
            }
        }
    }

    @Inject(method = "method_25403", at = @At("HEAD"),
            remap = false)
    private void quavavio$drag(double mouseX, double mouseY,
                                  int button, double deltaX,
                                  double deltaY,
                                  CallbackInfoReturnable<Boolean> cir) {
        // These are the same conditions as for the press: left button, shift held, and a screen
        // that ChestTools.allowed accepts.
        if (button != 0 || !ChestTools.shift()
                || !ChestTools.allowed((class_437) (Object) this,
                ((class_437) (Object) this).method_25440())) {
            return;
        }
        class_1735 hit = method_2386(mouseX, mouseY);
        // Skips gaps between slots and slots whose method_7681 is false.
        if (hit == null || !hit.method_7681()) {
            return;
        }
        // Set.add returns false for a slot already in the set, so passing over a slot again during
        // one drag moves it only once.
        if (quavavio$moved.add(hit.field_7874)) {
            ChestTools.quickMove(field_2797, hit.field_7874);
        }
    }

    @Inject(method = "method_25406", at = @At("HEAD"), remap = false)
    private void quavavio$release(double mouseX, double mouseY,
                                     int button,
                                     CallbackInfoReturnable<Boolean> cir) {
        // Cleared for every release, whether or not a shift drag was running.
        quavavio$moved.clear();
    }
}
