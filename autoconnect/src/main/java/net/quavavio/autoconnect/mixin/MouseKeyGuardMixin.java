/*
 * Runs before method_1422 gives a key mapping a new key, and cancels the change when the key is a
 * left or right mouse button and the mapping is neither key.attack nor key.use. With require = 0,
 * a missing target does not stop loading, and an exception inside lets the change go through.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The left and right mouse buttons may only be bound to Attack and Use;
 * binding them to any other key mapping is refused and logged.
 */
@Mixin(value = class_304.class, remap = false)
public abstract class MouseKeyGuardMixin {
    @Inject(method = "method_1422", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quavavio$keepMouse(class_3675.class_306 binding, CallbackInfo ci) {
        try {
            String key = binding.method_1441();
            if (!"key.mouse.left".equals(key) && !"key.mouse.right".equals(key)) return;
            String action = ((class_304) (Object) this).method_1431();
            // Attack and use may take either button, so swapping them is still allowed.
            if ("key.attack".equals(action) || "key.use".equals(action)) return;
            ci.cancel();
            // The log line names both the mapping and the refused key.
            LogManager.getLogger("QuavaVio")
                    .info("IMPACT_MOUSE_GUARD: " + action + " may not take " + key);
        } catch (Throwable ignored) {}
    }
}
