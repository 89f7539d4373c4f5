/*
 * Draws a full-screen referral panel and exchanges binary messages with the server on a plugin
 * channel. open() clears the cached Data, sends a request and shows the screen, and receive()
 * later replaces that Data from the server's reply. Every frame draws the design at a fixed
 * 440x250 size, scaled and centred on the window, and rebuilds the list of clickable rectangles;
 * clicks are tested against the list from the last frame. Typed nicks and button presses go back
 * to the server as chat commands or channel payloads, and a delayed tick re-requests Data so the
 * panel refreshes. autoInvite runs separately, outside the screen, and counts down after each
 * world change.
 */
package net.quavavio.autoconnect.ui;

import io.netty.buffer.Unpooled;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1068;
import net.minecraft.class_1109;
import net.minecraft.class_2540;
import net.minecraft.class_2585;
import net.minecraft.class_2596;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_640;

public final class FriendsScreen extends class_437 {
    private static final int W = 440;
    private static final int H = 250;
    private static final int OUTLINE = 0xFF0A041C;
    /**
     * Each palette holds three colours that frame() needs in this order: fill, top/left highlight,
     * bottom/right shadow.
     */
    private static final int[] VIOLET = {0xFF703AEC, 0xFFCEACFF, 0xFF3E1A96};
    private static final int[] PINK = {0xFFD63CC0, 0xFFFFB0F0, 0xFF7E1670};
    private static final int[] GREEN = {0xFF22AA70, 0xFFA0FAC8, 0xFF0E4E36};
    private static final int[] DARK = {0xFF241450, 0xFF5C4696, 0xFF120830};
    /**
     * GOALS, ICONS and REWARDS are parallel arrays indexed by card, so all three must keep the
     * same length.
     */
    private static final int[] GOALS = {1, 3, 5, 10, 20};
    private static final String[] ICONS = {"emerald", "diamond", "bow", "nether_star", "feather"};
    private static final String[][] REWARDS = {
            {"1 кейс", "вещей"}, {"2 кейса", "+50 имп."}, {"3 кейса", "+Хантер"},
            {"150 имп.", "донат-кейс"}, {"Неон +", "3 кейса"}};
    /**
     * Replaced as a whole by receive() and read once per frame into a local, so a single frame
     * never mixes fields from two replies; null means no reply yet and shows the loading state.
     */
    private static volatile Data data;

    private static final class Data {
        int count;
        /**
         * Ten entries at most, because receive() caps the list; names and counts are always filled
         * in pairs, so index i of one matches index i of the other.
         */
        int limit = 20;
        int place;
        String inviter = "";
        String code = "";
        boolean canInvite;
        final List<String> names = new ArrayList<>();
        final List<Integer> counts = new ArrayList<>();
    }

    /**
     * A clickable rectangle in design coordinates (the 440x250 space), paired with the action that
     * a left click inside it runs.
     */
    private static final class Hit {
        final int x;
        final int y;
        final int w;
        final int h;
        final Runnable action;

        Hit(int x, int y, int w, int h, Runnable action) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.action = action;
        }
    }

    /**
     * Cleared and refilled on every render, so only controls drawn in the latest frame can be
     * clicked.
     */
    private final List<Hit> hits = new ArrayList<>();
    private final long opened = System.currentTimeMillis();
    /**
     * Each star holds x, y as fractions of the window and a speed factor between 0.3 and 1.3; the
     * fixed seed 7 gives the same field every time the screen opens.
     */
    private final float[][] stars = new float[90][3];
    private String typed = "";
    private boolean typing;
    private String note = "";
    private long noteUntil;
    /**
     * Zero means no refresh is pending; otherwise it holds the wall-clock time at which the tick
     * re-requests Data.
     */
    private long refreshAt;
    private int mx;
    private int my;
    /**
     * Highest tenth of the progress bar that has already played a sound, so each step sounds only
     * once per screen.
     */
    private int sounded;
    /**
     * Start time of the confetti; it begins at zero, so the burst stays hidden until the copy
     * button sets it.
     */
    private long burst;
    /**
     * World reference from the previous autoInvite call, shared across screens, used only to
     * notice that the world has changed.
     */
    private static Object world;
    private static int wait;

    private FriendsScreen() {
        super(new class_2585("Server friends"));
        Random random = new Random(7);
        for (float[] star : stars) {
            star[0] = random.nextFloat();
            star[1] = random.nextFloat();
            star[2] = 0.3f + random.nextFloat();
        }
    }

    public static void open() {
        // Clearing first makes the new screen show the loading state until a fresh reply arrives,
        // instead of stale numbers.
        data = null;
        class_310 client = class_310.method_1551();
        request(client);
        client.method_1507(new FriendsScreen());
    }

    private static void request(class_310 client) {
        send(client, new byte[] {1});
    }

    // Registers the plugin channels, then sends the payload on the friends channel.
    private static void send(class_310 client, byte[] payload) {
        // Without a connection there is nowhere to send, so the call does nothing.
        if (client.method_1562() == null) {
            return;
        }
        class_2540 channels = new class_2540(Unpooled.buffer());
        // Both channel names are written NUL-separated into one buffer and registered before every
        // payload, so the server knows the channels even on the first message.
        channels.writeBytes("quavavio:friends\0quavavio:raid".getBytes(StandardCharsets.UTF_8));
        client.method_1562().method_2883(new class_2817(new class_2960("minecraft", "register"), channels));
        client.method_1562().method_2883(new class_2817(new class_2960("quavavio", "friends"),
                new class_2540(Unpooled.wrappedBuffer(payload))));
    }

    /**
     * Toast that draws a card with two lines of text and stays visible until 8000 ms have passed,
     * then asks to be hidden.
     */
    private static final class StartToast implements class_368 {
        public class_369 method_1986(class_4587 matrices, class_374 manager, long time) {
            manager.method_1995();
            UiDraw.card(matrices, -40, 10, 190, 40, 8, 0xBF130F22);
            UiFont.draw(matrices, "Подарок и призы", -31, 16, 11, 2, 0xFFF5F2FF, false);
            UiFont.draw(matrices, "Напиши /start", -31, 33, 9, 0, 0xFFC9C4DC, false);
            return time < 8000 ? class_369.field_2210 : class_369.field_2209;
        }
    }

    // After a world change, waits 120 ticks, then asks the server and reports the inviter nick saved in the config.
    public static void autoInvite(class_310 client) {
        if (client.field_1687 != world) {
            world = client.field_1687;
            // 120 calls must pass after joining a world; leaving a world (null) sets the countdown
            // to zero, which turns the routine off.
            wait = world == null ? 0 : 120;
        }
        // wait stays at zero once it runs out, so the rest runs at most once per world; the 120th
        // call after the change takes --wait to 0 and continues.
        if (wait == 0 || --wait > 0 || client.field_1724 == null) {
            return;
        }
        send(client, new byte[] {3});
        try {
            File file = new File(client.field_1697, "config/quavavio-inviter.txt");
            // Only a small regular file is read; anything over 40 bytes is ignored.
            if (!file.isFile() || file.length() > 40) {
                return;
            }
            String nick = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            // The nick must be 3 to 16 word characters and must differ from the player's own name,
            // ignoring case, so nobody reports themselves.
            if (!nick.matches("\\w{3,16}") || nick.equalsIgnoreCase(client.field_1724.method_7334().getName())) {
                return;
            }
            byte[] text = nick.getBytes(StandardCharsets.US_ASCII);
            // Payload layout: type byte 2 followed by the nick's ASCII bytes, with no length
            // prefix.
            byte[] payload = new byte[text.length + 1];
            payload[0] = 2;
            System.arraycopy(text, 0, payload, 1, text.length);
            send(client, payload);
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads a reply laid out as int count, int limit, int place, UTF inviter, boolean canInvite,
     * int row count, that many UTF name and int count pairs, then an optional UTF code; any read
     * failure leaves the previous Data in place.
     */
    public static void receive(class_2540 buffer) {
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            Data now = new Data();
            now.count = in.readInt();
            // A count of -1 only asks to show the /start notice.
            if (now.count == -1) {
                class_310 client = class_310.method_1551();
                // The notice and sound run on the client's thread through execute, not directly on
                // the caller's thread.
                client.execute(() -> {
                    ChatNotice.show("Подарок и призы", "Напиши /start");
                    client.method_1483().method_4873(class_1109.method_4758(class_3417.field_14709, 1.4f));
                });
                return;
            }
            // Clamped to at least 1 because road() divides count by limit; a reply with limit 0
            // would otherwise give an infinite or NaN progress fraction.
            now.limit = Math.max(1, in.readInt());
            now.place = in.readInt();
            now.inviter = in.readUTF();
            now.canInvite = in.readBoolean();
            // At most ten rows are kept; extra rows are read and skipped, so a trailing code after
            // them is still found.
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String name = in.readUTF();
                int count = in.readInt();
                if (i < 10) {
                    now.names.add(name);
                    now.counts.add(count);
                }
            }
            // The code is optional, so a reply that stops after the rows keeps code as the empty
            // string, and the link and code lines stay hidden.
            if (in.available() > 0) {
                now.code = in.readUTF();
            }
            data = now;
        } catch (Exception ignored) {
        }
    }

    public boolean method_25421() {
        return false;
    }

    /**
     * Largest factor that fits the 440x250 design in the window, multiplied by UiScale.fit(); for
     * example a 880x600 window gives min(2, 2.4) = 2 before that factor.
     */
    private float scale() {
        return Math.min(field_22789 / (float) W, field_22790 / (float) H) * UiScale.fit();
    }

    /**
     * Cubic ease-out clamped to 0..1: fast at the start, slowing at the end; t = 0.5 gives 1 -
     * 0.125 = 0.875.
     */
    private static float ease(float t) {
        t = Math.max(0, Math.min(1, t));
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Seconds since the screen opened; every entrance and loop animation below is a function
        // of this value.
        float age = (System.currentTimeMillis() - opened) / 1000f;
        method_25296(matrices, 0, 0, field_22789, field_22790, 0xF6120830, 0xF62A0E52);
        for (float[] star : stars) {
            int x = (int) (star[0] * field_22789);
            // Stars drift upward, and the double modulo keeps y in 0..1 even when the offset goes
            // negative; -0.25 becomes 0.75.
            int y = (int) ((((star[1] - age * 0.02f * star[2]) % 1) + 1) % 1 * field_22790);
            int alpha = (int) (90 + 80 * Math.sin(age * 2 * star[2] + star[0] * 20));
            int size = star[2] > 1 ? 2 : 1;
            class_332.method_25294(matrices, x, y, x + size, y + size, alpha << 24 | 0xC8A0FF);
        }
        float s = scale();
        float ox = (field_22789 - W * s) / 2;
        float oy = (field_22790 - H * s) / 2;
        // The mouse is converted into design coordinates so hit tests can use the same numbers as
        // the drawing calls.
        mx = (int) ((mouseX - ox) / s);
        my = (int) ((mouseY - oy) / s);
        hits.clear();
        matrices.method_22903();
        matrices.method_22904(ox, oy, 0);
        matrices.method_22905(s, s, 1);
        // One snapshot per frame, because receive() may replace data while this frame is being
        // drawn.
        Data now = data;
        // The title slides down from 30 units above its place and settles after 0.4 s, when age *
        // 2.5 reaches 1.
        int drop = (int) ((1 - ease(age * 2.5f)) * -30);
        int edge = Color.HSBtoRGB(0.76f + 0.12f * (float) Math.sin(age * 1.5f), 0.65f, 1) & 0xFFFFFF;
        class_332.method_25294(matrices, 118, 4 + drop, 322, 28 + drop, 0x80000000 | edge);
        frame(matrices, 120, 6 + drop, 200, 20, VIOLET);
        // A shine strip sweeps across the title once every 3 s (360 / 120) and is drawn only while
        // it is within the title's width.
        int glint = (int) (age * 120 % 360) - 20;
        if (glint > 0 && glint < 190) {
            class_332.method_25294(matrices, 122 + glint, 8 + drop, 128 + glint, 24 + drop, 0x40FFFFFF);
        }
        for (int i = 0; i < 8; i++) {
            double angle = age * 1.4 + i * Math.PI / 4;
            spark(matrices, 220 + (int) (Math.cos(angle) * 112), 16 + drop + (int) (Math.sin(angle) * 13),
                    (i % 2 == 0 ? 0xFFFFD65A : 0xFFFF6FD8));
        }
        centered(matrices, "ДРУЗЬЯ", 220, 12 + drop, 0xFFE082);
        if (now == null) {
            centered(matrices, age < 4 ? "Загрузка..."
                    : "Здесь друзья недоступны: зайди на гриф-сервер", 220, 120, 0xC8B8FF);
            button(matrices, 170, 220, 100, "ЗАКРЫТЬ", DARK, this::method_25419);
        } else {
            profile(matrices, now, (int) ((1 - ease(age * 2)) * -140));
            road(matrices, now, age);
            board(matrices, now, age);
            footer(matrices, now);
        }
        if (System.currentTimeMillis() < noteUntil) {
            centered(matrices, note, 220, 202, 0xA0FAC8);
        } else if (now != null && !now.code.isEmpty()) {
            // The link line is clickable and copies itself, but only when no note is currently
            // shown in its place.
            String link = link(now.code);
            int wide = field_22793.method_1727(link) + 12;
            hit(matrices, 220 - wide / 2, 199, wide, 14, () -> {
                field_22787.field_1774.method_1455(link);
                note("Ссылка скопирована");
            });
            centered(matrices, link, 220, 202, 0xA0FAC8);
        }
        // Confetti lasts 1.6 s from the copy click; the origin (73, 222) is the centre of the copy
        // button at x 8, width 130.
        float since = (System.currentTimeMillis() - burst) / 1000f;
        if (since < 1.6f) {
            int[] colours = {0xFFFF6FD8, 0xFFFFD65A, 0xFFA0FAC8, 0xFF8A9CFF, 0xFFFFFFFF};
            for (int i = 0; i < 70; i++) {
                // The scrambled index (i * 37 % 70) spreads the 70 pieces across upward angles
                // from -0.08π to -0.92π, speeds run from 70 to 199, and the 120·t² term pulls them
                // back down.
                double angle = -Math.PI * (0.08 + 0.84 * ((i * 37 % 70) / 70.0));
                double speed = 70 + i * 53 % 130;
                int x = 73 + (int) (Math.cos(angle) * speed * since);
                int y = 222 + (int) (Math.sin(angle) * speed * since + 120 * since * since);
                class_332.method_25294(matrices, x, y, x + 2 + i % 2, y + 2, colours[i % colours.length]);
            }
        }
        matrices.method_22909();
    }

    private static void spark(class_4587 matrices, int x, int y, int colour) {
        class_332.method_25294(matrices, x, y - 1, x + 1, y + 2, colour);
        class_332.method_25294(matrices, x - 1, y, x + 2, y + 1, colour);
    }

    private void profile(class_4587 matrices, Data now, int slide) {
        // slide starts at -140 and eases to 0, so the panel moves in from the left.
        int x = 8 + slide;
        frame(matrices, x, 34, 108, 164, DARK);
        String me = field_22787.field_1724.method_7334().getName();
        int ring = (int) (120 + 100 * Math.sin((System.currentTimeMillis() - opened) / 300.0));
        class_332.method_25294(matrices, x + 27, 39, x + 81, 93, ring << 24 | 0xFF6FD8);
        face(matrices, me, x + 30, 42, 48);
        centered(matrices, me, x + 54, 96, 0xFFFFFF);
        centered(matrices, "приглашено", x + 54, 112, 0xB4A0E8);
        // The invite count is drawn at three times size around its own origin, so the scale is
        // pushed and popped separately and does not affect later text.
        matrices.method_22903();
        matrices.method_22904(x + 54, 124, 0);
        matrices.method_22905(3, 3, 1);
        centered(matrices, Integer.toString(now.count), 0, 0, 0xFFD65A);
        matrices.method_22909();
        centered(matrices, "из " + now.limit, x + 54, 152, 0xB4A0E8);
        fitted(matrices, now.place > 0 ? "Место в топе: " + now.place : "Ты ещё не в топе", x + 54, 168, 98, 0xE4D6FF);
        if (!now.code.isEmpty()) {
            fitted(matrices, "Код: " + now.code, x + 54, 179, 98, 0xFFD65A);
        }
        if (!now.inviter.isEmpty()) {
            fitted(matrices, "Позвал: " + now.inviter, x + 54, 188, 98, 0xA0FAC8);
        }
    }

    private void road(class_4587 matrices, Data now, float age) {
        frame(matrices, 122, 34, 204, 164, DARK);
        fitted(matrices, "Друг вписывает твой ник в лаунчере", 224, 41, 196, 0xA0FAC8);
        centered(matrices, "и играет 1 час (AFK не в счёт)", 224, 52, 0xB4A0E8);
        int next = -1;
        // Scanning from the end leaves next at the lowest goal not yet reached; with count 4 the
        // goals 5, 10 and 20 qualify, so next is index 2, and with 20 or more it stays -1.
        for (int i = GOALS.length - 1; i >= 0; i--) {
            if (now.count < GOALS[i]) {
                next = i;
            }
        }
        for (int i = 0; i < GOALS.length; i++) {
            // Cards are staggered: card i starts appearing once age * 3 passes i * 0.25, and it
            // rises 40 units into place as it eases in.
            float in = ease(age * 3 - i * 0.25f);
            int x = 127 + i * 39;
            int y = 70 + (int) ((1 - in) * 40);
            if (in <= 0) {
                continue;
            }
            boolean done = now.count >= GOALS[i];
            // The hover test uses the card's current animated y and then lifts the card 3 units.
            if (mx >= x && mx < x + 36 && my >= y && my < y + 80) {
                y -= 3;
                class_332.method_25294(matrices, x - 1, y - 1, x + 37, y + 81, 0xB0FFFFFF);
            }
            if (i == next || done) {
                for (int k = 0; k < 5; k++) {
                    float t = (age * 0.6f + k * 0.21f + i * 0.13f) % 1;
                    int alpha = (int) (230 * (1 - t));
                    if (alpha > 12) {
                        spark(matrices, x + 4 + (k * 13 + i * 7) % 29, y + 76 - (int) (t * 70),
                                alpha << 24 | (done ? 0xA0FAC8 : 0xFFD65A));
                    }
                }
            }
            if (i == next) {
                int glow = (int) (110 + 100 * Math.sin(age * 4));
                class_332.method_25294(matrices, x - 2, y - 2, x + 38, y + 82, glow << 24 | 0xFFD65A);
            }
            frame(matrices, x, y, 36, 80, done ? GREEN : (i == next ? VIOLET : DARK));
            centered(matrices, Integer.toString(GOALS[i]), x + 18, y + 6, 0xFFE082);
            int bob = (i == next ? (int) Math.round(Math.sin(age * 3) * 2) : 0);
            field_22787.method_1531().method_22813(new class_2960("minecraft", "textures/item/" + ICONS[i] + ".png"));
            class_332.method_25293(matrices, x + 6, y + 20 + bob, 24, 24, 0, 0, 16, 16, 16, 16);
            small(matrices, REWARDS[i][0], x + 18, y + 52, 0xFFFFFF);
            small(matrices, REWARDS[i][1], x + 18, y + 60, 0xFFFFFF);
            small(matrices, done ? "ПОЛУЧЕНО" : "ещё " + (GOALS[i] - now.count), x + 18, y + 70,
                    done ? 0xFFFFFF : 0xB4A0E8);
        }
        // Fill fraction is count/limit capped at 1, animated from 0.4 s to 1.8 s; count 5 with
        // limit 20 ends at 0.25, which is 46 of the 186 pixels.
        float part = Math.min(1, (float) now.count / now.limit) * ease((age - 0.4f) / 1.4f);
        frame(matrices, 128, 162, 192, 16, DARK);
        int fill = (int) (186 * part);
        if (fill > 0) {
            method_25296(matrices, 131, 165, 131 + fill, 175, 0xFFFF6FD8, 0xFF8A3CF0);
            int shine = (int) (age * 70 % (fill + 40)) - 20;
            if (shine >= 0 && shine < fill - 4) {
                class_332.method_25294(matrices, 131 + shine, 165, 135 + shine, 175, 0x70FFFFFF);
            }
        }
        int step = (int) (part * 10);
        // A tick sound with rising pitch plays whenever the bar reaches a new tenth; if several
        // tenths pass in one frame, only one sound plays.
        if (step > sounded) {
            sounded = step;
            field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_14725, 0.8f + step * 0.1f));
        }
        centered(matrices,
                next < 0 ? "Все награды твои!" : "До следующей награды: " + (GOALS[next] - now.count),
                224, 184, 0xE4D6FF);
    }

    private void board(class_4587 matrices, Data now, float age) {
        // The board slides in from 140 units to the right, mirroring the profile panel.
        int x = 332 + (int) ((1 - ease(age * 2)) * 140);
        frame(matrices, x, 34, 100, 164, DARK);
        centered(matrices, "ТОП ДРУЗЕЙ", x + 50, 41, 0xFFE082);
        if (now.names.isEmpty()) {
            centered(matrices, "Пока пусто.", x + 50, 100, 0xB4A0E8);
            centered(matrices, "Будь первым!", x + 50, 112, 0xB4A0E8);
        }
        // Rows appear one every 1/8 s: row i is drawn once age * 8 reaches i, and the loop stops
        // at the first row not yet due.
        for (int i = 0; i < now.names.size() && !(age * 8 < i); i++) {
            int y = 54 + i * 14;
            // Ranks 1 to 3 get their own colours, and all lower ranks share one.
            int colour = i == 0 ? 0xFFD65A : i == 1 ? 0xDCE4FF : i == 2 ? 0xFFB478 : 0xB4A0E8;
            field_22793.method_1720(matrices, Integer.toString(i + 1), x + 5, y + 2, colour);
            if (i == 0) {
                class_332.method_25294(matrices, x + 3, y - 1, x + 97, y + 13, 0x40FFD65A);
                int run = (int) (age * 70 % 150) - 10;
                if (run > 0 && run < 88) {
                    class_332.method_25294(matrices, x + 4 + run, y - 1, x + 9 + run, y + 13, 0x40FFFFFF);
                }
            }
            face(matrices, now.names.get(i), x + 18, y, 12);
            field_22793.method_1720(matrices, field_22793.method_27523(now.names.get(i), 48), x + 33, y + 2, 0xFFFFFF);
            String number = Integer.toString(now.counts.get(i));
            field_22793.method_1720(matrices, number, x + 95 - field_22793.method_1727(number), y + 2, colour);
        }
    }

    private void footer(class_4587 matrices, Data now) {
        int pulse = (int) (90 + 90 * Math.sin((System.currentTimeMillis() - opened) / 200.0));
        class_332.method_25294(matrices, 5, 217, 141, 243, pulse << 24 | 0x6FFFC0);
        // The copied text uses the player's own name and current code, and the click also starts
        // the confetti and a sound.
        button(matrices, 8, 220, 130, "СКОПИРОВАТЬ ПРИГЛАШЕНИЕ", GREEN, () -> {
            field_22787.field_1774.method_1455(invitation(field_22787.field_1724.method_7334().getName(), now.code));
            note("Скопировано, отправляй другу");
            burst = System.currentTimeMillis();
            field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_14709, 1.5f));
        });
        // The nick field and the submit button exist only when the server allows it; otherwise
        // they are never drawn and cannot be clicked.
        if (now.canInvite) {
            frame(matrices, 144, 220, 130, 20, typing ? PINK : DARK);
            String shown = typed.isEmpty() && !typing ? "ник того, кто позвал"
                    : typed + (typing && System.currentTimeMillis() / 400 % 2 == 0 ? "_" : "");
            centered(matrices, shown, 209, 226, typed.isEmpty() && !typing ? 0x8C78C4 : 0xFFFFFF);
            // Clicking the box turns typing on; the click handler first turns it off, so a click
            // anywhere else ends typing.
            hit(matrices, 144, 220, 130, 20, () -> typing = true);
            button(matrices, 278, 220, 74, "МЕНЯ ПОЗВАЛ", typed.length() >= 3 ? PINK : DARK, this::submit);
        }
        button(matrices, 358, 220, 74, "ЗАКРЫТЬ", DARK, this::method_25419);
    }

    private static String link(String code) {
        return "https://launcher.example/?ref=" + code;
    }

    /**
     * With no code, the invitation uses the base link and tells the friend to use the nick in the
     * /ref command instead of the code.
     */
    private static String invitation(String nick, String code) {
        return "Братан, у меня проблемы, нужна твоя помощь..\n"
                + "Залетай на уникальный гриф, срочно нужна твоя рефка!\n\n"
                + "1. Скачай официальный лаунчер проекта: "
                + (code.isEmpty() ? "https://launcher.example" : link(code)) + "\n"
                + "2. При первом запуске впиши свой ник, а в поле «Ник пригласившего»: " + nick + "\n"
                + "3. Нажми «Играть», тебя закинет автоматом, и начнёшь свой путь!\n"
                + "4. Но самое важное.. Поиграй 1 час (не стоя AFK), и мы оба получим награды!\n"
                + "Если поле пригласившего пропустил, в первые 2 часа напиши: /ref "
                + (code.isEmpty() ? nick : code) + "\n\n"
                + "Я тебя жду, без тебя я не справлюсь!\n"
                + "И да, я случайно узнал: тут промики дают..\n"
                + "https://t.me/example_channel";
    }

    private void submit() {
        // Fewer than three characters keeps the field open and shows a hint instead of sending.
        if (typed.length() < 3) {
            typing = true;
            note("Напиши ник друга");
            return;
        }
        // The nick goes out as a /ref chat command, not on the channel, and the panel asks for
        // fresh Data 1.2 s later so the reply is reflected.
        field_22787.field_1724.method_3142("/ref " + typed);
        note("Отправлено, ответ в чате");
        typing = false;
        refreshAt = System.currentTimeMillis() + 1200;
    }

    private void note(String text) {
        note = text;
        // Notes stay up for 3 s and, while shown, take the place of the referral link line.
        noteUntil = System.currentTimeMillis() + 3000;
    }

    @Override
    public void method_25393() {
        // Fires once: refreshAt is reset to zero before the request is sent.
        if (refreshAt != 0 && System.currentTimeMillis() >= refreshAt) {
            refreshAt = 0;
            request(field_22787);
        }
    }

    private void face(class_4587 matrices, String name, int x, int y, int size) {
        // The skin comes from the player list entry with that name; without a connection or entry,
        // the default skin texture is used.
        class_640 entry = field_22787.method_1562() == null ? null : field_22787.method_1562().method_2874(name);
        class_2960 skin = entry != null ? entry.method_2968() : class_1068.method_4649();
        class_332.method_25294(matrices, x - 1, y - 1, x + size + 1, y + size + 1, OUTLINE);
        field_22787.method_1531().method_22813(skin);
        // Draws the 8x8 face region and then the overlay region of the 64x64 skin texture,
        // stretched to the given size.
        class_332.method_25293(matrices, x, y, size, size, 8, 8, 8, 8, 64, 64);
        class_332.method_25293(matrices, x, y, size, size, 40, 8, 8, 8, 64, 64);
    }

    private void button(class_4587 matrices, int x, int y, int w, String label, int[] colour, Runnable action) {
        frame(matrices, x, y, w, 20, colour);
        // Labels wider than the button minus 6 units of padding are drawn at 0.7 scale rather than
        // clipped.
        if (field_22793.method_1727(label) > w - 6) {
            small(matrices, label, x + w / 2, y + 7, 0xFFFFFF);
        } else {
            centered(matrices, label, x + w / 2, y + 6, 0xFFFFFF);
        }
        hit(matrices, x, y, w, 20, action);
    }

    private void hit(class_4587 matrices, int x, int y, int w, int h, Runnable action) {
        // The hover highlight uses mx/my from the start of this frame, and the rectangle is
        // recorded for the next click.
        if (mx >= x && mx < x + w && my >= y && my < y + h) {
            class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, 0x2CFFFFFF);
        }
        hits.add(new Hit(x, y, w, h, action));
    }

    private static void frame(class_4587 matrices, int x, int y, int w, int h, int[] colours) {
        // Three overlapping outline rectangles leave the corners cut, giving a rounded look; the
        // fill, highlight and shadow strips then stay inside that outline.
        class_332.method_25294(matrices, x + 2, y, x + w - 2, y + h, OUTLINE);
        class_332.method_25294(matrices, x, y + 2, x + w, y + h - 2, OUTLINE);
        class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, OUTLINE);
        class_332.method_25294(matrices, x + 2, y + 1, x + w - 2, y + h - 1, colours[0]);
        class_332.method_25294(matrices, x + 1, y + 2, x + w - 1, y + h - 2, colours[0]);
        class_332.method_25294(matrices, x + 2, y + 1, x + w - 2, y + 2, colours[1]);
        class_332.method_25294(matrices, x + 1, y + 2, x + 2, y + h - 2, colours[1]);
        class_332.method_25294(matrices, x + 2, y + h - 2, x + w - 2, y + h - 1, colours[2]);
        class_332.method_25294(matrices, x + w - 2, y + 2, x + w - 1, y + h - 2, colours[2]);
    }

    private void centered(class_4587 matrices, String text, int x, int y, int colour) {
        // Text is centred by subtracting half of its width, so x is the centre line.
        field_22793.method_1720(matrices, text, x - field_22793.method_1727(text) / 2f, y, colour);
    }

    private void fitted(class_4587 matrices, String text, int x, int y, int max, int colour) {
        // Text only ever shrinks to fit max, never grows; a 196-wide text with max 98 is drawn at
        // 0.5.
        float scale = Math.min(1, max / (float) field_22793.method_1727(text));
        matrices.method_22903();
        matrices.method_22904(x, y, 0);
        matrices.method_22905(scale, scale, 1);
        centered(matrices, text, 0, 0, colour);
        matrices.method_22909();
    }

    private void small(class_4587 matrices, String text, int x, int y, int colour) {
        matrices.method_22903();
        matrices.method_22904(x, y, 0);
        matrices.method_22905(0.7f, 0.7f, 1);
        centered(matrices, text, 0, 0, colour);
        matrices.method_22909();
    }

    @Override
    public boolean method_25402(double x, double y, int button) {
        // Other mouse buttons are swallowed without acting.
        if (button != 0) {
            return true;
        }
        typing = false;
        // Iterates over a copy because an action may change the screen; only the first matching
        // rectangle, in drawing order, runs.
        for (Hit hit : new ArrayList<>(hits)) {
            if (mx >= hit.x && mx < hit.x + hit.w && my >= hit.y && my < hit.y + hit.h) {
                field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_15015, 1));
                hit.action.run();
                break;
            }
        }
        return true;
    }

    @Override
    public boolean method_25400(char c, int modifiers) {
        // Only ASCII letters, digits and underscore are accepted, up to 16 characters, the same
        // set and length that autoInvite requires of a saved nick.
        if (typing && typed.length() < 16 && (c == '_' || c < 128 && Character.isLetterOrDigit(c))) {
            typed += c;
        }
        return true;
    }

    @Override
    public boolean method_25404(int code, int scan, int modifiers) {
        // While typing, every key is consumed: one code deletes the last character, two others
        // submit, another ends typing, and the rest do nothing; outside typing, keys go to the
        // default handling.
        if (typing) {
            if (code == 259 && !typed.isEmpty()) {
                typed = typed.substring(0, typed.length() - 1);
            } else if (code == 257 || code == 335) {
                submit();
            } else if (code == 256) {
                typing = false;
            }
            return true;
        }
        return super.method_25404(code, scan, modifiers);
    }
}
