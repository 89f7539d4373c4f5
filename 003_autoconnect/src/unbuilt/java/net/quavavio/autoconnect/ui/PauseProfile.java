/*
 * Draws a profile overlay on top of a screen from live client state. It places a row of metric
 * cards along the top, then a centred title and name line, the player model, optional equipment
 * and statistic columns, and a hotbar strip at the bottom. draw is the only entry point. It reads
 * the sidebar scoreboard once per call through ProfileData and passes the values to small card
 * helpers that share one card colour and font style. The network online count is fetched
 * off-thread and cached in a volatile static, so drawing never waits on the network.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.quavavio.autoconnect.Branding;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_640;
import net.minecraft.class_746;

public final class PauseProfile {
    /**
     * System property clamped to 0..2, defaulting to 1 when absent: 0 never shows the detail
     * columns, and 2 raises the model scale cap from 67 to 85.
     */
    private static final int DENSITY = Math.max(0, Math.min(2,
        Integer.getInteger("quavavio.pauseDensity", 1)));
    /**
     * Earliest time the next poll may start; it is only read and written inside networkOnline on
     * the calling thread, before the background task is launched.
     */
    private static long nextOnlinePoll;
    /**
     * Volatile because the background task writes it while the drawing thread reads it; "—" stands
     * for an unknown count.
     */
    private static volatile String networkOnline = "—";

    private PauseProfile() {}

    // Polls the network status at most every 30 seconds in the background and returns the last known value.
    private static String networkOnline() {
        long now = System.currentTimeMillis();
        if (now >= nextOnlinePoll) {
            // The next poll time is set before the request starts, so calls made while a request
            // is still running, or after it failed, do not start another one within 30 s.
            nextOnlinePoll = now + 30_000L;
            CompletableFuture.runAsync(() -> {
                HttpURLConnection request = null;
                try {
                    request = (HttpURLConnection) new URL("https://status.example/api/status")
                        .openConnection();
                    request.setConnectTimeout(3000);
                    request.setReadTimeout(3000);
                    request.setInstanceFollowRedirects(false);
                    try (BufferedReader input = new BufferedReader(new InputStreamReader(
                        request.getInputStream(), StandardCharsets.UTF_8))) {
                        JsonObject status = new JsonParser().parse(input).getAsJsonObject();
                        // A missing players object or online key throws, and the catch below turns
                        // that into "—" like any network or parse failure.
                        int online = status.getAsJsonObject("players").get("online").getAsInt();
                        // A negative count is ignored and the previous value is kept.
                        if (online >= 0) networkOnline = Integer.toString(online);
                    }
                } catch (Exception unavailable) {
                    networkOnline = "—";
                } finally {
                    if (request != null) request.disconnect();
                }
            });
        }
        return networkOnline;
    }

    public static void draw(class_4587 matrices, class_310 client, int width, int height) {
        class_746 player = client.field_1724;
        // Nothing is drawn unless both the player and client.field_1687 are present.
        if (player == null || client.field_1687 == null) return;
        ProfileData data = ProfileData.read(client.field_1687.method_8428());
        class_640 playerEntry = client.method_1562() == null ? null
            : client.method_1562().method_2871(player.method_5667());
        String ping = playerEntry == null || playerEntry.method_2959() < 0 ? "—"
            : playerEntry.method_2959() + " мс";
        // The detail columns need a non-zero density and at least a 380×235 screen; without them
        // the balance moves into a fourth top card instead.
        boolean details = DENSITY != 0 && width >= 380 && height >= 235;

        int cells = details ? 3 : 4;
        // Cells share the width minus 12 px of margin and 6 px per cell, capped at 82, and step by
        // cellWidth + 6 from x = 8. E.g. width 300 with 4 cells: (300 - 12 - 24) / 4 = 66.
        int cellWidth = Math.min(82, (width - 12 - 6 * cells) / cells);
        metric(matrices, 8, 11, cellWidth, "Пинг", ping);
        metric(matrices, 14 + cellWidth, 11, cellWidth, "В игре", Branding.sessionTime());
        metric(matrices, 20 + cellWidth * 2, 11, cellWidth, cells == 4 ? "Онлайн" : "Онлайн сети",
            networkOnline());
        if (!details) metric(matrices, 26 + cellWidth * 3, 11, cellWidth, "Баланс", data.balance);

        int center = width / 2;
        class_2561 identity = playerEntry == null ? null : playerEntry.method_2971();
        if (!data.title.isEmpty()) UiFont.drawCentered(matrices,
            UiFont.trim(data.title, width - 28, 17, 3), center, 49, 17,
            3, -3957251, false);
        // The list entry's text component is drawn only when it is narrower than width - 24;
        // otherwise, or when there is no entry, the string from client.method_1548().method_1676()
        // is drawn centred instead.
        if (identity != null && client.field_1772.method_27525(identity) < width - 24) client.field_1772
            .method_30883(matrices, identity,
                (width - client.field_1772.method_27525(identity)) / 2.0f, 72, -1);
        else UiFont.drawCentered(matrices, client.method_1548().method_1676(), center, 70, 11, 2, -658689,
            false);

        int modelFeet = height - 61;
        // The scale is half the space between y = 94 and the feet, clamped to 12..67 (85 at
        // density 2). E.g. height 300: feet at 239, (239 - 94) / 2 = 72, capped to 67.
        int scale = Math.max(12, Math.min(DENSITY == 2 ? 85 : 67, (modelFeet - 94) / 2));
        // On screens 176 px high or less the model and its shadow are skipped entirely.
        if (modelFeet > 115) {
            UiDraw.rounded(matrices, center - scale / 2.0f, modelFeet - 5, scale, 9, 4,
                0x66000000);
            class_490.method_2486(center, modelFeet, scale, 12, -4, player);
        }

        if (details) {
            // Each side column gets half of what is left after reserving max(98, 2 × scale) for
            // the centre plus 30 px of margins, capped at 140. E.g. width 400, scale 67: (400 -
            // 134 - 30) / 2 = 118.
            int column = Math.min(140, (width - Math.max(98, scale * 2) - 30) / 2);
            // At detail sizes (height ≥ 235) the value (height - 115) / 2 is always below height -
            // 143, so the top is that value with a floor of 90. E.g. height 400 gives 142, and
            // height 235 gives 90.
            int top = Math.max(90, Math.min(height - 143, (height - 115) / 2));
            // Armor slots from helmet down to boots.
            for (int index = 0; index < 4; index++) {
                // Index 3 - index walks field_7548 backwards, so row 0 shows its last entry.
                equipment(matrices, client, player.field_7514.field_7548.get(3 - index), 10,
                    top + index * 29, column);
            }
            int right = width - column - 10;
            statistic(matrices, right, top, column, "Здоровье",
                Math.round(player.method_6032()) + " / "
                    + Math.round(player.method_6063()));
            statistic(matrices, right, top + 29, column, "Броня",
                Integer.toString(player.method_6096()));
            statistic(matrices, right, top + 58, column, "Голод",
                player.method_7344().method_7586() + " / 20");
            statistic(matrices, right, top + 87, column, "Баланс", data.balance);
        }

        // The hotbar is drawn at every density and size.
        hotbar(matrices, client, player, width, height);
    }

    private static void metric(class_4587 matrices, int x, int y, int width, String label,
            String value) {
        // A 32 px card with a small label on top and the value below it, trimmed to width - 12 so
        // it stays inside the card.
        UiDraw.card(matrices, x, y, width, 32, 7, -1089269982);
        UiFont.draw(matrices, label, x + 6, y + 3, 8, 1, -3554084, false);
        UiFont.draw(matrices, UiFont.trim(value, width - 12, 12, 3), x + 6, y + 14, 12, 3, -658689,
            false);
    }

    private static void statistic(class_4587 matrices, int x, int y, int width, String label,
            String value) {
        UiDraw.card(matrices, x, y, width, 24, 6, -1089269982);
        UiFont.draw(matrices, label, x + 7, y + 6, 9, 1, -3554084, false);
        // The value is right-aligned in the space the label leaves, less 22 px for padding on both
        // sides and a gap; longer values are trimmed to fit.
        float remaining = width - UiFont.width(label, 9, 1) - 22;
        String shown = UiFont.trim(value, remaining, 10, 2);
        UiFont.draw(matrices, shown, x + width - 7 - UiFont.width(shown, 10, 2), y + 6, 10, 2,
            -658689, false);
    }

    private static void equipment(class_4587 matrices, class_310 client, class_1799 stack, int x,
            int y, int width) {
        UiDraw.card(matrices, x, y, width, 25, 6, -1089269982);
        // Empty stacks get placeholder text and no icon.
        if (stack.method_7960()) {
            UiFont.draw(matrices, "Пустой слот", x + 8, y + 5, 9, 0, -6909776, false);
            return;
        }
        client.method_1480().method_4023(stack, x + 4, y + 4);
        // The name starts at x + 23, to the right of the item icon, so its width budget is width -
        // 28.
        String display = UiFont.trim(stack.method_7964().getString(), width - 28, 9, 1);
        UiFont.draw(matrices, display, x + 23, y + 2, 9, 1, -658689, false);
        // Only the first enchantment is shown.
        for (Map.Entry<class_1887, Integer> enchantment : class_1890.method_8222(stack).entrySet()) {
            String label = enchantment.getKey().method_8179(enchantment.getValue()).getString();
            UiFont.draw(matrices, UiFont.trim(label, width - 28, 8, 0), x + 23, y + 13, 8, 0,
                -4547600, false);
            break;
        }
    }

    private static void hotbar(class_4587 matrices, class_310 client, class_746 player,
            int width, int height) {
        // Slot pitch is 25 px, shrunk so nine slots fit with 18 px to spare. E.g. width 200: (200
        // - 18) / 9 = 20, and left = (200 - 180) / 2 = 10.
        int pitch = Math.min(25, (width - 18) / 9);
        int left = (width - pitch * 9) / 2;
        int top = height - 52;
        UiDraw.card(matrices, left - 4, top - 3, pitch * 9 + 8, 26, 8, -1089269982);
        for (int index = 0; index < 9; index++) {
            int x = left + pitch * index;
            boolean selected = index == player.field_7514.field_7545;
            UiDraw.rounded(matrices, x, top, pitch - 2, 21, 5,
                selected ? -7382017 : -1978133717);
            // The selected slot is drawn as an outer fill with a darker inner fill inset by one
            // pixel, which leaves a ring.
            if (selected) UiDraw.rounded(matrices, x + 1, top + 1, pitch - 4, 19, 4,
                -13294771);
            class_1799 stack = player.field_7514.field_7547.get(index);
            if (!stack.method_7960()) {
                int itemX = x + (pitch - 18) / 2;
                client.method_1480().method_4023(stack, itemX, top + 2);
                client.method_1480().method_4025(client.field_1772, stack, itemX, top + 2);
            }
        }
        class_1799 held = player.method_6047();
        // The held item's name is centred below the hotbar strip, trimmed to the screen width less
        // 20.
        if (!held.method_7960()) UiFont.drawCentered(matrices,
            UiFont.trim(held.method_7964().getString(), width - 20, 8, 1), width / 2.0f, height - 27,
            8, 1, -3554084, false);
    }

    private static final class ProfileData {
        String title = "";
        String balance = "—";

        // Reads "label: value" lines from the sidebar objective.
        static ProfileData read(class_269 scoreboard) {
            ProfileData data = new ProfileData();
            class_266 sidebar = scoreboard.method_1189(1);
            // Without an objective in slot 1 the defaults stay: an empty title, which is then not
            // drawn, and "—" for the balance.
            if (sidebar == null) return data;
            for (class_267 score : scoreboard.method_1184(sidebar)) {
                String name = score.method_1129();
                // Each line is built from the entry name wrapped by its team via
                // class_268.method_1142, and then passed through class_124.method_539 before it is
                // split.
                String line = class_124.method_539(class_268.method_1142(
                    scoreboard.method_1164(name), new class_2585(name)).getString());
                // Splitting happens at the first colon, so values that contain colons keep them.
                // E.g. "» Баланс: 1 200" gives label "» Баланс" and value "1 200".
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String value = line.substring(colon + 1).trim();
                String label = line.substring(0, colon).trim();
                // endsWith lets text stand before the label; when several lines match, the last
                // one read wins.
                if (label.endsWith("Ваш титул")) data.title = value;
                if (label.endsWith("Баланс")) data.balance = value;
            }
            return data;
        }
    }
}
