// Stand-in for Minecraft 1.16.5 (intermediary names): TextFieldWidget. Typing, cursor keys and
// drawing as in the game (the bordered background uses the game's three colour constants).
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 implements class_4068, class_364 {
    private final class_327 field_2105;
    private String field_2092 = "";
    private int field_2108 = 32;
    private boolean field_2095 = true;
    private boolean field_2096 = true;
    private boolean field_2094 = true;
    private int field_2102;
    private int field_2101;
    private int field_2107;
    private String field_2106;
    private Consumer<String> field_2088;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.field_2105 = textRenderer;
    }

    public void method_1865() { field_2107++; }

    public void method_1852(String text) {
        field_2092 = text.length() > field_2108 ? text.substring(0, field_2108) : text;
        field_2102 = field_2101 = field_2092.length();
        method_1874(field_2092);
    }

    public String method_1882() { return field_2092; }

    public String method_1866() {
        return field_2092.substring(Math.min(field_2102, field_2101), Math.max(field_2102, field_2101));
    }

    /**
     * Skips the game's invalid-character removal and text predicate; input is cut to the room
     * left, e.g. limit 32, length 30, one character selected: room 3.
     */
    public void method_1867(String text) {
        int start = Math.min(field_2102, field_2101), end = Math.max(field_2102, field_2101);
        int room = field_2108 - field_2092.length() + (end - start);
        String insert = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        field_2092 = field_2092.substring(0, start) + insert + field_2092.substring(end);
        field_2102 = field_2101 = start + insert.length();
        method_1874(field_2092);
    }

    private void method_1874(String text) {
        if (field_2088 != null) field_2088.accept(text);
    }

    public void method_1863(Consumer<String> listener) { this.field_2088 = listener; }
    public void method_1880(int maxLength) { this.field_2108 = maxLength; }
    public int method_1861() { return field_2108; }
    public void method_1858(boolean drawsBackground) { this.field_2095 = drawsBackground; }
    public void method_1856(boolean focusUnlocked) { this.field_2096 = focusUnlocked; }
    public void method_1888(boolean editable) { this.field_2094 = editable; }
    public void method_1887(String suggestion) { this.field_2106 = suggestion; }
    public int method_1881() { return field_2102; }
    public boolean method_1885() { return field_22764; }

    public void method_1876(boolean focused) { method_25365(focused); }

    public void method_1883(int cursor) {
        field_2102 = field_2101 = Math.max(0, Math.min(field_2092.length(), cursor));
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Accepts the section sign, which the game's valid-character check rejects.
        if (!method_25370() || !field_2094 || chr < ' ' || chr == 127) return false;
        method_1867(Character.toString(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370()) return false;
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE:
                if (field_2094 && field_2102 > 0) {
                    if (field_2102 == field_2101) field_2102--;
                    method_1867("");
                }
                return true;
            case GLFW.GLFW_KEY_DELETE:
                if (field_2094 && field_2102 < field_2092.length()) {
                    if (field_2102 == field_2101) field_2101++;
                    method_1867("");
                }
                return true;
            case GLFW.GLFW_KEY_LEFT:
                method_1883(field_2102 - 1);
                return true;
            case GLFW.GLFW_KEY_RIGHT:
                method_1883(field_2102 + 1);
                return true;
            case GLFW.GLFW_KEY_HOME:
                method_1883(0);
                return true;
            case GLFW.GLFW_KEY_END:
                method_1883(field_2092.length());
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!method_1885()) return false;
        boolean inside = mouseX >= field_22760 && mouseX < field_22760 + field_22758 && mouseY >= field_22761 && mouseY < field_22761 + field_22759;
        if (field_2096) method_1876(inside);
        if (method_25370() && inside && button == 0) {
            // Assumes 6 px per character with no background inset or scrolling, where the game
            // measures the text: a click 30 px in gives index 5.
            method_1883((int) (mouseX - field_22760) / 6);
            return true;
        }
        return false;
    }

    /**
     * Draws no scrolling, cursor or selection highlight, unlike the game.
     */
    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (!method_1885()) return;
        if (field_2095) {
            int border = method_25370() ? -1 : -6250336;
            method_25294(matrices, field_22760 - 1, field_22761 - 1, field_22760 + field_22758 + 1, field_22761 + field_22759 + 1, border);
            method_25294(matrices, field_22760, field_22761, field_22760 + field_22758, field_22761 + field_22759, -16777216);
        }
        int x = field_2095 ? field_22760 + 4 : field_22760;
        int y = field_2095 ? field_22761 + (field_22759 - 8) / 2 : field_22761;
        int end = field_2105.method_1720(matrices, field_2092, x, y, field_2094 ? 14737632 : 7368816);
        if (field_2106 != null && field_2102 == field_2092.length()) field_2105.method_1720(matrices, field_2106, end - 1, y, 8421504);
    }
}
