// Stand-in for Minecraft 1.16.5 (intermediary names): SliderWidget.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        super.method_25359(matrices, mouseX, mouseY, delta);
        method_25302(matrices, field_22760 + (int) (field_22753 * (field_22758 - 8)), field_22761, 0, 66, 4, 20);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25345(mouseX);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // The game moves the slider only for a drag with a valid click button and returns false
        // otherwise, but this stub moves it for any button and always returns true.
        method_25345(mouseX);
        return true;
    }

    private void method_25345(double mouseX) {
        method_25347((mouseX - (field_22760 + 4)) / (field_22758 - 8));
    }

    private void method_25347(double value) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        if (old != field_22753) method_25344();
        method_25346();
    }

    protected abstract void method_25346();

    protected abstract void method_25344();
}
