/*
 * Receives the text of every quavavio:path payload through begin and routes it by its first
 * field: "O" opens the newcomer path page or refills the one on screen, "K" opens the key shop,
 * "C" closes the path page and the key shop, and "M", "H" and "N" go to QuestToast (waypoint, F6
 * hint, notice). The page lists the path's steps as a scaled 440×250 canvas, four rows at a time
 * with the wheel moving the window; the first unfinished step is the current one. The close button
 * is tested against the pointer in canvas units that the last frame stored.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Путь новичка: шаги с прогрессом и наградой. Данные приходят строкой по каналу quavavio:path,
 * по первому полю она уходит сюда, в окно покупки ключей или в QuestToast.
 */
public final class PathScreen extends class_437 {
    private static final int W = 440, H = 250;
    /** Step rows shown at once, 44 units apart from y 46. */
    private static final int ROWS = 4;
    private static final int OUTLINE = 0xFF0A041C;
    /** Fill, top/left highlight and bottom/right shade, in the order frame reads them. */
    private static final int[] VIOLET = {0xFF703AEC, 0xFFCEACFF, 0xFF3E1A96};
    private static final int[] GREEN = {0xFF22AA70, 0xFFA0FAC8, 0xFF0E4E36};
    private static final int[] GOLD = {0xFFD89414, 0xFFFFE89A, 0xFF7A4E08};
    private static final int[] DARK = {0xFF241450, 0xFF5C4696, 0xFF120830};

    /** The page on screen; an "O" payload refills it in place, and method_25432 clears it. */
    private static PathScreen active;

    /** One "S" row: name, description, reward and progress have of need (need at least 1). */
    private static final class Step {
        String name, text, reward;
        int have, need;

        boolean done() {
            return have >= need;
        }
    }

    private String title = "ПУТЬ НОВИЧКА";
    private final List<Step> steps = new ArrayList<>();
    /** Index of the top visible row; kept within 0..size-ROWS by every change. */
    private int first;
    /** Pointer in canvas units from the last frame. */
    private int mx, my;
    private final long opened = System.currentTimeMillis();
    /** Per star: x fraction, y fraction and a 0.3–1.3 speed and twinkle factor. */
    private final float[][] stars = new float[70][3];

    private PathScreen() {
        super(new class_2585("Путь новичка"));
        // The fixed seed gives the same star field every time.
        Random r = new Random(5);
        for (float[] s : stars) { s[0] = r.nextFloat(); s[1] = r.nextFloat(); s[2] = 0.3f + r.nextFloat(); }
    }

    /**
     * Routes one payload by the field before the first ';' or line break. Unknown tags are
     * dropped.
     */
    public static void begin(String data) {
        String tag = data.split("[;\n]", 2)[0].trim();
        switch (tag) {
            case "O" -> open(data);
            // KeyShopScreen ignores field 0: "K;id;name;price;balance;limit".
            case "K" -> KeyShopScreen.open(data);
            case "C" -> close();
            // QuestToast reads "M;x;y;z;label", "H;1" or "H;0", and "N;title;first;second".
            case "M", "H", "N" -> QuestToast.add(data);
            default -> { }
        }
    }

    /**
     * Line 0 is "O;title" (an empty title keeps "ПУТЬ НОВИЧКА"), every later line a step
     * "S;name;text;reward;have;need". A bad line is skipped. Without a player nothing opens; a page
     * already on screen is refilled and keeps its scroll, a new one opens on the current step.
     */
    private static void open(String data) {
        class_310 client = class_310.method_1551();
        PathScreen screen = active != null && client.field_1755 == active ? active : null;
        if (screen == null && client.field_1724 == null) return;
        boolean fresh = screen == null;
        if (fresh) screen = new PathScreen();
        String[] rows = data.split("\n");
        String[] head = rows[0].split(";", -1);
        screen.title = head.length > 1 && !head[1].isBlank() ? head[1].trim() : "ПУТЬ НОВИЧКА";
        screen.steps.clear();
        for (int i = 1; i < rows.length; i++) {
            String[] row = rows[i].split(";", -1);
            if (row.length < 6 || !row[0].equals("S")) continue;
            try {
                Step s = new Step();
                s.name = row[1];
                s.text = row[2];
                s.reward = row[3];
                s.have = Math.max(0, Integer.parseInt(row[4].trim()));
                s.need = Math.max(1, Integer.parseInt(row[5].trim()));
                screen.steps.add(s);
            } catch (NumberFormatException ignored) {
            }
        }
        if (fresh) screen.first = screen.current();
        screen.scroll(0);
        if (client.field_1755 != screen) {
            active = screen;
            client.method_1507(screen);
        }
    }

    /** Closes the path page if it is on screen, and the key shop if that is. */
    private static void close() {
        class_310 client = class_310.method_1551();
        if (active != null && client.field_1755 == active) client.method_1507(null);
        active = null;
        KeyShopScreen.closeIfOpen();
    }

    /** Index of the first unfinished step, or steps.size() when all are done. */
    private int current() {
        for (int i = 0; i < steps.size(); i++) if (!steps.get(i).done()) return i;
        return steps.size();
    }

    private void scroll(int by) {
        first = Math.max(0, Math.min(first + by, steps.size() - ROWS));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25432() {
        if (active == this) active = null;
    }

    private static void tone(float pitch) {
        class_310.method_1551().method_1483().method_4873(new class_1109(new class_2960("minecraft", "ui.button.click"),
                class_3419.valueOf("MASTER"), 0.7f, pitch, false, 0, class_1113.class_1114.valueOf("NONE"), 0, 0, 0, true));
    }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        float t = (System.currentTimeMillis() - opened) / 1000f;
        method_25296(m, 0, 0, field_22789, field_22790, 0xF6120830, 0xF62A0E52);
        for (float[] s : stars) {
            int x = (int) (s[0] * field_22789);
            // Drifting up; the double modulo wraps negative fractions back into 0..1.
            int y = (int) (((s[1] - t * 0.02f * s[2]) % 1f + 1f) % 1f * field_22790);
            int a = (int) (90 + 80 * Math.sin(t * 2f * s[2] + s[0] * 20f));
            class_332.method_25294(m, x, y, x + 1, y + 1, (a << 24) | 0xC8A0FF);
        }
        float sc = Math.min(field_22789 / (float) W, field_22790 / (float) H) * UiScale.fit();
        float ox = (field_22789 - W * sc) / 2, oy = (field_22790 - H * sc) / 2;
        mx = (int) ((mouseX - ox) / sc);
        my = (int) ((mouseY - oy) / sc);
        m.method_22903();
        m.method_22904(ox, oy, 0);
        m.method_22905(sc, sc, 1f);

        int cur = current(), total = steps.size(), done = 0;
        for (Step s : steps) if (s.done()) done++;
        frame(m, 8, 4, 76, 18, DARK);
        if (overClose()) class_332.method_25294(m, 9, 5, 83, 21, 0x2CFFFFFF);
        line(m, "ЗАКРЫТЬ", 46, 9, 68, 0xFFFFFF);
        frame(m, 100, 4, 240, 18, VIOLET);
        line(m, title.toUpperCase(), 220, 9, 230, 0xFFE082);
        frame(m, 356, 4, 76, 18, total > 0 && done == total ? GREEN : DARK);
        line(m, done + " / " + total, 394, 9, 68, 0xFFFFFF);

        // Whole-path progress: the inner 420 units filled by done/total.
        frame(m, 8, 28, 424, 12, DARK);
        if (done > 0) {
            int fill = 420 * done / total;
            class_332.method_25294(m, 10, 30, 10 + fill, 38, GREEN[1]);
            class_332.method_25294(m, 10, 34, 10 + fill, 38, GREEN[0]);
        }

        if (steps.isEmpty()) line(m, "Шагов пока нет", 220, 126, 300, 0x8C80B0);
        for (int r = 0; r < ROWS && first + r < total; r++) {
            int i = first + r, y = 46 + r * 44;
            Step s = steps.get(i);
            boolean ok = s.done(), now = i == cur;
            frame(m, 8, y, 424, 40, ok ? GREEN : now ? VIOLET : DARK);
            frame(m, 14, y + 6, 28, 28, ok ? GREEN : now ? GOLD : DARK);
            line(m, ok ? "✔" : Integer.toString(i + 1), 28, y + 16, 24, 0xFFFFFF);
            left(m, s.name.toUpperCase(), 50, y + 8, 240, ok ? 0xA0FAC8 : now ? 0xFFFFFF : 0xB4A0E8);
            left(m, s.text, 50, y + 23, 240, now ? 0xE4D6FF : 0x8C80B0);
            if (!s.reward.isEmpty()) line(m, "Награда: " + s.reward, 362, y + 8, 120, 0xFFE082);
            // Progress bar 84 units wide with the count before it; e.g. 3 of 8 fills 31.
            int shown = Math.min(s.have, s.need);
            left(m, shown + "/" + s.need, 302, y + 24, 36, 0xFFFFFF);
            class_332.method_25294(m, 340, y + 23, 426, y + 31, OUTLINE);
            int fill = 84 * shown / s.need;
            if (fill > 0) {
                class_332.method_25294(m, 341, y + 24, 341 + fill, y + 30, (ok ? GREEN : VIOLET)[1]);
                class_332.method_25294(m, 341, y + 27, 341 + fill, y + 30, (ok ? GREEN : VIOLET)[0]);
            }
        }

        frame(m, 8, 222, 424, 22, DARK);
        String key = HudKeys.label(HudKeys.code("path"));
        String foot = total > ROWS
                ? "Шаги " + (first + 1) + "–" + Math.min(first + ROWS, total) + " из " + total + " · колесо мыши листает"
                : cur < total ? "Сейчас: " + steps.get(cur).name : total > 0 ? "Путь пройден!" : "";
        line(m, foot + (foot.isEmpty() ? "" : " · ") + "открыть снова: " + key + " или F6", 220, 229, 410, 0xE4D6FF);
        m.method_22909();
    }

    /** The close button's 76×18 box at 8, 4, against the pointer the last frame stored. */
    private boolean overClose() {
        return mx >= 8 && mx < 84 && my >= 4 && my < 22;
    }

    /** Only a left click on the close button acts; every click is reported as handled. */
    @Override
    public boolean method_25402(double px, double py, int button) {
        if (button == 0 && overClose()) {
            tone(1f);
            method_25419();
        }
        return true;
    }

    /** One wheel notch moves the visible window by one step. */
    @Override
    public boolean method_25401(double px, double py, double amount) {
        scroll(amount > 0 ? -1 : amount < 0 ? 1 : 0);
        return true;
    }

    /** Text centred on cx, shrunk (never enlarged) to fit max; empty text is skipped. */
    private void line(class_4587 m, String text, int cx, int y, int max, int color) {
        if (text.isEmpty()) return;
        float f = Math.min(1f, max / (float) field_22793.method_1727(text));
        m.method_22903();
        m.method_22904(cx, y, 0);
        m.method_22905(f, f, 1f);
        field_22793.method_1720(m, text, -field_22793.method_1727(text) / 2f, 0, color);
        m.method_22909();
    }

    /** Like line, but anchored at x. */
    private void left(class_4587 m, String text, int x, int y, int max, int color) {
        if (text.isEmpty()) return;
        float f = Math.min(1f, max / (float) field_22793.method_1727(text));
        m.method_22903();
        m.method_22904(x, y, 0);
        m.method_22905(f, f, 1f);
        field_22793.method_1720(m, text, 0, 0, color);
        m.method_22909();
    }

    /** Bevelled box: cut-corner outline, fill, light top/left and dark bottom/right edges. */
    private static void frame(class_4587 m, int x, int y, int w, int h, int[] c) {
        class_332.method_25294(m, x + 2, y, x + w - 2, y + h, OUTLINE);
        class_332.method_25294(m, x, y + 2, x + w, y + h - 2, OUTLINE);
        class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, OUTLINE);
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + h - 1, c[0]);
        class_332.method_25294(m, x + 1, y + 2, x + w - 1, y + h - 2, c[0]);
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + 2, c[1]);
        class_332.method_25294(m, x + 1, y + 2, x + 2, y + h - 2, c[1]);
        class_332.method_25294(m, x + 2, y + h - 2, x + w - 2, y + h - 1, c[2]);
        class_332.method_25294(m, x + w - 2, y + 2, x + w - 1, y + h - 2, c[2]);
    }
}
