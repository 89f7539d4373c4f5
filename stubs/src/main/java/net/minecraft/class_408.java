// Stand-in for Minecraft 1.16.5 (intermediary names): ChatScreen. Typing, Enter to send, clicks on
// chat lines through handleTextClick, as in the game.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    private final String field_18973;
    public class_342 field_2382;
    private int field_2387 = -1;

    public class_408(String originalChatText) {
        super(new class_2588("chat_screen.title"));
        this.field_18973 = originalChatText;
    }

    @Override
    protected void method_25426() {
        field_2387 = field_22787.field_1705.method_1743().method_1809().size();
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, new class_2588("chat.editBox"));
        field_2382.method_1880(256);
        field_2382.method_1858(false);
        field_2382.method_1852(field_18973);
        field_22786.add(field_2382);
        field_2382.method_1876(true);
        method_25395(field_2382);
    }

    @Override
    public void method_25393() {
        field_2382.method_1865();
    }

    @Override
    protected void method_25415(String text, boolean override) {
        if (override) field_2382.method_1852(text);
        else field_2382.method_1867(text);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            String text = field_2382.method_1882().trim();
            if (!text.isEmpty()) method_25427(text);
            field_22787.method_1507(null);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
            java.util.List<String> history = field_22787.field_1705.method_1743().method_1809();
            int index = Math.max(0, Math.min(history.size(), field_2387 + (keyCode == GLFW.GLFW_KEY_UP ? -1 : 1)));
            if (index != field_2387) {
                field_2387 = index;
                // Stepping past the newest entry empties the field, whereas the game restores the
                // text that was typed before browsing began.
                field_2382.method_1852(index == history.size() ? "" : history.get(index));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // The game clamps amount to between -1 and 1 and scrolls seven times as far unless Shift
        // is held, but here amount goes to the chat unchanged.
        field_22787.field_1705.method_1743().method_1802(amount);
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            class_2583 style = field_22787.field_1705.method_1743().method_1816(mouseX, mouseY);
            if (style != null && method_25430(style)) return true;
        }
        return field_2382.method_25402(mouseX, mouseY, button) || super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25395(field_2382);
        field_2382.method_1876(true);
        method_25294(matrices, 2, field_22790 - 14, field_22789 - 2, field_22790 - 2, Integer.MIN_VALUE);
        field_2382.method_25394(matrices, mouseX, mouseY, delta);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() { return false; }
}
