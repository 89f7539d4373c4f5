/*
 * Shows a slide-in card for the player's current dance or emote, and turns an Enter press into a
 * request to end it. own() records the dance as a two-slot array, holding the id in slot 0 and the
 * start time in milliseconds in slot 1. It also feeds dance ids into DanceSettings' recent list.
 * render() draws from the last known dance, so the card can fade out after own(null). ended() must
 * be polled once per frame so its edge detection stays correct, and hands() adds a matrix offset
 * driven by Emotes.pose while a dance runs.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_1160;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

public final class DanceHud {

    private static final String[] EMOTES = {
            "Башка в руке", "Ржака", "Раз на раз", "Сальто", "Царский поклон", "Брейк"
    };

    private static final String[] DANCES = {
            "Калинка", "Лезгинка", "Гопак", "Чечётка", "Шаффл", "Тектоник",
            "Лунная походка", "Брейк-фриз", "Гридди", "Орбита", "Мельница",
            "Победный флекс", "Хоровод", "Паровозик", "Волна", "Хлопки"
    };

    /**
     * Current dance, or null when none; slot 1 is the start time that the timers use.
     */
    private static long[] mine;
    /**
     * Time own(null) ended an active dance, used for the 220 ms fade-out.
     */
    private static long goneAt;
    /**
     * Last non-null dance, kept after mine clears so render() can fade it out; render() nulls it
     * once fully faded.
     */
    private static long[] last;
    /**
     * Enter state from the previous ended() call, so only a press edge counts.
     */
    private static boolean enter;
    /**
     * Last time a screen was seen open, so an Enter that closes a screen does not also end the
     * dance.
     */
    private static long screenAt;

    private DanceHud() {
    }

    public static void own(long[] dance) {
        // Only a change from active to none stamps goneAt; repeated own(null) calls keep the
        // original fade start.
        if (dance == null && mine != null) {
            goneAt = System.currentTimeMillis();
        }
        mine = dance;
        if (dance != null) {
            last = dance;
            // Only ids 20..35 count as dances for the recent list; emotes 0..5 and anything else
            // are shown but not recorded.
            if (dance[0] < Dances.FIRST || dance[0] > Dances.LAST) {
                return;
            }
            DanceSettings.used((int) dance[0]);
        }
    }

    public static boolean ended() {
        class_310 client = class_310.method_1551();
        var handle = client.method_22683().method_4490();
        boolean held = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_ENTER) == 1
                || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_KP_ENTER) == 1;
        long now = System.currentTimeMillis();
        if (client.field_1755 != null) {
            screenAt = now;
        }
        // Requires 600 ms with no screen open, so an Enter from chat or a menu is ignored.
        boolean fresh = now - screenAt > 600;
        // True only on the frame Enter goes from up to down. A dance must be active and have
        // started more than 250 ms ago.
        boolean pressed = held && !enter && fresh && client.field_1755 == null
                && mine != null && System.currentTimeMillis() - mine[1] > 250;
        // Updated on every call, even when the result is false, so a held key never fires twice.
        enter = held;
        return pressed;
    }

    private static String name(long emote) {
        // Ids 20..35 index DANCES (20 gives the first entry), 0..5 index EMOTES, and every other
        // id falls back to the generic label.
        if (emote >= Dances.FIRST && emote < Dances.FIRST + DANCES.length) {
            return DANCES[(int) emote - Dances.FIRST];
        }
        return emote >= 0 && emote < EMOTES.length ? EMOTES[(int) emote] : "Анимация";
    }

    public static void render(class_4587 m, class_310 client) {
        if (last == null || client.field_1724 == null || client.field_1690.field_1842) {
            return;
        }
        long now = System.currentTimeMillis();
        float appear = Math.min(1f, (now - last[1]) / 280f);
        // While dancing this stays at 1; after own(null) it drops from 1 to 0 over 220 ms.
        float leave = mine != null ? 1f : 1f - Math.min(1f, (now - goneAt) / 220f);
        if (leave <= 0f) {
            last = null;
            return;
        }
        // The smaller of fade-in and fade-out, eased with smoothstep: 0.5 stays 0.5, 0.25 becomes
        // about 0.16.
        float v = Math.min(appear, leave);
        v = v * v * (3 - 2 * v);
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        int width = 176;
        int height = 46;
        // Slides in from the right edge: at v=0, x equals screenW (off screen), and at v=1 the
        // card sits 8 px from the edge.
        int x = screenW - Math.round((width + 8) * v);
        int y = screenH / 2 - height / 2 + 34;
        // For dances (id 20 and up) the progress repeats every 15 s; for emotes it fills once over
        // 15 s and then stays at 1.
        float time = Math.max(0f, Math.min(1f, last[0] >= Dances.FIRST
                ? (now - last[1]) % 15000L / 15000f
                : (now - last[1]) / 15000f));
        float pulse = (float) Math.abs(Math.sin(now / 150.0));
        UiDraw.rounded(m, x, y, width, height, 9, 0x503C1E82);
        UiDraw.rounded(m, x + 1, y + 1, width - 2, height - 2, 8, 0xE6140C2A);
        UiDraw.rounded(m, x + 7, y + 8, 22, 22, 7, 0xFF7C3AED);
        for (int i = 0; i < 3; i++) {
            // Three equalizer bars with different speeds and phases, each 4 to 14 px tall, growing
            // upward from y+26.
            UiDraw.rect(m, x + 12 + i * 5, y + 26 - (4 + 10 * (float) Math.abs(Math.sin(now / (110.0 + i * 37) + i * 1.7))),
                    x + 15 + i * 5, y + 26, 0xFFFFFFFF);
        }
        client.field_1772.method_1720(m, name(last[0]), x + 35, y + 7, 0xFFFFFFFF);
        long seconds = Math.max(0, (now - last[1]) / 1000);
        // Elapsed time as m:ss with a padded seconds field, so 75 s gives 1:15 and 5 s gives 0:05.
        String time2 = "§dEnter §7закончить  §8"
                + seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
        client.field_1772.method_1720(m, time2, x + 35, y + 18, 0xFFFFFFFF);
        client.field_1772.method_1720(m, RunDance.on() ? "§aна ходу" : "§8стоя",
                x + width - 8 - client.field_1772.method_1727(RunDance.on() ? "на ходу" : "стоя"), y + 7, 0xFFFFFFFF);
        UiDraw.rounded(m, x + 7, y + 36, width - 14, 4, 2, 0x50FFFFFF);
        // The bar shrinks as time runs, never narrower than 4 px; pulse moves the red channel
        // between 168 and 208.
        UiDraw.rounded(m, x + 7, y + 36, Math.max(4, (width - 14) * (1f - time)), 4, 2,
                0xFF000000 | (168 + (int) (40f * pulse)) << 16 | 0x6000 | 0xF7);
    }

    /**
     * Applies only while a dance is active, when the checked perspective value matches, and when
     * Emotes has a pose for the player.
     */
    public static boolean hands(class_4587 m) {
        class_310 client = class_310.method_1551();
        if (mine == null || client.field_1724 == null
                || client.field_1690.method_31044() != class_5498.field_26664) {
            return false;
        }
        Emotes.Pose pose = Emotes.pose(client.field_1724.method_5667());
        if (pose == null) {
            return false;
        }
        // Swing takes the larger of the negated and absolute arm values, clamped to 0..2.6; spin
        // is clamped to ±1.6.
        float swing = Math.max(0f, Math.min(2.6f, Math.max(-pose.ar[0], Math.abs(pose.ar[2]))));
        float spin = Math.max(-1.6f, Math.min(1.6f, pose.ar[2] + pose.al[2] + pose.ar[1] * 0.5f));
        // матрица остаётся в стеке, здесь её не снимают
        m.method_22903();
        m.method_22904(Math.max(-0.18, Math.min(0.18, pose.x / 40.0 + pose.twist * 0.18)),
                Math.max(-0.22, Math.min(0.30, swing * 0.11 + pose.y / 34.0 - 0.04)), 0);
        m.method_22907(class_1160.field_20707.method_23214(spin * 14 + pose.hz * 22));
        m.method_22907(class_1160.field_20703.method_23214(Math.max(-16, Math.min(16, pose.ar[0] * 7 + pose.hx * 14))));
        // True exactly when a push was made, so the caller knows an extra matrix is on the stack.
        return true;
    }
}
