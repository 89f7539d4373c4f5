// Stand-in for Minecraft 1.16.5 (intermediary names): GenericContainerScreen (the chest screen,
// sized by the handler's rows as in the game).
package net.minecraft;

public class class_476 extends class_465<class_1707> implements class_3936<class_1707> {
    private static final class_2960 field_2861 = new class_2960("textures/gui/container/generic_54.png");

    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2779 = 114 + handler.method_17388() * 18;
        this.field_25270 = field_2779 - 94;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25420(matrices);
        super.method_25394(matrices, mouseX, mouseY, delta);
        method_2380(matrices, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY) {
        // The game first resets the shader colour to white here; this stub does not.
        field_22787.method_1531().method_22813(field_2861);
        method_25302(matrices, field_2776, field_2800, 0, 0, field_2792, field_2797.method_17388() * 18 + 17);
        method_25302(matrices, field_2776, field_2800 + field_2797.method_17388() * 18 + 17, 0, 126, field_2792, 96);
    }
}
