// Stand-in for Minecraft 1.16.5 (intermediary names): DrawableHelper. Fills and textured quads
// are counted for the stand-in's readout; texts go through the text renderer.
package net.minecraft;

import standin.game.Readout;

public class class_332 {
    public static final class_2960 field_22735 = new class_2960("textures/gui/options_background.png");
    public static final class_2960 field_22737 = new class_2960("textures/gui/icons.png");
    private int field_22734;

    /**
     * Ignores its arguments; the game fills the rectangle in the given colour.
     */
    public static void method_25294(class_4587 matrices, int x1, int y1, int x2, int y2, int color) {
        Readout.fill();
    }

    protected void method_25296(class_4587 matrices, int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        Readout.fill();
    }

    /**
     * Centres with float division: centre 100, width 7 gives 96.5 here, but 97 in the game, which
     * halves the width as an integer.
     */
    public static void method_25300(class_4587 matrices, class_327 textRenderer, String text, int centerX, int y, int color) {
        textRenderer.method_1720(matrices, text, centerX - textRenderer.method_1727(text) / 2.0F, y, color);
    }

    public static void method_27534(class_4587 matrices, class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        textRenderer.method_30881(matrices, text, centerX - textRenderer.method_27525(text) / 2.0F, y, color);
    }

    public static void method_25303(class_4587 matrices, class_327 textRenderer, String text, int x, int y, int color) {
        textRenderer.method_1720(matrices, text, x, y, color);
    }

    public static void method_27535(class_4587 matrices, class_327 textRenderer, class_2561 text, int x, int y, int color) {
        textRenderer.method_30881(matrices, text, x, y, color);
    }

    public void method_25302(class_4587 matrices, int x, int y, int u, int v, int width, int height) {
        Readout.texture();
    }

    public static void method_25290(class_4587 matrices, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Readout.texture();
    }

    public static void method_25293(class_4587 matrices, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        Readout.texture();
    }

    public static void method_25298(class_4587 matrices, int x, int y, int z, int width, int height, class_1058 sprite) {
        Readout.texture();
    }

    public void method_25304(int z) { this.field_22734 = z; }

    public int method_25305() { return field_22734; }
}
