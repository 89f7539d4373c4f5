/*
 * A dialog where the player types a skin nick and applies it by sending a /skin chat command,
 * after which all screens close; Back or Escape return to the parent screen instead.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_2585;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public final class SkinScreen extends class_437 {
    private final class_437 parent;
    private class_342 name;

    public SkinScreen(class_437 parent) {
        super(new class_2585("Сменить скин"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Init runs again when the window is resized, so the typed text is carried over into the
        // newly built field.
        String old = name == null ? "" : name.method_1882();
        name = new class_342(field_22793, field_22789 / 2 - 90, field_22790 / 2 - 10, 180, 20, new class_2585("Ник скина"));
        // The limit of 16 matches the upper bound that valid checks.
        name.method_1880(16);
        name.method_1852(old);
        field_22786.add(name);
        method_20085(name);
        method_25411(new PillButton(field_22789 / 2 - 90, field_22790 / 2 + 18, 88, 20, "Назад", false, b -> field_22787.method_1507(parent)));
        method_25411(new PillButton(field_22789 / 2 + 2, field_22790 / 2 + 18, 88, 20, "Применить", true, b -> apply()));
    }

    private boolean valid() {
        // Trimmed text must be 3 to 16 ASCII letters, digits or underscores.
        return name.method_1882().trim().matches("[A-Za-z0-9_]{3,16}");
    }

    private void apply() {
        // Does nothing while the text is invalid or while there is no player.
        if (!valid() || field_22787.field_1724 == null) return;
        field_22787.field_1724.method_3142("/skin " + name.method_1882().trim());
        field_22787.method_1507(null);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // These keys apply or go back; all other keys reach the text field through the default
        // handling.
        if (key == 257 || key == 335) { apply(); return true; }
        if (key == 256) { field_22787.method_1507(parent); return true; }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public void method_25393() { name.method_1865(); }

    @Override
    public void method_25394(class_4587 m, int mx, int my, float d) {
        UiDraw.rect(m, 0, 0, field_22789, field_22790, -1341586157);
        UiDraw.card(m, field_22789 / 2f - 104, field_22790 / 2f - 52, 208, 112, 10, -1089269982);
        UiFont.drawCentered(m, "Сменить скин", field_22789 / 2f, field_22790 / 2f - 44, 13, 3, -658689, true);
        // The format rule replaces the prompt only when text is present and invalid.
        String hint = name.method_1882().isEmpty() || valid() ? "Введите ник, чей скин хотите" : "3-16 символов: латиница, цифры, _";
        UiFont.drawCentered(m, hint, field_22789 / 2f, field_22790 / 2f - 25, 9, 1, name.method_1882().isEmpty() || valid() ? -3554084 : -33384, false);
        name.method_25394(m, mx, my, d);
        super.method_25394(m, mx, my, d);
    }
}
