// Stand-in for Minecraft 1.16.5 (intermediary names): DisconnectedScreen.
package net.minecraft;

public class class_419 extends class_437 {
    /**
     * Public and settable here; the game keeps these fields private, and the reason final.
     */
    public int field_2454;
    private final class_437 field_2456;
    public class_2561 field_2457;
    public class_5489 field_2458 = class_5489.field_26528;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.field_2456 = parent;
        this.field_2457 = reason;
    }

    @Override
    public boolean method_25422() { return false; }

    @Override
    protected void method_25426() {
        field_2458 = class_5489.method_30890(field_22793, field_2457, field_22789 - 50);
        field_2454 = field_2458.method_30887() * 9;
        method_25411(new class_4185(field_22789 / 2 - 100, Math.min(field_22790 / 2 + field_2454 / 2 + 9, field_22790 - 30), 200, 20,
            new class_2588("gui.toMenu"), button -> field_22787.method_1507(field_2456)));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25420(matrices);
        method_27534(matrices, field_22793, field_22785, field_22789 / 2, field_22790 / 2 - field_2454 / 2 - 18, 11184810);
        field_2458.method_30888(matrices, field_22789 / 2, field_22790 / 2 - field_2454 / 2);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
