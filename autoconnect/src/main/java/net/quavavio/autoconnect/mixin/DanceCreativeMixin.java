/*
 * Filters the input polls inside Emotes.tick. When the player's field_7503.field_7477 flag is set
 * (creative, per the existing comment), a middle-click reaches the emote code only while either Alt
 * key is held. The J key (join a nearby dance) counts only with Alt, through AltGate.dance.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.AltGate;
import net.quavavio.autoconnect.ui.Emotes;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = Emotes.class, remap = false)
public abstract class DanceCreativeMixin {

    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lorg/lwjgl/glfw/GLFW;glfwGetMouseButton(JI)I", remap = false), remap = false)
    private static int quavavio$middle(long window, int button) {
        // The real button state is read first, so every path returns a genuine GLFW value. Other
        // buttons, a missing player or an unset flag pass that value through unchanged.
        int pressed = GLFW.glfwGetMouseButton(window, button);
        class_310 client = class_310.method_1551();
        if (button != GLFW.GLFW_MOUSE_BUTTON_MIDDLE || client.field_1724 == null || !client.field_1724.field_7503.field_7477) {
            return pressed;
        }
        // In creative, middle-click stays with vanilla; only Alt + middle reaches the emotes.
        boolean emote = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        // Reporting GLFW_RELEASE makes tick see the middle button as up. For example, a plain
        // middle-click in creative yields 0 instead of 1.
        return emote ? pressed : GLFW.GLFW_RELEASE;
    }

    // Alt + J joins a nearby dance; J alone is reported as up.
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lorg/lwjgl/glfw/GLFW;glfwGetKey(JI)I", remap = false), remap = false)
    private static int quavavio$join(long window, int key) {
        return AltGate.dance(window, key);
    }
}
