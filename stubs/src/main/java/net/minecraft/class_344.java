// Stand-in for Minecraft 1.16.5 (intermediary names): TexturedButtonWidget (the title screen's
// language and accessibility icons).
package net.minecraft;

public class class_344 extends class_4185 {
    private final class_2960 field_2127;

    public class_344(int x, int y, int width, int height, class_2960 texture, class_4185.class_4241 onPress, class_2561 message) {
        super(x, y, width, height, message, onPress);
        this.field_2127 = texture;
    }

    /**
     * Always draws from the texture's corner (0, 0) of a 256 by 256 sheet, even when hovered,
     * unlike the game, which moves down by the button's hover offset.
     */
    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        class_310.method_1551().method_1531().method_22813(field_2127);
        method_25290(matrices, field_22760, field_22761, 0, 0, field_22758, field_22759, 256, 256);
    }
}
