/*
 * Sends every glfwGetKey call in QuestToast.render to HudKeys.read instead of GLFW.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudKeys;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Опрос клавиш через GLFW в QuestToast.render перенаправляется в HudKeys. */
@Mixin(targets = "net.quavavio.autoconnect.ui.QuestToast", remap = false)
public abstract class HudKeyMixin {

    @Redirect(method = "render", at = @At(value = "INVOKE",
            target = "Lorg/lwjgl/glfw/GLFW;glfwGetKey(JI)I", remap = false), remap = false, require = 0)
    private static int quavavio$keys(long window, int key) {
        // The window and key codes pass through unchanged, and whatever HudKeys returns is used as
        // the key state.
        return HudKeys.read(window, key);
    }
}
