// Stand-in for Minecraft 1.16.5 (intermediary names): Mouse. GLFW cursor, button and scroll
// callbacks are queued onto the client thread and go to the open screen, or else to the key
// bindings.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_312 {
    private final class_310 field_1779;
    private double field_1795, field_1794;
    private int field_1780 = -1;
    private boolean field_1783;

    public class_312(class_310 client) {
        this.field_1779 = client;
    }

    public void method_1607(long window) {
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> field_1779.execute(() -> method_1600(w, x, y)));
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) ->
            field_1779.execute(() -> method_1601(w, button, action, mods)));
        GLFW.glfwSetScrollCallback(window, (w, h, v) -> field_1779.execute(() -> method_1598(w, h, v)));
    }

    public void method_1601(long window, int button, int action, int mods) {
        if (window != field_1779.method_22683().method_4490()) return;
        boolean pressed = action == GLFW.GLFW_PRESS;
        boolean handled = false;
        if (pressed) field_1780 = button;
        else if (field_1780 == button) field_1780 = -1;
        if (field_1779.method_18506() == null) {
            class_437 screen = field_1779.field_1755;
            if (screen == null) {
                if (!field_1783 && pressed) method_1612();
            } else {
                // Hands the screen raw window coordinates; the game first scales them to the GUI
                // size, so the two differ whenever the GUI scale is not 1.
                handled = pressed ? screen.method_25402(field_1795, field_1794, button)
                    : screen.method_25406(field_1795, field_1794, button);
            }
        }
        if (!handled && field_1779.field_1755 == null && field_1779.method_18506() == null) {
            class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(button);
            class_304.method_1416(key, pressed);
            if (pressed) class_304.method_1420(key);
        }
    }

    public void method_1598(long window, double horizontal, double vertical) {
        if (window != field_1779.method_22683().method_4490()) return;
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            screen.method_25401(field_1795, field_1794, vertical);
        } else if (field_1779.field_1724 != null) {
            class_1661 inventory = field_1779.field_1724.field_7514;
            inventory.field_7545 = Math.floorMod(inventory.field_7545 - (int) Math.signum(vertical), 9);
        }
    }

    public void method_1600(long window, double x, double y) {
        if (window != field_1779.method_22683().method_4490()) return;
        // No turn delta is kept while the cursor is locked, so mouse motion never turns the player
        // here, unlike the game.
        double dx = x - field_1795, dy = y - field_1794;
        field_1795 = x;
        field_1794 = y;
        class_437 screen = field_1779.field_1755;
        if (screen != null && field_1779.method_18506() == null) {
            screen.method_16014(x, y);
            if (field_1780 != -1) screen.method_25403(x, y, field_1780, dx, dy);
        }
    }

    public double method_1603() { return field_1795; }
    public double method_1604() { return field_1794; }
    public boolean method_1613() { return field_1783; }

    public void method_1612() {
        if (field_1779.field_1755 == null) field_1783 = true;
    }

    public void method_1610() {
        field_1783 = false;
    }
}
