/*
 * Draws the player profile overlay on the pause screen, called each frame through draw. draw reads
 * the balance from the sidebar scoreboard via ProfileData and a network player count from a
 * background HTTP poll cached in a volatile field. It then lays out stat cards, the player model
 * and name, optional armour and statistic side panels, and a hotbar. equipmentAt repeats draw's
 * panel geometry to hit-test the armour cards, so the two must change together.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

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

/**
 * Профиль игрока на экране паузы: стат-карты (пинг, сессия, онлайн сети,
 * баланс), модель игрока, карточки брони и статистики и хотбар.
 * Плотность задаётся -Dimpactgrief.pauseDensity (0..2).
 */
public final class PauseProfile {
    // 0 — без боковых карточек; 1 и 2 — с ними на экранах от 380×235, 2 — крупнее модель.
    private static final int DENSITY = Math.max(0, Math.min(2,
            Integer.getInteger("quavavio.pauseDensity", 1)));
    /** Время следующего опроса онлайна сети: не чаще раза в 30 с, даже при ошибке. */
    private static long nextOnlinePoll;

    /**
     * Not instantiable; everything here is static.
     */
    private PauseProfile() {
    }

    /**
     * Last known count, or a dash. It is written by the background task and read on the drawing
     * thread, hence volatile.
     */
    private static volatile String networkOnline = "—";

    /**
     * Always returns the cached value at once. A finished poll shows up on a later call. The
     * deadline moves before the task starts, so frames in between never queue extra requests.
     */
    static String networkOnline() {
        long now = System.currentTimeMillis();
        if (now >= nextOnlinePoll) {
            nextOnlinePoll = now + 30_000;
            CompletableFuture.runAsync(() -> {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL("https://network.example/api/status").openConnection();
                    // Three-second connect and read limits stop a stalled request from hanging the
                    // pool thread; redirects are not followed.
                    c.setConnectTimeout(3000);
                    c.setReadTimeout(3000);
                    c.setInstanceFollowRedirects(false);
                    try (BufferedReader r = new BufferedReader(new InputStreamReader(
                            c.getInputStream(), StandardCharsets.UTF_8))) {
                        // Expects a JSON object with players.online as an integer. Any failure
                        // sets the dash again, while a negative count keeps the previous value.
                        int online = new JsonParser().parse(r)
                                .getAsJsonObject().getAsJsonObject("players").get("online").getAsInt();
                        if (online >= 0) networkOnline = Integer.toString(online);
                    }
                } catch (Exception ignored) {
                    networkOnline = "—";
                } finally {
                    if (c != null) c.disconnect();
                }
            });
        }
        return networkOnline;
    }

    public static void draw(class_4587 matrices, class_310 client, int width, int height, int mouseX, int mouseY, long swing) {
        class_746 player = client.field_1724;
        // Nothing is drawn without both a player and a world.
        if (player == null || client.field_1687 == null) {
            return;
        }
        ProfileData profile = ProfileData.read(client.field_1687.method_8428());
        class_640 playerInfo = client.method_1562() == null ? null : client.method_1562().method_2871(player.method_5667());
        // A negative or unknown latency shows a dash; 42 becomes "42 мс".
        String ping = playerInfo == null || playerInfo.method_2959() < 0 ? "—" : playerInfo.method_2959() + " мс";
        // С боковыми карточками баланс уходит в статистику, и верхних карт три.
        boolean full = DENSITY != 0 && width >= 380 && height >= 235;
        int cards = full ? 3 : 4;
        // Capped at 82. A 300-wide non-full screen gives (300−12−24)/4 = 66. Cards sit at 8, 14+w,
        // 20+2w and 26+3w, leaving 6-pixel gaps.
        int cardWidth = Math.min(82, (width - 12 - 6 * cards) / cards);
        metric(matrices, 8, 11, cardWidth, "Пинг", ping);
        metric(matrices, 14 + cardWidth, 11, cardWidth, "В игре", Branding.sessionTime());
        metric(matrices, 20 + cardWidth * 2, 11, cardWidth, cards == 4 ? "Онлайн" : "Онлайн сети", networkOnline());
        if (!full) {
            metric(matrices, 26 + cardWidth * 3, 11, cardWidth, "Баланс", profile.balance);
        }

        int kx = width / 2;
        // The model's feet sit at 65% of the height, at least 120. A height of 300 gives 195 and a
        // scale of (195−70)/2 = 62, clamped to 12–67 (12–85 at density 2).
        int feet = Math.max(120, Math.round(height * 0.65f));
        int scale = Math.max(12, Math.min(DENSITY == 2 ? 85 : 67, (feet - 70) / 2));
        // Имя над моделью: ник из таба, если он влезает, иначе имя аккаунта.
        int nameBottom = Math.max(46, feet - Math.round(scale * 1.96f) - 13);
        class_2561 shown = playerInfo == null ? null : playerInfo.method_2971();
        // A tab name containing this text is discarded, so the account name is shown instead.
        if (shown != null && shown.getString().contains("Карманный богач")) {
            shown = null;
        }
        if (shown != null && client.field_1772.method_27525(shown) < width - 24) {
            client.field_1772.method_30883(matrices, shown,
                    (width - client.field_1772.method_27525(shown)) / 2f, nameBottom, 0xFFFFFFFF);
        } else {
            UiFont.drawCentered(matrices, client.method_1548().method_1676(), kx, nameBottom,
                    11, 2, 0xFFF5F2FF, false);
        }

        if (feet > 115) {
            // A shadow under the feet, as wide as the model scale.
            UiDraw.rounded(matrices, kx - scale / 2f, feet - 5, scale, 9, 4, 0x66000000);

            // На время отрисовки модели подставляем фазу взмаха руки.
            float t = (System.nanoTime() - swing) / 215_000_000f;
            float p = swing != 0 && t >= 0 && t < 1 ? t : 0f;
            // The real values are restored in finally, so a rendering failure cannot leave the
            // player's live state altered.
            float oldP = player.field_6251, oldT = player.field_6229;
            try {
                player.field_6251 = p;
                player.field_6229 = p;
                RenderSystem.pushMatrix();
                // Moves the model forward in depth so it draws over the earlier card layers.
                RenderSystem.translatef(0, 0, 250);
                class_490.method_2486(kx, feet, scale,
                        (kx - mouseX) * 0.45f, (nameBottom + 19 - mouseY) * 0.45f, player);
                RenderSystem.popMatrix();
            } finally {
                player.field_6251 = oldP;
                player.field_6229 = oldT;
            }
        }

        if (full) {
            // Half the width left beside the model, capped at 140. Width 500 with scale 62 gives
            // (500−124−30)/2 = 173 → 140.
            int panel = Math.min(140, (width - Math.max(98, scale * 2) - 30) / 2);
            // Centres four rows spaced 29 apart (115 total), kept between 90 and height−143.
            // Height 300 gives 92.
            int top = Math.max(90, Math.min(height - 143, (height - 115) / 2));
            for (int i = 0; i < 4; i++) {
                // Armour list entries are shown in reverse index order, entry 3 on top.
                equipment(matrices, client, player.field_7514.field_7548.get(3 - i), 10, top + i * 29, panel);
            }
            int right = width - panel - 10;
            statistic(matrices, right, top, panel, "Здоровье", Math.round(player.method_6032()) + " / " + Math.round(player.method_6063()));
            statistic(matrices, right, top + 29, panel, "Броня", Integer.toString(player.method_6096()));
            statistic(matrices, right, top + 58, panel, "Голод", player.method_7344().method_7586() + " / 20");
            statistic(matrices, right, top + 87, panel, "Баланс", profile.balance);
        }

        hotbar(matrices, client, player, width, height);
    }

    /** Предмет под курсором в карточках брони; пустой стек, если карточек нет
     *  или курсор не над предметом. */
    public static class_1799 equipmentAt(class_746 player, int width, int height, int mouseX, int mouseY) {
        // Та же раскладка и условие, что при отрисовке в draw.
        if (player == null || DENSITY == 0 || width < 380 || height < 235) return class_1799.field_8037;
        int feet = Math.max(120, Math.round(height * 0.65f));
        int scale = Math.max(12, Math.min(DENSITY == 2 ? 85 : 67, (feet - 70) / 2));
        int panel = Math.min(140, (width - Math.max(98, scale * 2) - 30) / 2);
        int top = Math.max(90, Math.min(height - 143, (height - 115) / 2));
        if (mouseX < 10 || mouseX >= 10 + panel || mouseY < top) {
            return class_1799.field_8037;
        }
        // Rows are 29 apart but cards are 25 high, so the gaps return an empty stack. top+60 gives
        // row 2 (remainder 2), while top+55 falls in a gap (remainder 26).
        int slot = (mouseY - top) / 29;
        return slot < 4 && (mouseY - top) % 29 < 25
                ? player.field_7514.field_7548.get(3 - slot) : class_1799.field_8037;
    }

    private static void metric(class_4587 matrices, int x, int y, int width, String label, String value) {
        UiDraw.card(matrices, x, y, width, 32, 7, 0xBF130F22);
        UiFont.draw(matrices, label, x + 6, y + 3, 8, 1, 0xFFC9C4DC, false);
        // The value is trimmed to the card's inner width so long text cannot overflow.
        UiFont.draw(matrices, UiFont.trim(value, width - 12, 12, 3), x + 6, y + 14, 12, 3, 0xFFF5F2FF, false);
    }

    private static void statistic(class_4587 matrices, int x, int y, int width, String label, String value) {
        UiDraw.card(matrices, x, y, width, 24, 6, 0xBF130F22);
        UiFont.draw(matrices, label, x + 7, y + 6, 9, 1, 0xFFC9C4DC, false);
        // The value is right-aligned and may use only the width the label leaves, minus 22 pixels
        // of padding.
        float availableValue = width - UiFont.width(label, 9, 1) - 22;
        String fittedValue = UiFont.trim(value, availableValue, 10, 2);
        UiFont.draw(matrices, fittedValue, x + width - 7 - UiFont.width(fittedValue, 10, 2),
                y + 6, 10, 2, 0xFFF5F2FF, false);
    }

    private static void equipment(class_4587 matrices, class_310 client, class_1799 stack, int x, int y, int width) {
        UiDraw.card(matrices, x, y, width, 25, 6, 0xBF130F22);
        if (stack.method_7960()) {
            UiFont.draw(matrices, "Пустой слот", x + 8, y + 5, 9, 0, 0xFF9690B0, false);
            return;
        }
        client.method_1480().method_4023(stack, x + 4, y + 4);
        UiFont.draw(matrices, UiFont.trim(stack.method_7964().getString(), width - 28, 9, 1),
                x + 23, y + 2, 9, 1, 0xFFF5F2FF, false);
        // Показываем только первое зачарование.
        Map<class_1887, Integer> enchantments = class_1890.method_8222(stack);
        for (Map.Entry<class_1887, Integer> enchantment : enchantments.entrySet()) {
            String label = enchantment.getKey().method_8179(enchantment.getValue()).getString();
            UiFont.draw(matrices, UiFont.trim(label, width - 28, 8, 0), x + 23, y + 13, 8, 0, 0xFFBA9BF0, false);
            break;
        }
    }

    private static void hotbar(class_4587 matrices, class_310 client, class_746 player, int width, int height) {
        // Nine cells of at most 25 pixels. A width of 200 gives (200−18)/9 = 20, centred by left.
        int cell = Math.min(25, (width - 18) / 9);
        int left = (width - cell * 9) / 2;
        int top = height - 52;
        UiDraw.card(matrices, left - 4, top - 3, cell * 9 + 8, 26, 8, 0xBF130F22);
        for (int slot = 0; slot < 9; slot++) {
            int x = left + slot * cell;
            boolean selected = slot == player.field_7514.field_7545;
            UiDraw.rounded(matrices, x, top, cell - 2, 21, 5, selected ? 0xFF8F5BFF : 0x8A18132B);
            if (selected) {
                // The selected slot becomes a violet border by drawing a darker rounded box one
                // pixel inside it.
                UiDraw.rounded(matrices, x + 1, top + 1, cell - 4, 19, 4, 0xFF35234D);
            }
            class_1799 stack = player.field_7514.field_7547.get(slot);
            if (!stack.method_7960()) {
                // The 18-pixel item is centred in its cell; both item-renderer calls use the same
                // point so their layers line up.
                int item = x + (cell - 18) / 2;
                client.method_1480().method_4023(stack, item, top + 2);
                client.method_1480().method_4025(client.field_1772, stack, item, top + 2);
            }
        }
        // Название предмета в руке под хотбаром.
        class_1799 held = player.method_6047();
        if (!held.method_7960()) {
            UiFont.drawCentered(matrices, UiFont.trim(held.method_7964().getString(), width - 20, 8, 1),
                    width / 2f, height - 27, 8, 1, 0xFFC9C4DC, false);
        }
    }

    private static final class ProfileData {
        String balance = "—";

        /**
         * Starts with a dash for the balance and returns it unchanged when display slot 1 has no
         * objective.
         */
        static ProfileData read(class_269 scoreboard) {
            ProfileData data = new ProfileData();
            class_266 sidebar = scoreboard.method_1189(1);
            if (sidebar == null) {
                return data;
            }
            for (class_267 score : scoreboard.method_1184(sidebar)) {
                String holder = score.method_1129();
                class_268 team = scoreboard.method_1164(holder);
                // Rebuilds each line as displayed, with the holder decorated by its team, then
                // strips formatting. The text is split at the first colon, so "Баланс: 1 250"
                // yields "1 250". Lines without a colon are skipped, and a later matching line
                // overrides an earlier one.
                String line = class_124.method_539(class_268.method_1142(team, new class_2585(holder)).getString());
                int separator = line.indexOf(':');
                if (separator < 0) {
                    continue;
                }
                String value = line.substring(separator + 1).trim();
                String label = line.substring(0, separator).trim();
                if (label.endsWith("Баланс")) {
                    data.balance = value;
                }
            }
            return data;
        }
    }
}
