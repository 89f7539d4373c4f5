// Stand-in for Minecraft 1.16.5 (intermediary names): GameMenuScreen. With the menu shown: Back to
// Game, Options and Disconnect (the game's advancement, statistic, feedback and LAN buttons are not
// part of the stand-in).
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean field_19319;

    public class_433(boolean showMenu) {
        super(new class_2588(showMenu ? "menu.game" : "menu.paused"));
        this.field_19319 = showMenu;
    }

    @Override
    protected void method_25426() {
        if (field_19319) method_20543();
    }

    private void method_20543() {
        method_25411(new class_4185(field_22789 / 2 - 102, field_22790 / 4 + 8, 204, 20, new class_2588("menu.returnToGame"), button -> {
            field_22787.method_1507(null);
            field_22787.field_1729.method_1612();
        }));
        method_25411(new class_4185(field_22789 / 2 - 102, field_22790 / 4 + 80, 204, 20, new class_2588("menu.options"),
            button -> field_22787.method_1507(new class_429(this, field_22787.field_1690))));
        // Always ends on the title screen; the game shows a saving screen for single player and
        // returns to the server list after a server.
        method_25411(new class_4185(field_22789 / 2 - 102, field_22790 / 4 + 104, 204, 20, new class_2588("menu.disconnect"), button -> {
            field_22787.field_1687.method_8525();
            field_22787.method_18096(new class_442());
        }));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (field_19319) {
            method_25420(matrices);
            method_27534(matrices, field_22793, field_22785, field_22789 / 2, 40, 16777215);
        } else {
            method_27534(matrices, field_22793, field_22785, field_22789 / 2, 10, 16777215);
        }
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
