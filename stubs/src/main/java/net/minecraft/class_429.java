// Stand-in for Minecraft 1.16.5 (intermediary names): OptionsScreen: the FOV slider, the Video
// Settings button and Done (the game's other option pages are not part of the stand-in).
package net.minecraft;

public class class_429 extends class_437 {
    private final class_437 field_2501;
    private final class_315 field_2502;

    public class_429(class_437 parent, class_315 options) {
        super(new class_2588("options.title"));
        this.field_2501 = parent;
        this.field_2502 = options;
    }

    @Override
    protected void method_25426() {
        method_25411(new class_357(field_22789 / 2 - 155, field_22790 / 6 - 12, 150, 20, fovText(), (field_2502.field_1826 - 30) / 80) {
            @Override
            protected void method_25346() {
                method_25355(fovText());
            }

            @Override
            protected void method_25344() {
                // Keeps fractions here; the game's FOV option snaps the value to whole degrees.
                field_2502.field_1826 = 30 + field_22753 * 80;
            }
        });
        method_25411(new class_4185(field_22789 / 2 - 155, field_22790 / 6 + 60, 150, 20, new class_2588("options.video"),
            button -> field_22787.method_1507(new class_446(this, field_2502))));
        method_25411(new class_4185(field_22789 / 2 - 100, field_22790 / 6 + 168, 200, 20, new class_2588("gui.done"),
            button -> field_22787.method_1507(field_2501)));
    }

    /**
     * Always shows the number; the game labels 70 and 110 with its options.fov.min and
     * options.fov.max texts instead.
     */
    private class_2561 fovText() {
        return new class_2588("options.fov").method_27693(": " + (int) Math.round(field_2502.field_1826));
    }

    @Override
    public void method_25432() {
        field_2502.method_1640();
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25420(matrices);
        method_27534(matrices, field_22793, field_22785, field_22789 / 2, 15, 16777215);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
