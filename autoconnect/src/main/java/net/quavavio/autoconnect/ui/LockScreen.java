/*
 * Runs a client-side lock-picking minigame whose state comes entirely from server text messages.
 * receive parses them: "O" creates a screen, stores it in the static active field and shows it;
 * "S" overwrites round, green zone and pick position; "C" closes it. Between "S" updates,
 * method_25394 slides the pick from the last reported cell toward the next one, so motion looks
 * smooth. Space, Enter or the big button send a 'P' byte on the quavavio:lock channel. Any
 * close the server did not start sends an 'X' byte.
 */
package net.quavavio.autoconnect.ui;

import io.netty.buffer.Unpooled;

import java.util.Random;

import net.minecraft.class_2540;
import net.minecraft.class_2585;
import net.minecraft.class_2596;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public final class LockScreen extends class_437 {
    /**
     * Design-space size: every layout coordinate below is in this 440×250 box, which is then
     * scaled and centred in the window.
     */
    private static final int W = 440, H = 250;
    private static final int OUTLINE = 0xFF0A041C;
    /**
     * Each palette is fill, top/left highlight, bottom/right shade, in the order frame reads them.
     */
    private static final int[] VIOLET = {0xFF703AEC, 0xFFCEACFF, 0xFF3E1A96};
    private static final int[] GREEN = {0xFF22AA70, 0xFFA0FAC8, 0xFF0E4E36};
    private static final int[] GOLD = {0xFFD89414, 0xFFFFE89A, 0xFF7A4E08};
    private static final int[] DARK = {0xFF241450, 0xFF5C4696, 0xFF120830};
    private static final int[] RED = {0xFFC83C58, 0xFFFFA8B8, 0xFF6C1428};
    /**
     * The one screen that "S" and "C" messages update; it is cleared on close so stale messages
     * find nothing.
     */
    private static LockScreen active;

    private final boolean king;
    private final int rounds, speed;
    /**
     * round counts passed rounds. Cells zone to zone+width-1 are green. marker is the pick's cell
     * at stamp, and way is the direction it moves.
     */
    private int round, zone, width, marker, way = 1;
    private int hoverX, hoverY;
    private long stamp = System.currentTimeMillis();
    /**
     * Starts at 0, so no glow shows on open; it is set only when round grows.
     */
    private long hitAt;
    /**
     * Set before a server-driven close so method_25432 does not echo an 'X' back.
     */
    private boolean closedByServer;
    private final long opened = System.currentTimeMillis();
    /**
     * Per star: x fraction, y fraction and a 0.3–1.3 factor used for drift speed, twinkle rate and
     * size.
     */
    private final float[][] stars = new float[70][3];

    private LockScreen(boolean king, int rounds, int speed) {
        super(new class_2585("Взлом"));
        this.king = king;
        // Clamped to 1 or more: rounds sizes the indicator row and speed sets the per-cell travel
        // time of speed×50 ms.
        this.rounds = Math.max(1, rounds);
        this.speed = Math.max(1, speed);
        // A fixed seed gives the same star field every time the screen opens.
        Random random = new Random(3);
        for (float[] star : stars) {
            star[0] = random.nextFloat();
            star[1] = random.nextFloat();
            star[2] = 0.3f + random.nextFloat();
        }
    }

    public static void receive(String text) {
        class_310 client = class_310.method_1551();
        // A missing field or non-number throws and is swallowed below. For "S" the fields parsed
        // before the failure stay applied: "S;2;3" sets round and zone, then stops at parts[3].
        String[] parts = text.split(";");
        try {
            if (parts[0].equals("O") && client.field_1724 != null) {
                active = new LockScreen(parts[1].equals("1"), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                client.method_1507(active);
            } else if (parts[0].equals("S") && active != null) {
                LockScreen lock = active;
                int next = Integer.parseInt(parts[1]);
                // A flash plays only on progress; for example, round 1 followed by "S;2;…" sets
                // hitAt, while a repeat of round 1 does not.
                if (next > lock.round) {
                    lock.hitAt = System.currentTimeMillis();
                }
                lock.round = next;
                lock.zone = Integer.parseInt(parts[2]);
                lock.width = Integer.parseInt(parts[3]);
                lock.marker = Integer.parseInt(parts[4]);
                lock.way = Integer.parseInt(parts[5]);
                // Restarting the stamp makes interpolation begin again from the new marker.
                lock.stamp = System.currentTimeMillis();
            } else if (parts[0].equals("C") && active != null) {
                LockScreen lock = active;
                lock.closedByServer = true;
                active = null;
                // The displayed screen is cleared only if it is still this lock, so a different
                // screen opened meanwhile is left alone.
                if (client.field_1755 == lock) {
                    client.method_1507(null);
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    private static void send(char action) {
        class_310 client = class_310.method_1551();
        // Without a connection the action is dropped silently.
        if (client.method_1562() == null) {
            return;
        }
        class_2540 payload = new class_2540(Unpooled.buffer());
        payload.writeByte(action);
        client.method_1562().method_2883((class_2596) new class_2817(new class_2960("quavavio", "lock"), payload));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25432() {
        // Only clear the static reference if it still points here; a newer "O" screen must stay
        // registered.
        if (active == this) {
            active = null;
        }
        if (!closedByServer) {
            send('X');
        }
    }

    private void press() {
        send('P');
    }

    @Override
    public boolean method_25404(int key, int scan, int modifiers) {
        // GLFW key codes for Space, Enter and keypad Enter; all other keys keep the default
        // handling.
        if (key == 32 || key == 257 || key == 335) {
            press();
            return true;
        }
        return super.method_25404(key, scan, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Undo the translate-and-scale used when drawing, so these hit boxes match the drawn
        // buttons exactly.
        double localX = (mouseX - ox()) / scale();
        double localY = (mouseY - oy()) / scale();
        if (in(localX, localY, 120, 176, 200, 30)) {
            press();
            return true;
        }
        if (in(localX, localY, 183, 222, 74, 18)) {
            // The cancel box closes the screen, which leads to method_25432 sending 'X'.
            method_25419();
            return true;
        }
        return false;
    }

    private float scale() {
        // Fits 440×250 into the window keeping its aspect, then applies UiScale.fit(). For an
        // 880×400 window: min(2, 1.6) = 1.6 before that factor.
        return Math.min(field_22789 / (float) W, field_22790 / (float) H) * UiScale.fit();
    }

    private float ox() {
        // Centres horizontally: (880 − 440×1.6)/2 = 88 for the example above with a factor of 1.
        return (field_22789 - W * scale()) / 2f;
    }

    private float oy() {
        return (field_22790 - H * scale()) / 2f;
    }

    private static boolean in(double x, double y, int left, int top, int width, int height) {
        // Left and top edges are inclusive, right and bottom exclusive.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        long now = System.currentTimeMillis();
        float time = (now - opened) / 1000f;
        method_25296(ms, 0, 0, field_22789, field_22790, 0xF6120830, 0xF62A0E52);
        for (float[] star : stars) {
            int x = (int) (star[0] * field_22789);
            // Stars drift upward. The double modulo keeps y in [0,1) because Java's % keeps a
            // negative sign: 0.1 − 0.3 = −0.2 → 0.8.
            int y = (int) (((star[1] - time * 0.02f * star[2]) % 1f + 1f) % 1f * field_22790);
            // Alpha oscillates between 10 and 170.
            int alpha = (int) (90 + 80 * Math.sin(time * 2f * star[2] + star[0] * 20f));
            class_332.method_25294(ms, x, y, x + (star[2] > 1 ? 2 : 1), y + (star[2] > 1 ? 2 : 1), (alpha << 24) | 0xC8A0FF);
        }

        float scale = scale();
        hoverX = (int) ((mouseX - ox()) / scale);
        hoverY = (int) ((mouseY - oy()) / scale);
        // Everything up to the matching pop is drawn in design coordinates.
        ms.method_22903();
        ms.method_22904(ox(), oy(), 0);
        ms.method_22905(scale, scale, 1);

        int[] accent = king ? GOLD : VIOLET;
        frame(ms, 90, 4, 260, 18, accent);
        line(ms, king ? "ЗАМОК КОРОЛЯ" : "ВЗЛОМ ОБЛОМКА", 220, 9, 250, king ? 0xFFE082 : 0xFFFFFF);

        // Indicators sit 22 apart, centred on x=220. With 5 rounds, start is 165 and boxes begin
        // at 168, 190, 212 and so on.
        int start = 220 - rounds * 22 / 2;
        for (int index = 0; index < rounds; index++) {
            int x = start + index * 22 + 3;
            int y = 30;
            boolean passed = index < round;
            // Once round reaches rounds, no box is marked current.
            boolean current = index == round;
            frame(ms, x, y, 16, 16, passed ? GREEN : (current ? accent : DARK));
            if (passed) {
                line(ms, "✔", x + 8, y + 4, 12, 0xFFFFFF);
            }
        }

        frame(ms, 24, 62, 392, 96, DARK);
        // Fraction of one cell covered since the last update. With speed 4 the cell takes 200 ms,
        // so 100 ms in gives 0.5, and marker 3 with way 1 gives 3.5. The pick then waits at the
        // cell edge for the next "S"; position is clamped to cells 0–8.
        float travel = Math.min(1f, (now - stamp) / (float) (speed * 50));
        float position = Math.max(0f, Math.min(8f, marker + way * travel));
        boolean glow = now - hitAt < 350;
        for (int index = 0; index < 9; index++) {
            // For example, zone 3 with width 2 makes cells 3 and 4 green.
            boolean ready = index >= zone && index < zone + width;
            int x = 36 + index * 40;
            int y = 80;
            frame(ms, x, y, 38, 52, ready ? GREEN : DARK);
            if (ready) {
                class_332.method_25294(ms, x + 4, y + 4, x + 34, y + 8, 0x33FFFFFF);
            }
        }
        if (glow) {
            // Fades linearly from 0x55 to 0 across the 350 ms window.
            int alpha = (int) (0x55 * (1 - (now - hitAt) / 350f));
            class_332.method_25294(ms, 24, 62, 416, 158, (alpha << 24) | 0x6EFFB0);
        }
        // Cell left edge plus 14 centres the 12-wide pick in a 38-wide cell; fractional positions
        // land between cells.
        int markerX = 36 + Math.round(position * 40) + 14;
        class_332.method_25294(ms, markerX - 1, 70, markerX + 13, 142, 0x44FFE082);
        class_332.method_25294(ms, markerX, 72, markerX + 12, 140, OUTLINE);
        class_332.method_25294(ms, markerX + 1, 73, markerX + 11, 139, 0xFFFFE082);
        class_332.method_25294(ms, markerX + 3, 73, markerX + 9, 139, 0xFFD89414);
        class_332.method_25294(ms, markerX - 3, 66, markerX + 15, 74, OUTLINE);
        class_332.method_25294(ms, markerX - 2, 67, markerX + 14, 73, 0xFFFFE082);
        line(ms, "Жми, когда отмычка на зелёном", 220, 144, 380, 0xE4D6FF);

        boolean overStart = in(hoverX, hoverY, 120, 176, 200, 30);
        frame(ms, 120, 176, 200, 30, GREEN);
        if (overStart) {
            class_332.method_25294(ms, 121, 177, 319, 205, 0x2CFFFFFF);
        }
        line(ms, "НАЖАТЬ  ·  ПРОБЕЛ", 220, 187, 190, 0xFFFFFF);

        boolean overReset = in(hoverX, hoverY, 183, 222, 74, 18);
        frame(ms, 183, 222, 74, 18, DARK);
        if (overReset) {
            class_332.method_25294(ms, 184, 223, 256, 239, 0x2CFFFFFF);
        }
        line(ms, "ОТМЕНА", 220, 227, 66, 0xB4A0E8);
        line(ms, "Промах: замок заклинит на 5 секунд. Ударят тебя: взлом сорвётся.", 220, 210, 420, 0x8C80B0);
        ms.method_22909();
    }

    /**
     * Draws text centred on x, shrunk (never enlarged) to fit maxWidth: a 500-wide string with
     * maxWidth 250 is drawn at 0.5. Empty text returns first, so the width division never sees
     * zero.
     */
    private void line(class_4587 ms, String text, int x, int y, int maxWidth, int color) {
        if (text.isEmpty()) {
            return;
        }
        float scale = Math.min(1, maxWidth / (float) field_22793.method_1727(text));
        ms.method_22903();
        ms.method_22904(x, y, 0);
        ms.method_22905(scale, scale, 1);
        field_22793.method_1720(ms, text, -field_22793.method_1727(text) / 2f, 0, color);
        ms.method_22909();
    }

    /**
     * Fakes rounded corners by overlapping outline rectangles inset by 2 and 1 pixels, then fills
     * them. It adds a 1-pixel highlight on the top and left and shade on the bottom and right. The
     * palette needs at least three entries.
     */
    private static void frame(class_4587 ms, int x, int y, int width, int height, int[] palette) {
        class_332.method_25294(ms, x + 2, y, x + width - 2, y + height, OUTLINE);
        class_332.method_25294(ms, x, y + 2, x + width, y + height - 2, OUTLINE);
        class_332.method_25294(ms, x + 1, y + 1, x + width - 1, y + height - 1, OUTLINE);
        class_332.method_25294(ms, x + 2, y + 1, x + width - 2, y + height - 1, palette[0]);
        class_332.method_25294(ms, x + 1, y + 2, x + width - 1, y + height - 2, palette[0]);
        class_332.method_25294(ms, x + 2, y + 1, x + width - 2, y + 2, palette[1]);
        class_332.method_25294(ms, x + 1, y + 2, x + 2, y + height - 2, palette[1]);
        class_332.method_25294(ms, x + 2, y + height - 2, x + width - 2, y + height - 1, palette[2]);
        class_332.method_25294(ms, x + width - 2, y + 2, x + width - 1, y + height - 2, palette[2]);
    }
}
