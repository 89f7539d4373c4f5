// Stand-in for Minecraft 1.16.5 (intermediary names): ScoreboardPlayerScore. Only what the mod uses.
package net.minecraft;

import java.util.Comparator;

public class class_267 {
    public static final Comparator<class_267> field_1413 = (a, b) -> a.method_1126() != b.method_1126()
        ? Integer.compare(a.method_1126(), b.method_1126()) : b.method_1129().compareToIgnoreCase(a.method_1129());
    private final String field_1409;
    private int field_1410;

    public class_267(class_269 scoreboard, class_266 objective, String playerName) {
        this.field_1409 = playerName;
    }

    public String method_1129() { return field_1409; }
    public int method_1126() { return field_1410; }
    /**
     * Only stores the score, while the game's setter also reports the change to its scoreboard.
     */
    public void method_1128(int score) { this.field_1410 = score; }
}
