/*
 * Settings screen for dances: a centred column of six clickable rows that cycle music, volume,
 * beat effect, victory dance and dancing while moving, plus a close row. Labels are rebuilt from
 * DanceSettings and RunDance on every call. Drawing and click handling share the same top() and
 * at() geometry, so a hovered row is also the one that gets clicked. Each change except the move
 * toggle ends in DanceSettings.changed(), which bumps the version and saves.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_2585;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/** Экран настроек танцев. */
public final class DanceScreen extends class_437 {

    private static final int ROW = 24;
    private static final int WIDTH = 240;

    public DanceScreen() {
        super(new class_2585("Танцы"));
        // Reads the file once per session; later screens reuse the values already in memory.
        DanceSettings.load();
    }

    /**
     * Row order is the index that at() returns and the click switch handles, so reordering here
     * also means renumbering the cases.
     */
    private String[] rows() {
        return new String[]{
                "Музыка танцев: " + (DanceSettings.music ? "§aВКЛ" : "§cВЫКЛ"),
                "Громкость музыки: §d" + DanceSettings.volume + "%",
                "Эффект под бит: §d" + DanceSettings.EFFECTS[DanceSettings.effect],
                "Танец победы: §d" + (DanceSettings.victory < 0 ? "нет" : Dances.title(DanceSettings.victory)),
                "Танец на ходу: " + (RunDance.on() ? "§aВКЛ" : "§cВЫКЛ"),
                "§fГотово"
        };
    }

    private int top() {
        // Centres the rows vertically: six rows of 24 px give 144 px, so top is the screen height
        // halved minus 72.
        return field_22790 / 2 - rows().length * ROW / 2;
    }

    /**
     * Returns the row under the cursor, or -1 outside the 240 px column. It also returns -1 in the
     * 4 px gap under each row, because rows are drawn ROW-4 tall: 45 px below top gives row 1, but
     * 45 % 24 = 21 ≥ 20, so -1.
     */
    private int at(double mx, double my) {
        if (mx < field_22789 / 2 - WIDTH / 2 || mx > field_22789 / 2 + WIDTH / 2) {
            return -1;
        }
        int i = (int) Math.floor((my - top()) / ROW);
        return i < 0 || i >= rows().length || (my - top()) % ROW >= ROW - 4 ? -1 : i;
    }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        UiDraw.rect(m, 0, 0, field_22789, field_22790, 0xC0090513);
        int x = field_22789 / 2 - 120;
        int top = top();
        UiDraw.rounded(m, x - 10, top - 28, 260, rows().length * ROW + 52, 12, 0xF0140C2A);
        String title = "§lНАСТРОЙКИ ТАНЦЕВ";
        field_22793.method_1720(m, title, field_22789 / 2f - field_22793.method_1727(title) / 2f, top - 18, 0xFFD9C4FF);
        String[] rows = rows();
        int hover = at(mouseX, mouseY);
        for (int i = 0; i < rows.length; i++) {
            int y = top + i * ROW;
            UiDraw.rounded(m, x, y, WIDTH, ROW - 4, 7, i == hover ? 0xFF7C3AED : 0x40FFFFFF);
            field_22793.method_1720(m, rows[i], field_22789 / 2f - field_22793.method_1727(rows[i]) / 2f, y + 6, 0xFFFFFFFF);
        }
        String hint = "§7Левая кнопка вперёд, правая назад. В бою чужая музыка молчит.";
        field_22793.method_1720(m, hint, field_22789 / 2f - field_22793.method_1727(hint) / 2f, top + rows.length * ROW + 8, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Button 1 steps backward, and every other button steps forward.
        int mode = button == 1 ? -1 : 1;
        switch (at(mouseX, mouseY)) {
            case 0 -> DanceSettings.music = !DanceSettings.music;
            case 1 -> {
                DanceSettings.volume += 20 * mode;
                // Volume cycles through 20..100 in steps of 20: 100 + 20 wraps to 20, and 20 - 20
                // wraps to 100.
                if (DanceSettings.volume > 100) DanceSettings.volume = 20;
                if (DanceSettings.volume < 20) DanceSettings.volume = 100;
            }
            case 2 -> DanceSettings.effect = Math.floorMod(
                    DanceSettings.effect + mode, DanceSettings.EFFECTS.length);
            case 3 -> {
                // Slot 0 means no victory dance and slots 1..16 map to ids 20..35, cycling through
                // 17 slots: id 35 forward gives slot 0, so none.
                int slot = Math.floorMod(
                        (DanceSettings.victory < 0 ? 0 : DanceSettings.victory - 20 + 1) + mode, 17);
                DanceSettings.victory = slot == 0 ? -1 : 20 + slot - 1;
            }
            case 4 -> {
                // Returns before changed(), so this toggle neither bumps the version nor saves the
                // dance file.
                RunDance.toggle();
                return true;
            }
            case 5 -> {
                field_22787.method_1507(null);
                return true;
            }
            default -> {
                // An unmatched click is not consumed.
                return false;
            }
        }
        DanceSettings.changed();
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
