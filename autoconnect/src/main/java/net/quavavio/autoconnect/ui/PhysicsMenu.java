/*
 * Draws a centered 200×132 panel of five clickable rows and cycles the shared Physics settings
 * when a row is clicked. Drawing and click handling each work out the same row rectangles from the
 * current width and height: rows sit 20 pixels apart, starting 28 below the panel top. Both places
 * must change together. Physics.load() runs at the start of every frame and Physics.save() after
 * every hit row, so the panel always shows the stored values.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_1109;
import net.minecraft.class_2585;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/** Küçük fizik ayarları menüsü. */
public final class PhysicsMenu extends class_437 {
    /**
     * The row layout must fit inside H: the last row ends at 28 + 4*20 + 16 = 124, leaving 8
     * pixels below it within 132.
     */
    private static final int W = 200;
    private static final int H = 132;

    public PhysicsMenu() {
        super(new class_2585("QuavaVio physics"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The row order is a contract with method_25402, which maps indexes 0 to 4 to the same
     * settings; index 4 is the close row and is drawn in a darker colour.
     */
    private String[] rows() {
        return new String[]{
            "Рэгдоллы: " + (Physics.ragdolls ? "вкл" : "выкл"),
            "Тела лежат: " + Physics.corpseSeconds + " сек",
            "Обломки: " + (Physics.debrisLevel == 2 ? "максимум" : Physics.debrisLevel == 1 ? "средне" : "выкл"),
            "Тряска камеры: " + Physics.shake + "%",
            "ЗАКРЫТЬ",
        };
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Settings are reloaded every frame, so values changed elsewhere show up without reopening
        // the panel.
        Physics.load();
        method_25420(matrices);
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;
        box(matrices, left, top, W, H, 0xF2170C34);
        box(matrices, left + 40, top + 5, W - 80, 15, 0xFF703AEC);
        text(matrices, "ФИЗИКА", left + W / 2, top + 9);
        String[] rows = rows();
        for (int i = 0; i < rows.length; i++) {
            int y = top + 28 + i * 20;
            // The half-open ranges match the click test in method_25402, so the highlighted row is
            // exactly the one a click would hit.
            boolean over = mouseX >= left + 8 && mouseX < left + W - 8 && mouseY >= y && mouseY < y + 16;
            box(matrices, left + 8, y, W - 16, 16, over ? 0xFF8A58F0 : i == 4 ? 0xFF2A1A58 : 0xFF703AEC);
            text(matrices, rows[i], left + W / 2, y + 4);
        }
    }

    /**
     * The two overlapping outline rectangles leave each corner pixel undrawn, which gives
     * rounded-looking corners. The fill is inset by 1 pixel and a translucent 1-pixel line is
     * drawn along its top edge.
     */
    private static void box(class_4587 matrices, int x, int y, int w, int h, int colour) {
        class_332.method_25294(matrices, x + 1, y, x + w - 1, y + h, 0xFF0A041C);
        class_332.method_25294(matrices, x, y + 1, x + w, y + h - 1, 0xFF0A041C);
        class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, colour);
        class_332.method_25294(matrices, x + 2, y + 1, x + w - 2, y + 2, 0x60FFFFFF);
    }

    private void text(class_4587 matrices, String text, int x, int y) {
        // Centers the text horizontally on x by subtracting half of its measured width.
        this.field_22793.method_1720(matrices, text, x - this.field_22793.method_1727(text) / 2f, y, 0xFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int left = (this.field_22789 - W) / 2;
        int top = (this.field_22790 - H) / 2;
        // The bound 5 must match rows().length, because this loop does not call rows().
        for (int i = 0; i < 5; i++) {
            int y = top + 28 + i * 20;
            if (mouseX < left + 8 || mouseX >= left + W - 8 || mouseY < y || mouseY >= y + 16) {
                continue;
            }
            this.field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_15015, 1.0F));
            // The cycles go as follows: corpseSeconds runs 5→15→25→5, and any other stored value
            // restarts at 5; debrisLevel steps down 2→1→0→2; shake adds 20 until it reaches 100 or
            // more and then wraps to 0, so 80→100→0.
            if (i == 0) Physics.ragdolls = !Physics.ragdolls;
            else if (i == 1) {
                Physics.corpseSeconds = Physics.corpseSeconds == 5 ? 15 : Physics.corpseSeconds == 15 ? 25 : 5;
            } else if (i == 2) Physics.debrisLevel = (Physics.debrisLevel + 2) % 3;
            else if (i == 3) Physics.shake = Physics.shake >= 100 ? 0 : Physics.shake + 20;
            else this.method_25419();
            // Saving also runs for the close row, where no setting changed.
            Physics.save();
        }
        // Returns true whether or not a row was hit.
        return true;
    }
}
