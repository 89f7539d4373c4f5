// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractButtonWidget. Hover, click and
// drawing as in the game (drawing goes to the stand-in's readout).
package net.minecraft;

public abstract class class_339 extends class_332 implements class_4068, class_364 {
    protected static final class_2960 field_22757 = new class_2960("textures/gui/widgets.png");
    protected int field_22758;
    protected int field_22759;
    public int field_22760;
    public int field_22761;
    private class_2561 field_22754;
    protected boolean field_22762;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected float field_22765 = 1.0F;
    private boolean field_22756;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.field_22754 = message;
    }

    public int method_25368() { return field_22758; }
    public int method_25364() { return field_22759; }
    public void method_25358(int width) { this.field_22758 = width; }
    public class_2561 method_25369() { return field_22754; }
    public void method_25355(class_2561 message) { this.field_22754 = message; }
    public boolean method_25367() { return field_22762 || field_22756; }
    public boolean method_25370() { return field_22756; }
    protected void method_25365(boolean focused) { this.field_22756 = focused; }

    @Override
    public boolean method_25407(boolean lookForwards) {
        if (!field_22763 || !field_22764) return false;
        field_22756 = !field_22756;
        return field_22756;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Skips the game's narration of a newly hovered button.
        if (!field_22764) return;
        field_22762 = mouseX >= field_22760 && mouseY >= field_22761 && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
        method_25359(matrices, mouseX, mouseY, delta);
    }

    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        client.method_1531().method_22813(field_22757);
        // Always samples the texture row at v 46; the game adds 20 per step of its hover and
        // active state, so hovered and inactive buttons look alike here.
        method_25302(matrices, field_22760, field_22761, 0, 46, field_22758 / 2, field_22759);
        method_25302(matrices, field_22760 + field_22758 / 2, field_22761, 200 - field_22758 / 2, 46, field_22758 / 2, field_22759);
        method_27534(matrices, client.field_1772, method_25369(), field_22760 + field_22758 / 2, field_22761 + (field_22759 - 8) / 2,
            field_22763 ? 16777215 : 10526880);
    }

    public void method_25352(class_4587 matrices, int mouseX, int mouseY) {}

    public void method_25348(double mouseX, double mouseY) {}

    public void method_25357(double mouseX, double mouseY) {}

    protected boolean method_25361(double mouseX, double mouseY) {
        return field_22763 && field_22764 && method_25405(mouseX, mouseY);
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= field_22760 && mouseY >= field_22761
            && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && field_22764 && button == 0 && method_25361(mouseX, mouseY)) {
            method_25354(class_310.method_1551().method_1483());
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            method_25357(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /**
     * Empty, so no sound plays; the game plays the button click sound through this manager.
     */
    public void method_25354(class_1144 soundManager) {}
}
