// Stand-in for Minecraft 1.16.5 (intermediary names): CreativeInventoryScreen on its items tab
// (45 slots of the tab, then the hotbar); the tab's background and title as in the game.
package net.minecraft;

public class class_481 extends class_465<class_481.class_483> {
    private static final class_2960 field_2893 = new class_2960("textures/gui/container/creative_inventory/tabs.png");

    public class_481(class_1657 player) {
        super(new class_483(player), player.field_7514, class_2585.field_24366);
        this.field_2779 = 136;
        this.field_2792 = 195;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25420(matrices);
        super.method_25394(matrices, mouseX, mouseY, delta);
        method_2380(matrices, mouseX, mouseY);
    }

    @Override
    public void method_2388(class_4587 matrices, int mouseX, int mouseY) {
        field_22793.method_30883(matrices, new class_2588("itemGroup.search"), 8.0F, 6.0F, 4210752);
    }

    @Override
    public void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY) {
        field_22787.method_1531().method_22813(new class_2960("textures/gui/container/creative_inventory/tab_items.png"));
        this.method_25302(matrices, field_2776, field_2800, 0, 0, field_2792, field_2779);
        field_22787.method_1531().method_22813(field_2893);
        // Drawn at the top always; the game offsets the knob by the scroll position.
        this.method_25302(matrices, field_2776 + 175, field_2800 + 18, 232, 0, 12, 15);
    }

    public static class class_483 extends class_1703 {
        public class_483(class_1657 player) {
            super(0);
            // The game shares one static 45-slot inventory among all these handlers; here each
            // gets its own.
            class_1277 tab = new class_1277(45);
            for (int row = 0; row < 5; row++)
                for (int col = 0; col < 9; col++) method_7621(new class_1735(tab, col + row * 9, 9 + col * 18, 18 + row * 18));
            for (int col = 0; col < 9; col++) method_7621(new class_1735(player.field_7514, col, 9 + col * 18, 112));
        }
    }
}
