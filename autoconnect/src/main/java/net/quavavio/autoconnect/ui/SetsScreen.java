/*
 * Shows the collection sets as a scaled, animated list and sends the player's choices back over a
 * custom channel. A text payload passed to receive either opens the screen or refills the one
 * already shown. Every render also asks for a refresh every three seconds, so the two form a
 * polling loop. Each frame redraws all rows and rebuilds the clickable areas in hits, in canvas
 * coordinates, and the click handler tests the stored pointer against that list. The static active
 * field links incoming payloads to the instance currently on screen.
 */
package net.quavavio.autoconnect.ui;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2540;
import net.minecraft.class_2585;
import net.minecraft.class_2596;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public final class SetsScreen extends class_437 {
    private static final int W = 440, H = 250;
    private static final int OUTLINE = -16120804;
    /**
     * Each palette holds a fill, a light edge for top and left, and a dark edge for bottom and
     * right, in the order frame uses them.
     */
    private static final int[] VIOLET = {-9422100, -3232513, -12707178};
    private static final int[] PINK = {-2736960, -20240, -8513936};
    private static final int[] GREEN = {-14505360, -6227256, -15839690};
    private static final int[] DARK = {-14412720, -10729834, -15595472};
    private static final int[] GOLD = {-2583532, -5990, -8761848};
    private static final int[] BLUE = {-13731630, -6631169, -15581576};
    private static final int[] RED = {-3654568, -22344, -9694168};

    /**
     * Set while this screen is open; receive refills this instance in place only while it is still
     * the client's current screen, and method_25432 clears it.
     */
    private static SetsScreen active;

    /**
     * One row parsed from an S line; parts gets name, icon and copy count triples from the P lines
     * that follow it, owned and total feed the progress bar, and spare feeds the exchange button.
     */
    private static final class Set {
        String id, name, icon, from, reward;
        char color = 'd';
        boolean effect, on, done;
        int owned, total, spare;
        final List<String[]> parts = new ArrayList<>();
    }

    /**
     * A clickable rectangle in canvas coordinates (the W by H layout), recorded while drawing so
     * clicks match what was last shown.
     */
    private static final class Hit {
        final int x, y, w, h;
        final Runnable action;

        Hit(int x, int y, int w, int h, Runnable action) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.action = action;
        }
    }

    private final List<Set> sets = new ArrayList<>();
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Start time for every animation; age in seconds is measured from here.
     */
    private final long opened = System.currentTimeMillis();
    /**
     * Each star holds an x fraction, a y fraction and a speed factor from 0.3 to 1.3; factors
     * above 1 draw as 2-unit squares and also drift faster.
     */
    private final float[][] stars = new float[70][3];
    /**
     * price is the per-duplicate price from the header; asked is the last refresh time, starting
     * at 0 so the first frame requests data at once.
     */
    private long price = 10000L, asked;
    /**
     * mx and my are the pointer in canvas coordinates from the last frame; sounded counts the
     * opening chimes already played.
     */
    private int mx, my, sounded;

    private SetsScreen() {
        super(new class_2585("Коллекции"));
        // A fixed seed gives the same star field every time the screen opens.
        var rng = new Random(9);
        for (float[] star : stars) {
            star[0] = rng.nextFloat();
            star[1] = rng.nextFloat();
            star[2] = 0.3f + rng.nextFloat();
        }
    }

    /**
     * The first row is a header with O and the price; later rows are S set lines or P part lines,
     * split on semicolons with empty trailing fields kept. A payload without O never opens a
     * closed screen, it only refreshes a visible one. Each row is parsed on its own, so a bad row
     * is skipped, and a bad price keeps the previous value.
     */
    public static void receive(String payload) {
        var client = class_310.method_1551();
        var rows = payload.split("\n");
        // Guards a payload of only newlines, where split returns no rows at all.
        if (rows.length == 0) return;
        var head = rows[0].split(";", -1);
        var screen = active != null && client.field_1755 == active ? active : null;
        if (screen == null) {
            if (!head[0].equals("O") || client.field_1724 == null) return;
            screen = new SetsScreen();
        }
        try {
            screen.price = Long.parseLong(head[1].trim());
        } catch (RuntimeException ignored) {
        }
        // The list is rebuilt from scratch, so sets missing from this payload disappear.
        screen.sets.clear();
        Set current = null;
        for (int i = 1; i < rows.length; i++) {
            var row = rows[i].split(";", -1);
            try {
                if (row[0].equals("S") && row.length >= 13) {
                    current = new Set();
                    current.id = row[1];
                    current.name = row[2];
                    current.color = row[3].isEmpty() ? 'd' : row[3].charAt(0);
                    current.icon = row[4];
                    current.from = row[5];
                    current.reward = row[6];
                    current.effect = row[7].equals("1");
                    current.on = row[8].equals("1");
                    current.done = row[9].equals("1");
                    current.owned = Integer.parseInt(row[10]);
                    current.total = Integer.parseInt(row[11]);
                    current.spare = Integer.parseInt(row[12]);
                    screen.sets.add(current);
                } else if (row[0].equals("P") && row.length >= 5 && current != null) {
                    current.parts.add(new String[]{row[2], row[3], row[4]});
                }
            } catch (RuntimeException ignored) {
            }
        }
        // Only a new instance is registered and opened; a refresh of the visible one just swaps
        // data, so its opening time, chimes and slide-in do not replay.
        if (client.field_1755 != screen) {
            active = screen;
            client.method_1507(screen);
        }
    }

    /**
     * Writes the command as one byte, then the UTF-8 argument with no length prefix, so the
     * argument runs to the end of the buffer. R comes from render every three seconds, M from the
     * menu button, and E and F from the row buttons carrying the set id. Nothing is sent without a
     * connection.
     */
    private static void send(char command, String argument) {
        var client = class_310.method_1551();
        if (client.method_1562() == null) return;
        var buf = new class_2540(Unpooled.buffer());
        buf.writeByte(command);
        buf.writeBytes(argument.getBytes(StandardCharsets.UTF_8));
        client.method_1562().method_2883(
                (class_2596) new class_2817(new class_2960("quavavio", "sets"), buf));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25432() {
        // Compares identity so closing an old instance cannot clear a newer active screen.
        if (active == this) active = null;
    }

    /**
     * Cubic ease-out on a value clamped to 0..1: ease(0.5) = 1 - 0.5³ = 0.875, so motion starts
     * fast and settles at 1.
     */
    private static float ease(float value) {
        float clamped = Math.max(0f, Math.min(1f, value));
        return 1f - (1f - clamped) * (1f - clamped) * (1f - clamped);
    }

    /**
     * Plays a built-in sound by id at volume 0.7 with no attenuation and a relative position, so
     * it sounds the same wherever the player stands.
     */
    private static void tone(String sound, float pitch) {
        class_310.method_1551().method_1483().method_4873(new class_1109(
                new class_2960("minecraft", sound),
                class_3419.valueOf("MASTER"),
                0.7f, pitch, false, 0, class_1113.class_1114.valueOf("NONE"),
                0.0, 0.0, 0.0, true));
    }

    /**
     * Maps the set's colour code character to a palette; any other character, including the
     * default 'd', gets PINK.
     */
    private static int[] paint(char code) {
        return switch (code) {
            case 'a', '2' -> GREEN;
            case 'e', '6' -> GOLD;
            case 'b', '3', '9' -> BLUE;
            case 'c', '4' -> RED;
            default -> PINK;
        };
    }

    /**
     * Groups digits in threes from the right with spaces, e.g. 1234567 gives "1 234 567": a space
     * goes before index i whenever the digits from i on number a multiple of three.
     */
    private static String money(long value) {
        var text = Long.toString(value);
        var out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0 && (text.length() - i) % 3 == 0) out.append(' ');
            out.append(text.charAt(i));
        }
        return out.toString();
    }

    /**
     * Binds the item texture named by mat, taken straight from the payload, and draws the whole
     * 16x16 image scaled into a size-by-size square.
     */
    private void icon(class_4587 matrices, String mat, int x, int y, int size) {
        class_310.method_1551().method_1531().method_22813(
                new class_2960("minecraft", "textures/item/" + mat + ".png"));
        class_332.method_25293(matrices, x, y, size, size, 0, 0, 16, 16, 16, 16);
    }

    /**
     * Background and stars are drawn in window pixels, and everything after the push uses the
     * scaled canvas; the pop at the end must match that push.
     */
    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        long now = System.currentTimeMillis();
        float age = (now - opened) / 1000f;
        method_25296(matrices, 0, 0, field_22789, field_22790, -166590416, -165015982);
        for (float[] star : stars) {
            int x = (int) (star[0] * field_22789);
            // Stars drift upward over time; adding 1 before the second modulo wraps the value back
            // into 0..1, since Java's % keeps the sign of a negative operand.
            int y = (int) ((((star[1] - age * 0.02f * star[2]) % 1f) + 1f) % 1f * field_22790);
            // Alpha swings between 10 and 170 with a per-star phase and speed.
            int alpha = (int) (90 + 80 * Math.sin(age * 2 * star[2] + star[0] * 20));
            class_332.method_25294(matrices, x, y, x + (star[2] > 1f ? 2 : 1),
                    y + (star[2] > 1f ? 2 : 1), (alpha << 24) | 0xC8A0FF);
        }
        // Two chimes, at 0.1 s and 0.22 s with pitches 1 and 1.25; at most one plays per frame.
        if (sounded < 2 && age > 0.1f + sounded * 0.12f) {
            tone("block.note_block.chime", 1f + sounded * 0.25f);
            sounded++;
        }
        if (now - asked > 3000) {
            asked = now;
            send('R', "");
        }
        // A uniform scale fits the canvas into the window before UiScale.fit() is applied; e.g. an
        // 880x600 window gives min(2, 2.4) = 2, and the offsets centre the result.
        float scale = Math.min(field_22789 / (float) W, field_22790 / (float) H) * UiScale.fit();
        float xOff = (field_22789 - W * scale) / 2f;
        float yOff = (field_22790 - H * scale) / 2f;
        // The pointer is mapped into canvas coordinates, so hover and click tests use the same
        // numbers as the layout.
        mx = (int) ((mouseX - xOff) / scale);
        my = (int) ((mouseY - yOff) / scale);
        // Cleared here and refilled by button during this frame, so only buttons drawn in the
        // latest frame can be clicked.
        hits.clear();
        matrices.method_22903();
        matrices.method_22904(xOff, yOff, 0);
        matrices.method_22905(scale, scale, 1f);

        button(matrices, 8, 4, 76, "ЗАКРЫТЬ", DARK, () -> method_25419(), 18);
        frame(matrices, 100, 4, 240, 18, VIOLET);
        line(matrices, "КОЛЛЕКЦИИ", 220, 9, 230, 16769154);
        button(matrices, 356, 4, 76, "МЕНЮ", VIOLET, () -> {
            method_25419();
            send('M', "");
        }, 18);

        String[] tip = null;
        int tipX = 0, tipY = 0;
        for (int i = 0; i < sets.size(); i++) {
            var set = sets.get(i);
            // Rows slide down into place: row i starts 90 units above its slot and starts moving
            // 0.2/2.6 s later than the row before; row 0 settles once age reaches 1/2.6 ≈ 0.38 s.
            int y = 28 + 64 * i - (int) ((1f - ease(age * 2.6f - i * 0.2f)) * 90);
            var color = paint(set.color);
            frame(matrices, 8, y, 424, 60, set.done ? GREEN : DARK);
            frame(matrices, 14, y + 10, 40, 40, color);
            icon(matrices, set.icon, 22, y + 18, 24);
            left(matrices, set.name.toUpperCase(), 62, y + 8, 150, 16777215);
            if (set.done) left(matrices, "✔ СОБРАН", 214, y + 8, 80, 10549960);
            left(matrices, "Награда: " + set.reward, 62, y + 20, 236, 14997247);

            // Part slots sit 24 units apart starting at x 62, with no wrapping.
            for (int j = 0; j < set.parts.size(); j++) {
                var part = set.parts.get(j);
                int copies = 0;
                try {
                    // A count that is not a number stays 0 and is drawn as a missing part.
                    copies = Integer.parseInt(part[2]);
                } catch (NumberFormatException ignored) {
                }
                int px = 62 + j * 24, py = y + 34;
                boolean have = copies > 0;
                frame(matrices, px, py, 20, 20, have ? color : DARK);
                if (have) {
                    icon(matrices, part[1], px + 2, py + 2, 16);
                    if (copies > 1)
                        left(matrices, "x" + copies, px + 11, py + 12, 14, 16777215);
                } else {
                    line(matrices, "?", px + 10, py + 6, 10, 9207984);
                }
                // If several slots match, the last one wins; the tooltip is drawn after all rows
                // so it stays on top.
                if (mx >= px && mx < px + 20 && my >= py && my < py + 20) {
                    tip = new String[]{part[0],
                            have ? "Есть в коллекции" : "Ещё не выпала",
                            copies > 1 ? "Дубликатов: " + (copies - 1)
                                    : have ? "Дубликатов нет" : "Падает из: " + set.from};
                    tipX = px + 12;
                    tipY = py + 22;
                }
            }

            int bx = 188;
            left(matrices, set.owned + " / " + set.total, bx, y + 38, 40, 16769154);
            class_332.method_25294(matrices, bx + 44, y + 38, bx + 124, y + 46, OUTLINE);
            class_332.method_25294(matrices, bx + 45, y + 39, bx + 123, y + 45, -15069636);
            if (set.total > 0 && set.owned > 0) {
                // The inner bar is 78 units wide; e.g. 3 of 8 owned gives 78*3/8 = 29.25, drawn as
                // 29. The lower half is then painted over in the fill colour.
                int fill = (int) ((float) (78 * set.owned) / set.total);
                class_332.method_25294(matrices, bx + 45, y + 39, bx + 45 + fill, y + 45, color[1]);
                class_332.method_25294(matrices, bx + 45, y + 42, bx + 45 + fill, y + 45, color[0]);
            }

            // The label shows price times spare, e.g. 10000 × 3 gives "30 000"; the else branch
            // passes a null action, which makes an inactive button.
            if (set.spare > 0) {
                button(matrices, 306, y + 8, 118,
                        "ОБМЕН ×" + set.spare + " · " + money(price * set.spare), GOLD,
                        () -> send('E', set.id), 20);
            } else {
                button(matrices, 306, y + 8, 118, "ОБМЕНЯТЬ НЕЧЕГО", DARK, null, 20);
            }

            // Only a finished set with an effect gets a working toggle; an unfinished one shows an
            // inactive button, and a set with no effect just gets a note.
            if (set.effect && set.done) {
                button(matrices, 306, y + 32, 118,
                        set.on ? "ЭФФЕКТ: ВКЛ" : "ЭФФЕКТ: ВЫКЛ",
                        set.on ? GREEN : VIOLET, () -> send('F', set.id), 20);
            } else if (set.effect) {
                button(matrices, 306, y + 32, 118, "ЭФФЕКТ ПРИ СБОРЕ", DARK, null, 20);
            } else {
                left(matrices, "Бонус работает сам", 310, y + 38, 110, 11837672);
            }
        }

        frame(matrices, 8, 222, 424, 22, DARK);
        line(matrices,
                "Части падают из топовых кейсов · дубликат: " + money(price) +
                        " монет · окно открывается словом !сеты",
                220, 229, 410, 14997247);

        // Width fits the widest of the three lines plus padding; x is pulled left to stay inside
        // the canvas, and y is capped at 200 so the 40-unit box ends above the bottom edge.
        if (tip != null) {
            int width = 20;
            for (String text : tip) width = Math.max(width, field_22793.method_1727(text) + 14);
            int x = Math.min(tipX, W - width - 4);
            int y = Math.min(tipY, 200);
            frame(matrices, x, y, width, 40, VIOLET);
            left(matrices, tip[0], x + 7, y + 6, width - 12, 16769154);
            left(matrices, tip[1], x + 7, y + 17, width - 12, 16777215);
            left(matrices, tip[2], x + 7, y + 28, width - 12, 11837672);
        }
        matrices.method_22909();
    }

    /**
     * Draws text centred on cx and shrinks it uniformly when it is wider than max; empty text is
     * skipped, which also avoids dividing by a zero width.
     */
    private void line(class_4587 matrices, String text, int cx, int y, int max, int color) {
        if (text.isEmpty()) return;
        float scale = Math.min(1f, max / (float) field_22793.method_1727(text));
        matrices.method_22903();
        matrices.method_22904(cx, y, 0);
        matrices.method_22905(scale, scale, 1f);
        field_22793.method_1720(matrices, text, -field_22793.method_1727(text) / 2f, 0, color);
        matrices.method_22909();
    }

    /**
     * Same shrinking as line, but the text is anchored at x instead of centred.
     */
    private void left(class_4587 matrices, String text, int x, int y, int max, int color) {
        if (text.isEmpty()) return;
        float scale = Math.min(1f, max / (float) field_22793.method_1727(text));
        matrices.method_22903();
        matrices.method_22904(x, y, 0);
        matrices.method_22905(scale, scale, 1f);
        field_22793.method_1720(matrices, text, 0, 0, color);
        matrices.method_22909();
    }

    /**
     * Only a non-null action registers the button in hits and gets a hover overlay; a null action
     * gives the dark palette, grey text and no click area.
     */
    private void button(class_4587 matrices, int x, int y, int w, String text, int[] colors,
                        Runnable action, int h) {
        boolean on = action != null;
        frame(matrices, x, y, w, h, on ? colors : DARK);
        line(matrices, text, x + w / 2, y + (h - 8) / 2 + 1, w - 8,
                on ? 16777215 : 9207984);
        if (on) {
            if (mx >= x && mx < x + w && my >= y && my < y + h) {
                class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, 754974719);
            }
            hits.add(new Hit(x, y, w, h, action));
        }
    }

    /**
     * Builds a box with clipped corners from three overlapping outline rectangles, fills it with
     * c[0], then adds a light top and left edge from c[1] and a dark bottom and right edge from
     * c[2].
     */
    private static void frame(class_4587 matrices, int x, int y, int w, int h, int[] c) {
        class_332.method_25294(matrices, x + 2, y, x + w - 2, y + h, OUTLINE);
        class_332.method_25294(matrices, x, y + 2, x + w, y + h - 2, OUTLINE);
        class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, OUTLINE);
        class_332.method_25294(matrices, x + 2, y + 1, x + w - 2, y + h - 1, c[0]);
        class_332.method_25294(matrices, x + 1, y + 2, x + w - 1, y + h - 2, c[0]);
        class_332.method_25294(matrices, x + 2, y + 1, x + w - 2, y + 2, c[1]);
        class_332.method_25294(matrices, x + 1, y + 2, x + 2, y + h - 2, c[1]);
        class_332.method_25294(matrices, x + 2, y + h - 2, x + w - 2, y + h - 1, c[2]);
        class_332.method_25294(matrices, x + w - 2, y + 2, x + w - 1, y + h - 2, c[2]);
    }

    /**
     * Only the left button acts, yet every click is reported as handled. The test uses mx and my
     * from the last frame, not the arguments, so it matches the canvas-space hits. It iterates
     * over a copy so the list may change while an action runs, and the first match wins.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0) return true;
        for (var hit : new ArrayList<>(hits)) {
            if (mx >= hit.x && mx < hit.x + hit.w && my >= hit.y && my < hit.y + hit.h) {
                tone("ui.button.click", 1f);
                hit.action.run();
                break;
            }
        }
        return true;
    }
}
