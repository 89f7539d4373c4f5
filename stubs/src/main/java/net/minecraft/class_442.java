// Stand-in for Minecraft 1.16.5 (intermediary names): TitleScreen with the game's buttons and
// their translation keys (worlds, servers and Realms are not part of the stand-in: those buttons
// do nothing).
package net.minecraft;

public class class_442 extends class_437 {
    private static final class_2960 field_19102 = new class_2960("textures/gui/accessibility.png");

    public class_442() {
        super(new class_2588("narrator.screen.title"));
    }

    @Override
    protected void method_25426() {
        int y = field_22790 / 4 + 48;
        method_25411(new class_4185(field_22789 / 2 - 100, y, 200, 20, new class_2588("menu.singleplayer"), button -> { }));
        boolean multiplayer = field_22787.method_29043();
        method_25411(new class_4185(field_22789 / 2 - 100, y + 24, 200, 20, new class_2588("menu.multiplayer"), button -> { })).field_22763 = multiplayer;
        method_25411(new class_4185(field_22789 / 2 - 100, y + 48, 200, 20, new class_2588("menu.online"), button -> { })).field_22763 = multiplayer;
        // Both icon buttons open the options screen here, where the game's language and
        // accessibility buttons open their own screens.
        method_25411(new class_344(field_22789 / 2 - 124, y + 84, 20, 20, class_339.field_22757,
            button -> field_22787.method_1507(new class_429(this, field_22787.field_1690)), new class_2588("narrator.button.language")));
        method_25411(new class_4185(field_22789 / 2 - 100, y + 84, 98, 20, new class_2588("menu.options"),
            button -> field_22787.method_1507(new class_429(this, field_22787.field_1690))));
        method_25411(new class_4185(field_22789 / 2 + 2, y + 84, 98, 20, new class_2588("menu.quit"), button -> field_22787.method_1592()));
        method_25411(new class_344(field_22789 / 2 + 104, y + 84, 20, 20, field_19102,
            button -> field_22787.method_1507(new class_429(this, field_22787.field_1690)), new class_2588("narrator.button.accessibility")));
    }

    @Override
    public void method_25393() {
    }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25434(0);
        method_25303(matrices, field_22793, "Minecraft 1.16.5", 2, field_22790 - 10, 0xFFFFFF);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
