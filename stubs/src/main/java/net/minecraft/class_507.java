// Stand-in for Minecraft 1.16.5 (intermediary names): RecipeBookWidget. Only its panel: render
// binds the recipe book texture and draws the panel, then the (empty) search field and tabs.
package net.minecraft;

public class class_507 extends class_332 implements class_4068, class_364 {
    public static final class_2960 field_3097 = new class_2960("textures/gui/recipe_book.png");
    private int field_3102, field_3101;
    protected class_310 field_3091;

    public void method_2597(int parentWidth, int parentHeight, class_310 client) {
        this.field_3102 = parentWidth;
        this.field_3101 = parentHeight;
        this.field_3091 = client;
    }

    /** The parent's x with the book open: moved right to make room for the panel. */
    public int method_2595(int width, int parentWidth) {
        return 177 + (width - parentWidth - 200) / 2;
    }

    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        matrices.method_22903();
        matrices.method_22904(0, 0, 100);
        field_3091.method_1531().method_22813(field_3097);
        int x = (field_3102 - 147) / 2 - 86;
        int y = (field_3101 - 166) / 2;
        this.method_25302(matrices, x, y, 1, 1, 147, 166);
        field_3091.field_1772.method_30883(matrices, new class_2588("gui.recipebook.search_hint"), x + 25, y + 14, -8355712);
        matrices.method_22909();
    }
}
