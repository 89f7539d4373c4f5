/*
 * Gates keyboard checks on a modifier held in the game window: alt() is true while key code 342 or
 * 346 is down, dance reports the J key as up without it, and radio accepts a key only with it.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class AltGate {
    private AltGate() {}
    public static boolean alt() {
        long w = class_310.method_1551().method_22683().method_4490();
        return GLFW.glfwGetKey(w, 342) == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(w, 346) == GLFW.GLFW_PRESS;
    }
    public static int dance(long w, int k) {
        int s = GLFW.glfwGetKey(w, k);
        // For J with the modifier up it returns 0, the value of GLFW_RELEASE, so callers see J as
        // not pressed; every other key returns its raw GLFW state.
        return k == GLFW.GLFW_KEY_J && !alt() ? 0 : s;
    }
    public static boolean radio(long w, int k) {
        return class_3675.method_15987(w, k) && alt();
    }
    public static String radioName() {
        try {
            String name = GLFW.glfwGetKeyName(ClanRadio.key(), 0);
            // Falls back to "B" when GLFW has no printable name for the key or the lookup throws.
            return name == null ? "B" : name.toUpperCase();
        } catch (Throwable t) {
            return "B";
        }
    }
}
