/*
 * Writes the game options to disk each time the left mouse button is released while one of two
 * options screen types is open.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_429;
import net.minecraft.class_4667;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Saves the options when the left mouse button is released on an options screen. */
@Mixin(class_312.class)
public abstract class SaveOptionsMixin {
    /**
     * TAIL runs after the original handler has processed the release, so the value changed by the
     * click is already in the options.
     */
    @Inject(method = "onMouseButton", at = @At("TAIL"))
    private void quavavio$saveMouseChanges(long window, int button, int action, int mods, CallbackInfo ci) {
        // Presses, other buttons and repeats are ignored, which limits saving to one write per
        // finished click or drag.
        if (action != GLFW.GLFW_RELEASE || button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;

        class_310 client = class_310.method_1551();
        if (client.field_1755 instanceof class_4667 || client.field_1755 instanceof class_429) {
            client.field_1690.method_1640();
        }
    }
}
