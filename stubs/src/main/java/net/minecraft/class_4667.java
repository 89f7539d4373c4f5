// Stand-in for Minecraft 1.16.5 (intermediary names): GameOptionsScreen (parent, options, title).
package net.minecraft;

public class class_4667 extends class_437 {
    protected final class_437 field_21335;
    protected final class_315 field_21336;

    public class_4667(class_437 parent, class_315 options, class_2561 title) {
        super(title);
        this.field_21335 = parent;
        this.field_21336 = options;
    }

    @Override
    public void method_25419() {
        // The game writes options in removed, on any screen change, not in onClose.
        field_22787.field_1690.method_1640();
        field_22787.method_1507(field_21335);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25420(matrices);
        method_27534(matrices, field_22793, field_22785, field_22789 / 2, 15, 16777215);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
