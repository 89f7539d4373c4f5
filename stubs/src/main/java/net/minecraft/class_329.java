// Stand-in for Minecraft 1.16.5 (intermediary names): InGameHud. render keeps the game's order:
// hotbar, crosshair, boss bars, status bars, mount health, experience or jump bar, held item name,
// status effects, debug HUD (F3), overlay message, titles, scoreboard sidebar, chat, player list
// (while its key is held). The parts draw the game's textures and texts in simplified form.
package net.minecraft;

import java.util.UUID;

public class class_329 extends class_332 {
    private static final class_2960 field_2028 = new class_2960("textures/gui/widgets.png");
    private final class_310 field_2035;
    private final class_338 field_2021;
    private final class_355 field_2015;
    private final class_337 field_2030;
    private final class_340 field_2026;
    private int field_2042;
    private class_2561 field_2018;
    private int field_2041;
    private class_2561 field_2016;
    private class_2561 field_2039;
    private int field_2023;
    private int field_2037 = 10, field_2017 = 70, field_2036 = 20;
    private int field_2040;
    private class_1799 field_2031 = class_1799.field_8037;
    private int field_2011, field_2029;

    public class_329(class_310 client) {
        this.field_2035 = client;
        this.field_2021 = new class_338(client);
        this.field_2015 = new class_355(client);
        this.field_2030 = new class_337(client);
        this.field_2026 = new class_340(client);
    }

    public void method_1753(class_4587 matrices, float tickDelta) {
        // The game's HUD reads the player throughout; the stand-in draws none while the client has lost it.
        if (field_2035.field_1724 == null) return;
        field_2011 = field_2035.method_22683().method_4486();
        field_2029 = field_2035.method_22683().method_4502();
        class_327 font = field_2035.field_1772;
        boolean hidden = field_2035.field_1690.field_1842;
        boolean spectator = field_2035.field_1761 != null && field_2035.field_1761.method_2920() == class_1934.field_9219;
        if (!spectator && !hidden) method_1759(tickDelta, matrices);
        if (!hidden) {
            field_2035.method_1531().method_22813(field_22737);
            method_1736(matrices);
            field_2030.method_1796(matrices);
            field_2035.method_1531().method_22813(field_22737);
            if (field_2035.field_1761 != null && field_2035.field_1761.method_2908()) method_1760(matrices);
            method_1741(matrices);
            // Always the experience bar; the game draws the mount jump bar instead while the
            // player rides a mount that jumps.
            if (field_2035.field_1761 != null && field_2035.field_1761.method_2913()) method_1754(matrices, field_2011 / 2 - 91);
            if (field_2035.field_1690.field_1905 && !spectator) method_1749(matrices);
        }
        method_1765(matrices);
        if (field_2035.field_1690.field_1866) field_2026.method_1846(matrices);
        if (!hidden) {
            if (field_2018 != null && field_2041 > 0) {
                font.method_30883(matrices, field_2018, field_2011 / 2f - font.method_27525(field_2018) / 2f, field_2029 - 72, -1);
            }
            if (field_2016 != null && field_2023 > 0) {
                font.method_30881(matrices, field_2016, field_2011 / 2f - font.method_27525(field_2016) * 2f, field_2029 / 2f - 40, -1);
                if (field_2039 != null) {
                    font.method_30881(matrices, field_2039, field_2011 / 2f - font.method_27525(field_2039), field_2029 / 2f + 10, -1);
                }
            }
            class_269 scoreboard = field_2035.field_1687.method_8428();
            // Only slot 1; the game first tries the slot for the player's team colour and falls
            // back to slot 1.
            class_266 sidebar = scoreboard.method_1189(1);
            if (sidebar != null) method_1757(matrices, sidebar);
            field_2021.method_1805(matrices, field_2042);
            class_266 list = scoreboard.method_1189(0);
            // Shown whenever the key is held; in singleplayer the game also needs more than one
            // listed player or a list objective.
            if (field_2035.field_1690.field_1907.method_1434()) {
                field_2015.method_1921(true);
                field_2015.method_1919(matrices, field_2011, scoreboard, list);
            } else {
                field_2015.method_1921(false);
            }
        }
        // Fabric API's HUD callback: Simple Voice Chat's icon.
        de.maxhenkel.voicechat.voice.client.ClientManager.onRenderHUD(matrices, tickDelta);
    }

    public void method_1748() {
        if (field_2041 > 0) field_2041--;
        if (field_2023 > 0 && --field_2023 <= 0) {
            field_2016 = null;
            field_2039 = null;
        }
        field_2042++;
        if (field_2035.field_1724 != null) {
            class_1661 inventory = field_2035.field_1724.field_7514;
            class_1799 held = inventory.field_7547.get(inventory.field_7545);
            if (held.method_7960()) field_2040 = 0;
            else if (held != field_2031) field_2040 = 40;
            else if (field_2040 > 0) field_2040--;
            field_2031 = held;
        }
    }

    public class_338 method_1743() { return field_2021; }
    public int method_1738() { return field_2042; }
    public class_337 method_1740() { return field_2030; }
    public class_355 method_1750() { return field_2015; }

    public void method_1736(class_4587 matrices) {
        if (!field_2035.field_1690.method_31044().method_31034()) return;
        method_25302(matrices, (field_2011 - 15) / 2, (field_2029 - 15) / 2, 0, 0, 15, 15);
    }

    public void method_1741(class_4587 matrices) {
        if (!(field_2035.field_1724.method_5854() instanceof class_1309 mount)) return;
        // Draws only empty containers for the mount's maximum health; the game fills them from its
        // current health.
        int hearts = (int) Math.ceil(mount.method_6063() / 2);
        for (int i = 0; i < hearts; i++) method_25302(matrices, field_2011 / 2 + 82 - i % 10 * 8, field_2029 - 39 - i / 10 * 10, 52, 9, 9, 9);
    }

    public void method_1749(class_4587 matrices) {
        if (field_2040 <= 0 || field_2031.method_7960()) return;
        class_2561 name = field_2031.method_7964();
        class_327 font = field_2035.field_1772;
        // Always 59 px above the bottom and without fade; the game moves it 14 px lower when no
        // status bars are shown and fades it out.
        font.method_30881(matrices, name, (field_2011 - font.method_27525(name)) / 2f, field_2029 - 59, 16777215);
    }

    public void method_1752(class_4587 matrices, int x) {
        field_2035.method_1531().method_22813(field_22737);
        method_25302(matrices, x, field_2029 - 29, 0, 84, 182, 5);
    }

    public void method_1754(class_4587 matrices, int x) {
        field_2035.method_1531().method_22813(field_22737);
        class_746 player = field_2035.field_1724;
        method_25302(matrices, x, field_2029 - 29, 0, 64, 182, 5);
        int filled = (int) (player.field_7510 * 183.0F);
        if (filled > 0) method_25302(matrices, x, field_2029 - 29, 0, 69, filled, 5);
        if (player.field_7520 > 0) {
            String level = "" + player.field_7520;
            class_327 font = field_2035.field_1772;
            font.method_1729(matrices, level, (field_2011 - font.method_1727(level)) / 2f, field_2029 - 35, 8453920);
        }
    }

    public void method_1755(class_2556 type, class_2561 message, UUID sender) {
        if (type == class_2556.field_11733) {
            method_1758(message, false);
            return;
        }
        field_2021.method_1812(message);
        class_333.field_2054.method_1794(type, message, sender);
    }

    public void method_1757(class_4587 matrices, class_266 objective) {
        class_269 scoreboard = objective.method_1117();
        java.util.List<class_267> scores = new java.util.ArrayList<>(scoreboard.method_1184(objective));
        scores.removeIf(s -> s.method_1129() == null || s.method_1129().startsWith("#"));
        if (scores.size() > 15) scores = scores.subList(scores.size() - 15, scores.size());
        class_327 font = field_2035.field_1772;
        class_2561 title = objective.method_1114();
        int titleWidth = font.method_27525(title);
        int width = titleWidth;
        int colon = font.method_1727(": ");
        java.util.List<class_2561> names = new java.util.ArrayList<>();
        for (class_267 score : scores) {
            class_2561 name = class_268.method_1142(scoreboard.method_1164(score.method_1129()), new class_2585(score.method_1129()));
            names.add(name);
            width = Math.max(width, font.method_27525(name) + colon + font.method_1727(Integer.toString(score.method_1126())));
        }
        int bottom = field_2029 / 2 + scores.size() * 9 / 3;
        int left = field_2011 - width - 3;
        int right = field_2011 - 3 + 2;
        for (int i = 0; i < scores.size(); i++) {
            int y = bottom - (i + 1) * 9;
            String points = class_124.field_1061 + "" + scores.get(i).method_1126();
            method_25294(matrices, left - 2, y, right, y + 9, 1275068416);
            font.method_30883(matrices, names.get(i), left, y, 553648127);
            font.method_1729(matrices, points, right - font.method_1727(points), y, 553648127);
            if (i == scores.size() - 1) {
                method_25294(matrices, left - 2, y - 10, right, y - 1, 1711276032);
                method_25294(matrices, left - 2, y - 1, right, y, 1275068416);
                font.method_30883(matrices, title, left + width / 2f - titleWidth / 2f, y - 9, 553648127);
            }
        }
    }

    public void method_1758(class_2561 message, boolean tinted) {
        this.field_2018 = message;
        this.field_2041 = 60;
    }

    public void method_1759(float tickDelta, class_4587 matrices) {
        class_746 player = field_2035.field_1724;
        field_2035.method_1531().method_22813(field_2028);
        class_1799 offhand = player.field_7514.field_7544.get(0);
        int center = field_2011 / 2;
        method_25302(matrices, center - 91, field_2029 - 22, 0, 0, 182, 22);
        // Offhand slot and attack indicator sit where the game puts them for a right main arm; the
        // game mirrors them for a left one.
        method_25302(matrices, center - 91 - 1 + player.field_7514.field_7545 * 20, field_2029 - 22 - 1, 0, 22, 24, 22);
        if (!offhand.method_7960()) method_25302(matrices, center - 91 - 29, field_2029 - 23, 24, 22, 29, 24);
        for (int i = 0; i < 9; i++) {
            method_1762(center - 90 + i * 20 + 2, field_2029 - 16 - 3, tickDelta, player, player.field_7514.field_7547.get(i));
        }
        if (!offhand.method_7960()) method_1762(center - 91 - 26, field_2029 - 16 - 3, tickDelta, player, offhand);
        if (field_2035.field_1690.field_1895 == class_4061.field_18153) {
            float progress = player.method_7261(0.0F);
            if (progress < 1.0F) {
                field_2035.method_1531().method_22813(field_22737);
                int filled = (int) (progress * 19.0F);
                method_25302(matrices, center + 91 + 6, field_2029 - 20, 0, 94, 18, 18);
                method_25302(matrices, center + 91 + 6, field_2029 - 20 + 18 - filled, 18, 112 - filled, 18, filled);
            }
        }
    }

    private void method_1762(int x, int y, float tickDelta, class_1657 player, class_1799 stack) {
        if (stack.method_7960()) return;
        field_2035.method_1480().method_27951(player, stack, x, y);
        field_2035.method_1480().method_4025(field_2035.field_1772, stack, x, y);
    }

    public void method_1760(class_4587 matrices) {
        class_746 player = field_2035.field_1724;
        int left = field_2011 / 2 - 91, right = field_2011 / 2 + 91, y = field_2029 - 39;
        int health = (int) Math.ceil(player.method_6032());
        for (int i = 0; i < (int) Math.ceil(player.method_6063() / 2); i++) {
            method_25302(matrices, left + i * 8, y, 16, 0, 9, 9);
            if (i * 2 + 1 < health) method_25302(matrices, left + i * 8, y, 52, 0, 9, 9);
            else if (i * 2 + 1 == health) method_25302(matrices, left + i * 8, y, 61, 0, 9, 9);
        }
        int armor = player.method_6096();
        for (int i = 0; armor > 0 && i < 10; i++) {
            method_25302(matrices, left + i * 8, y - 10, i * 2 + 1 < armor ? 34 : i * 2 + 1 == armor ? 25 : 16, 9, 9, 9);
        }
        // Drawn while riding too; the game leaves the food row out while the player rides a mount
        // with hearts.
        int food = player.method_7344().method_7586();
        for (int i = 0; i < 10; i++) {
            method_25302(matrices, right - i * 8 - 9, y, 16, 27, 9, 9);
            if (i * 2 + 1 < food) method_25302(matrices, right - i * 8 - 9, y, 52, 27, 9, 9);
            else if (i * 2 + 1 == food) method_25302(matrices, right - i * 8 - 9, y, 61, 27, 9, 9);
        }
    }

    public void method_1763(class_2561 title, class_2561 subtitle, int fadeIn, int stay, int fadeOut) {
        if (title == null && subtitle == null && fadeIn >= 0 && stay >= 0 && fadeOut >= 0) {
            field_2037 = fadeIn;
            field_2017 = stay;
            field_2036 = fadeOut;
            if (field_2023 > 0) field_2023 = fadeIn + stay + fadeOut;
        } else if (title != null) {
            field_2016 = title;
            field_2023 = field_2037 + field_2017 + field_2036;
        } else {
            field_2039 = subtitle;
        }
    }

    public void method_1765(class_4587 matrices) {
        int i = 0;
        for (class_1293 effect : field_2035.field_1724.method_6026()) {
            if (!effect.method_5592()) continue;
            // Only the frame, all in one row; the game puts harmful effects in a second row 26 px
            // lower and draws each effect's sprite in its frame.
            method_25302(matrices, field_2011 - 25 * ++i, 1, 141, 166, 24, 24);
        }
    }
}
