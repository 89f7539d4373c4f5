// Stand-in for Minecraft 1.16.5 (intermediary names): CraftingScreen with its recipe book widget
// open (the widget draws its panel; it holds no recipes).
package net.minecraft;

public class class_479 extends class_465<class_1714> {
    private static final class_2960 field_2880 = new class_2960("textures/gui/container/crafting_table.png");
    private final class_507 field_2878 = new class_507();

    public class_479(class_1714 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The game also passes a narrow flag (width under 379) and registers the widget as a
        // child, with a toggle button.
        field_2878.method_2597(field_22789, field_22790, field_22787);
        this.field_2776 = field_2878.method_2595(field_22789, field_2792);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25420(matrices);
        field_2878.method_25394(matrices, mouseX, mouseY, delta);
        super.method_25394(matrices, mouseX, mouseY, delta);
        method_2380(matrices, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY) {
        field_22787.method_1531().method_22813(field_2880);
        method_25302(matrices, field_2776, (field_22790 - field_2779) / 2, 0, 0, field_2792, field_2779);
    }
}
