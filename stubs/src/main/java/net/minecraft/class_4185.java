// Stand-in for Minecraft 1.16.5 (intermediary names): ButtonWidget.
package net.minecraft;

public class class_4185 extends class_4264 {
    protected final class_4185.class_4241 field_22767;

    public class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    @Override
    public void method_25306() {
        field_22767.onPress(this);
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        super.method_25359(matrices, mouseX, mouseY, delta);
    }

    /**
     * Empty here, so hovering draws no tooltip; the game's button hands this call to its tooltip
     * supplier.
     */
    @Override
    public void method_25352(class_4587 matrices, int mouseX, int mouseY) {}

    public interface class_4241 {
        void onPress(class_4185 button);
    }
}
