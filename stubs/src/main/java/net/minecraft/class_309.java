// Stand-in for Minecraft 1.16.5 (intermediary names): Keyboard. GLFW key and char callbacks are
// queued onto the client thread and go to the open screen, or else to the key bindings.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {
    private final class_310 field_1678;
    private boolean field_1679;

    public class_309(class_310 client) {
        this.field_1678 = client;
    }

    public void method_1472(long window) {
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) ->
            field_1678.execute(() -> method_1466(w, key, scancode, action, mods)));
        GLFW.glfwSetCharModsCallback(window, (w, codepoint, mods) ->
            field_1678.execute(() -> method_1457(w, codepoint, mods)));
    }

    public void method_1466(long window, int key, int scancode, int action, int mods) {
        if (window != field_1678.method_22683().method_4490()) return;
        class_437 screen = field_1678.field_1755;
        if (action == GLFW.GLFW_PRESS && field_1678.field_1690.field_1836.method_1417(key, scancode)) {
            field_1678.method_22683().method_4500();
            field_1678.field_1690.field_1857 = field_1678.method_22683().method_4498();
            return;
        }
        if (field_1678.field_1690.field_1835.method_1417(key, scancode)) {
            if (action == GLFW.GLFW_PRESS) {
                class_318.method_1659(field_1678.field_1697, field_1678.method_22683().method_4489(), field_1678.method_22683().method_4506(),
                    field_1678.method_1522(), message -> field_1678.execute(() -> field_1678.field_1705.method_1743().method_1812(message)));
            }
            return;
        }
        if (screen != null) {
            // Key repeats reach keyPressed in this stub too; the game passes a repeat to the
            // screen only while repeat events are switched on.
            boolean handled = action == GLFW.GLFW_RELEASE ? screen.method_16803(key, scancode, mods)
                : screen.method_25404(key, scancode, mods);
            if (handled) return;
        }
        // Any open screen keeps the key from the bindings in this stub; the game still lets it
        // through when that screen passes events.
        if (field_1678.field_1755 != null) return;
        class_3675.class_306 input = class_3675.method_15985(key, scancode);
        if (action == GLFW.GLFW_RELEASE) {
            class_304.method_1416(input, false);
            if (key == GLFW.GLFW_KEY_F3) {
                if (field_1679) field_1679 = false;
                else field_1678.field_1690.field_1866 = !field_1678.field_1690.field_1866;
            }
            return;
        }
        boolean f3 = false;
        if (key == GLFW.GLFW_KEY_B && (mods & GLFW.GLFW_MOD_CONTROL) != 0) {
            field_1678.field_1690.field_1896 = class_4065.method_18510(field_1678.field_1690.field_1896.method_18509() + 1);
            class_333.field_2054.method_1792(field_1678.field_1690.field_1896);
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) field_1678.method_20539(class_3675.method_15987(window, GLFW.GLFW_KEY_F3));
        f3 = class_3675.method_15987(window, GLFW.GLFW_KEY_F3) && method_1468(key);
        field_1679 |= f3;
        if (key == GLFW.GLFW_KEY_F1) field_1678.field_1690.field_1842 = !field_1678.field_1690.field_1842;
        if (f3) {
            class_304.method_1416(input, false);
        } else {
            class_304.method_1416(input, true);
            class_304.method_1420(input);
        }
    }

    /** F3 + key debug shortcuts; the stand-in knows only F3+C (copy the location to the clipboard). */
    public boolean method_1468(int key) {
        // The location is copied here even when the player has reduced debug info, where the game
        // declines the shortcut.
        if (key != GLFW.GLFW_KEY_C || field_1678.field_1724 == null) return false;
        class_746 player = field_1678.field_1724;
        field_1678.field_1705.method_1743().method_1812(new class_2585("")
            .method_10852(new class_2588("debug.prefix").method_27695(class_124.field_1054, class_124.field_1067))
            .method_27693(" ").method_10852(new class_2588("debug.copy_location.message")));
        method_1455(String.format(java.util.Locale.ROOT, "/execute in %s run tp @s %.2f %.2f %.2f %.2f %.2f",
            player.field_6002.method_27983().method_29177(), player.method_23317(), player.method_23318(), player.method_23321(),
            player.field_6031, player.field_5965));
        return true;
    }

    public void method_1457(long window, int codepoint, int mods) {
        if (window != field_1678.method_22683().method_4490()) return;
        class_437 screen = field_1678.field_1755;
        if (screen == null) return;
        if (Character.charCount(codepoint) == 1) {
            screen.method_25400((char) codepoint, mods);
        } else {
            for (char c : Character.toChars(codepoint)) screen.method_25400(c, mods);
        }
    }

    public void method_1455(String text) {
        GLFW.glfwSetClipboardString(field_1678.method_22683().method_4490(), text);
    }

    public String method_1460() {
        String text = GLFW.glfwGetClipboardString(field_1678.method_22683().method_4490());
        return text == null ? "" : text;
    }
}
