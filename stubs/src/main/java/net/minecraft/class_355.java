// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerListHud. render is the game's without
// player heads and objectives: header, one backdrop for the list, a row backdrop, name and latency
// icon per entry (spectators last, then by team and name), footer.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class class_355 extends class_332 {
    private static final Comparator<class_640> field_2156 = Comparator
        .comparing((class_640 e) -> e.method_2958() == class_1934.field_9219)
        .thenComparing(e -> e.method_2955() == null ? "" : e.method_2955().method_1197())
        .thenComparing(e -> e.method_2966().getName(), String::compareToIgnoreCase);
    private final class_310 field_2155;
    public class_2561 field_2153;
    public class_2561 field_2154;

    public class_355(class_310 client) {
        this.field_2155 = client;
    }

    /**
     * Returns the name as is, where the game makes spectator names italic.
     */
    public class_2561 method_1918(class_640 entry) {
        return entry.method_2971() != null ? entry.method_2971().method_27661()
            : class_268.method_1142(entry.method_2955(), new class_2585(entry.method_2966().getName()));
    }

    /**
     * Ignored; the game stores the visibility and notes when the list was shown.
     */
    public void method_1921(boolean visible) {}

    public void method_1924(class_2561 footer) { this.field_2154 = footer; }

    public void method_1925(class_2561 header) { this.field_2153 = header; }

    public void method_1919(class_4587 matrices, int width, class_269 scoreboard, class_266 objective) {
        class_327 font = field_2155.field_1772;
        List<class_640> list = new ArrayList<>(field_2155.field_1724.field_3944.method_2880());
        list.sort(field_2156);
        int nameWidth = 0;
        for (class_640 e : list) nameWidth = Math.max(nameWidth, font.method_27525(method_1918(e)));
        list = list.subList(0, Math.min(list.size(), 80));
        int count = list.size(), rows = count, columns = 1;
        while (rows > 20) rows = (count + ++columns - 1) / columns;
        int columnWidth = Math.min(columns * (nameWidth + 13), width - 50) / columns;
        int left = width / 2 - (columnWidth * columns + (columns - 1) * 5) / 2;
        int y = 10;
        int total = columnWidth * columns + (columns - 1) * 5;
        List<class_5481> header = field_2153 == null ? null : font.method_1728(field_2153, width - 50);
        List<class_5481> footer = field_2154 == null ? null : font.method_1728(field_2154, width - 50);
        if (header != null) {
            for (class_5481 line : header) total = Math.max(total, font.method_30880(line));
            method_25294(matrices, width / 2 - total / 2 - 1, y - 1, width / 2 + total / 2 + 1, y + header.size() * 9, Integer.MIN_VALUE);
            for (class_5481 line : header) {
                font.method_27517(matrices, line, width / 2f - font.method_30880(line) / 2f, y, -1);
                y += 9;
            }
            y++;
        }
        method_25294(matrices, width / 2 - total / 2 - 1, y - 1, width / 2 + total / 2 + 1, y + rows * 9, Integer.MIN_VALUE);
        for (int i = 0; i < count; i++) {
            int x = left + i / rows * (columnWidth + 5);
            int rowY = y + i % rows * 9;
            method_25294(matrices, x, rowY, x + columnWidth, rowY + 8, 553648127);
            class_640 e = list.get(i);
            font.method_30881(matrices, method_1918(e), x, rowY, e.method_2958() == class_1934.field_9219 ? -1862270977 : -1);
            method_1923(matrices, columnWidth, x, rowY, e);
        }
        if (footer != null) {
            y += rows * 9 + 1;
            method_25294(matrices, width / 2 - total / 2 - 1, y - 1, width / 2 + total / 2 + 1, y + footer.size() * 9, Integer.MIN_VALUE);
            for (class_5481 line : footer) {
                font.method_27517(matrices, line, width / 2f - font.method_30880(line) / 2f, y, -1);
                y += 9;
            }
        }
    }

    /**
     * Draws at the current z offset; the game raises it by 100 for the icon.
     */
    public void method_1923(class_4587 matrices, int width, int x, int y, class_640 entry) {
        field_2155.method_1531().method_22813(field_22737);
        int latency = entry.method_2959();
        int level = latency < 0 ? 5 : latency < 150 ? 0 : latency < 300 ? 1 : latency < 600 ? 2 : latency < 1000 ? 3 : 4;
        method_25302(matrices, x + width - 11, y, 0, 176 + level * 8, 10, 8);
    }
}
