// Stand-in for Minecraft 1.16.5 (intermediary names): DeathScreen, as in the game: the title, the
// death message and the score, a Respawn button (asks the server to respawn and closes the screen)
// and a Title screen button, both active 20 ticks after the screen opened.
package net.minecraft;

public class class_418 extends class_437 {
    private int field_2451;
    private final class_2561 field_2450;
    private final boolean field_18974;
    private class_2561 field_26537;

    public class_418(class_2561 message, boolean isHardcore) {
        super(new class_2588(isHardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.field_2450 = message;
        this.field_18974 = isHardcore;
    }

    protected void method_25426() {
        field_2451 = 0;
        // In hardcore the game labels this button as spectate, but here it always reads respawn.
        method_25411(new class_4185(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20, new class_2588("deathScreen.respawn"), button -> {
            field_22787.field_1724.method_7331();
            field_22787.method_1507(null);
        }));
        // Outside hardcore the game first asks for confirmation, but here the callback leaves at
        // once.
        method_25411(new class_4185(field_22789 / 2 - 100, field_22790 / 4 + 96, 200, 20, new class_2588("deathScreen.titleScreen"),
            button -> field_22787.method_18096(new class_442())));
        for (class_339 button : field_22791) button.field_22763 = false;
        field_26537 = new class_2588("deathScreen.score").method_27693(": " + field_22787.field_1724.method_7272());
    }

    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25296(matrices, 0, 0, field_22789, field_22790, 1615855616, -1602211792);
        matrices.method_22903();
        matrices.method_22905(2.0F, 2.0F, 2.0F);
        method_27534(matrices, field_22793, field_22785, field_22789 / 2 / 2, 30, 16777215);
        matrices.method_22909();
        if (field_2450 != null) method_27534(matrices, field_22793, field_2450, field_22789 / 2, 85, 16777215);
        method_27534(matrices, field_22793, field_26537, field_22789 / 2, 100, 16777215);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The game first hands a click on the death message to the text under the mouse, but this
        // stub only forwards the click to the buttons.
        return super.method_25402(mouseX, mouseY, button);
    }

    public boolean method_25422() { return false; }

    public void method_25393() {
        if (++field_2451 == 20) for (class_339 button : field_22791) button.field_22763 = true;
    }
}
