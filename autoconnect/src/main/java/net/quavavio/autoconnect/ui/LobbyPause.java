/*
 * Paints the pause-screen backdrop: shaded overlays, a ping/online/session row, a timed event
 * panel, the player model with a nameplate, and armour slots with a held-item pill. render runs
 * these in order and skips the model under 330 px and the slots under 420 px width, returning
 * whichever item stack the mouse is over. The reveal timing in enter starts from open, so open
 * must run when the screen appears. Several labels come from the scoreboard sidebar through
 * sidebar, which reads text of the form label: value.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import net.quavavio.autoconnect.Branding;
import net.minecraft.class_124;
import net.minecraft.class_1799;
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
 * Pause screen backdrop: a shaded overlay, the player model with armour slots,
 * a stat row and an event panel.
 */
public final class LobbyPause {

    /** Reference clock for the staggered reveal. */
    private static long openedAt;

    private LobbyPause() {}

    public static void open() {
        openedAt = System.nanoTime();
    }

    /** 0..1 staggered reveal; {@code phase} values count 35 ms apart. */
    static float enter(int phase) {
        // Example: phase 2, 100 ms after open gives t=30, p≈0.115 and an ease-out cubic result of
        // about 0.31; each phase finishes 260 ms after its own delay.
        float t = ((System.nanoTime() - openedAt) / 1_000_000f) - phase * 35f;
        float p = Math.max(0f, Math.min(1f, t / 260f));
        return 1f - (1f - p) * (1f - p) * (1f - p);
    }

    /** Fade a colour's alpha by a 0..1 factor without touching its hue. */
    static int alpha(int argb, float factor) {
        int a = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, factor)));
        // Alpha never drops below 4; e.g. 0xEB at factor 0.5 rounds to 118, and factor 0 gives 4.
        return (Math.max(4, a) << 24) | (argb & 0xFFFFFF);
    }

    /** Draws the backdrop, stat row, player and armour; returns the hovered item stack or empty. */
    public static class_1799 render(class_4587 matrices, class_310 client,
                                    int width, int height, int mouseX, int mouseY, long swingAt) {
        UiDraw.rect(matrices, 0, 0, width, height, 0xA4090513);
        // Left 52% darkens from alpha 0xE6 at the edge to clear near the model's centre line; the
        // right 30% fades the other way.
        shade(matrices, 0, Math.round(width * 0.52f), height, 0xE6, 0x00);
        shade(matrices, width - Math.round(width * 0.30f), width, height, 0x00, 0xC8);
        UiDraw.verticalGradient(matrices, 0, height * 0.70f, width, height, 0x080412, 0xD0080412);
        // Example: width 440 gives 20 px padding; widths under 220 keep the floor of 10.
        int pad = Math.max(10, width / 22);
        enter(0);
        class_746 player = client.field_1724;
        // Without a player or world there is nothing to read, so only the backdrop is drawn.
        if (player == null || client.field_1687 == null) return class_1799.field_8037;

        class_640 entry = client.method_1562() == null ? null
                : client.method_1562().method_2871(player.method_5667());
        // A missing entry or negative latency shows a dash instead of a number.
        String ping = entry != null && entry.method_2959() >= 0
                ? entry.method_2959() + " мс" : "—";
        UiFont.draw(matrices, "● " + ping + "    " + online(client.field_1687.method_8428())
                + " в сети    " + Branding.sessionTime() + " в игре",
                pad, height - 14, 9, 1, 0xFFC9BCE8, true);
        event(matrices, client, width, height, pad);

        if (width >= 330) hero(matrices, client, player, width, height, mouseX, mouseY, swingAt);
        return width >= 420
                ? armor(matrices, client, player, width, height, mouseX, mouseY)
                : class_1799.field_8037;
    }

    private static void hero(class_4587 matrices, class_310 client, class_746 player,
                             int width, int height, int mouseX, int mouseY, long swingAt) {
        float in = enter(2);
        int center = Math.round(width * 0.52f);
        int feet = Math.round(height * 0.82f);
        // Example: height 300 and width 600 give min(99, 90)=90.
        int scale = Math.max(20, Math.min(Math.round(height * 0.33f), Math.round(width * 0.15f)));
        float elapsed = (System.nanoTime() - swingAt) / 215_000_000f;
        // Swing progress runs 0..1 over 215 ms after swingAt; zero or any time outside that window
        // means no swing.
        float swing = swingAt != 0 && elapsed >= 0 && elapsed < 1 ? elapsed : 0f;
        // The live player's fields are overwritten only for the draw and restored in finally, so
        // the entity is left as it was even if drawing throws.
        float previous = player.field_6251;
        float previousFrame = player.field_6229;
        try {
            player.field_6251 = swing;
            player.field_6229 = swing;
            RenderSystem.pushMatrix();
            RenderSystem.translatef(0, 0, 250);
            // The model rises 30 px into place as in reaches 1; look angles follow the mouse
            // relative to the centre and head height, damped by 0.35.
            class_490.method_2486(center, feet + Math.round((1f - in) * 30), scale,
                    (center - mouseX) * 0.35f, (feet - scale * 1.6f - mouseY) * 0.35f, player);
            RenderSystem.popMatrix();
        } finally {
            player.field_6251 = previous;
            player.field_6229 = previousFrame;
        }
        // Placed above the head, clamped to at least y=6.
        nameplate(matrices, client, center, Math.max(6, feet - Math.round(scale * 2.05f) - 18), in);
    }

    private static void nameplate(class_4587 matrices, class_310 client, int center, int y, float in) {
        class_269 board = client.field_1687.method_8428();
        StringBuilder line = new StringBuilder();
        String subscription = sidebar(board, "Подписка");
        // The subscription value is shown only if it holds a character at or above U+E000, where
        // the Private Use Area starts.
        if (subscription != null && subscription.chars().anyMatch(c -> c >= 0xE000)) {
            line.append(subscription).append("  ");
        }
        String rank = sidebar(board, "Статус");
        if (rank != null && !rank.isEmpty()) line.append(rank).append("  ");
        line.append(client.method_1548().method_1676());
        String text = line.toString();
        int wide = client.field_1772.method_1727(text);
        float x = center - wide / 2f;
        // The wider translucent rectangle forms a one-pixel border around the darker fill drawn
        // next.
        UiDraw.rounded(matrices, x - 8, y - 5, wide + 16, 19, 7, alpha(0x38FFFFFF, in));
        UiDraw.rounded(matrices, x - 7, y - 4, wide + 14, 17, 6, alpha(0xD818102E, in));
        client.field_1772.method_1720(matrices, text, x, y, alpha(0xFFFFFFFF, in));
    }

    /** Armour slots around the player and the held item; returns the hovered non-empty stack. */
    private static class_1799 armor(class_4587 matrices, class_310 client, class_746 player,
                                    int width, int height, int mouseX, int mouseY) {
        int center = Math.round(width * 0.52f);
        int feet = Math.round(height * 0.82f);
        // Same geometry as hero, so the slots line up with the model.
        int scale = Math.max(20, Math.min(Math.round(height * 0.33f), Math.round(width * 0.15f)));
        int size = Math.max(24, Math.min(38, scale / 2 + 4));
        // Example: scale 90 gives size 38 and reach max(95, 50)=95.
        int reach = Math.max(Math.round(scale * 1.05f), size + 12);
        int upper = feet - Math.round(scale * 1.38f);
        int lower = feet - Math.round(scale * 0.55f);
        String[] names = {"Шлем", "Нагрудник", "Поножи", "Ботинки"};
        class_1799 hovered = class_1799.field_8037;
        for (int i = 0; i < 4; i++) {
            float in = enter(3 + i);
            // Index 3-i pairs names[i] with slot 3-i; even i go left, odd right, and i<2 sit on
            // the upper row.
            class_1799 stack = player.field_7514.field_7548.get(3 - i);
            int cx = center + (i % 2 == 0 ? -reach : reach);
            int cy = (i < 2 ? upper : lower) + Math.round((1f - in) * 12);
            int x = cx - size / 2;
            int y = cy - size / 2;
            boolean worn = !stack.method_7960();
            // Breaking means under 10% durability left: max 100 with damage 95 gives 50 < 100.
            boolean breaking = worn && stack.method_7963()
                    && (stack.method_7936() - stack.method_7919()) * 10 < stack.method_7936();
            boolean blink = breaking && System.currentTimeMillis() / 350 % 2 == 0;
            if (breaking) {
                UiDraw.rounded(matrices, x - 4, y - 4, size + 8, size + 8, size / 2f + 4,
                        alpha(blink ? 0x90FF3355 : 0x30FF3355, in));
            }
            // Circular hit test: within radius size/2 of the slot centre, and only for worn slots.
            boolean over = worn && (mouseX - cx) * (mouseX - cx) + (mouseY - cy) * (mouseY - cy) <= size * size / 4;
            UiDraw.rounded(matrices, x - 1, y - 1, size + 2, size + 2, size / 2f + 1,
                    alpha(over ? 0xFFFFFFFF : blink ? 0xFFFF3355
                            : worn ? 0xFFA77BFF : 0x50FFFFFF, in));
            UiDraw.rounded(matrices, x, y, size, size, size / 2f, alpha(0xE018102E, in));
            if (worn) {
                // Scales the 16 px item to size-12; size 38 gives 1.625, about 26 px, then the
                // translation centres it.
                float zoom = (size - 12) / 16f;
                RenderSystem.pushMatrix();
                RenderSystem.translatef(cx - 8 * zoom, cy - 8 * zoom, 0);
                RenderSystem.scalef(zoom, zoom, 1f);
                client.method_1480().method_4023(stack, 0, 0);
                RenderSystem.popMatrix();
                if (over) hovered = stack;
            }
            String under = names[i];
            int colour = worn ? 0xFFD9D0F5 : 0x80D9D0F5;
            if (worn && stack.method_7963()) {
                // Integer percent left, coloured green above 50, yellow above 20, red otherwise.
                int rest = Math.max(0, (stack.method_7936() - stack.method_7919()) * 100 / stack.method_7936());
                under = rest + "%";
                colour = rest > 50 ? 0xFF8FF0BF : rest > 20 ? 0xFFFFD36B : 0xFFFF7A93;
            }
            client.field_1772.method_1720(matrices, under,
                    cx - client.field_1772.method_1727(under) / 2f, y + size + 4, alpha(colour, in));
        }
        class_1799 held = player.method_6047();
        int hx = center - 115;
        // The pill sits just below the feet but stays at least 22 px above the bottom edge.
        int hy = Math.min(height - 22, feet + 8);
        boolean onHeld = !held.method_7960() && mouseX >= hx && mouseX < hx + 56
                && mouseY >= hy && mouseY < hy + 18;
        UiDraw.rounded(matrices, hx, hy, 56, 18, 9, onHeld ? 0xFFA77BFF : 0xFF8A3FE4);
        if (held.method_7960()) {
            client.field_1772.method_1720(matrices, "ПУСТО",
                    hx + 28 - client.field_1772.method_1727("ПУСТО") / 2f, hy + 5, 0xFFD9D0F5);
        } else {
            client.method_1480().method_4023(held, hx + 20, hy + 1);
            client.method_1480().method_4025(client.field_1772, held, hx + 20, hy + 1);
            // Assigned after the armour loop, so the held item wins if both match.
            if (onHeld) hovered = held;
        }
        return hovered;
    }

    /** Compact time-left phrase for the event panel. */
    private static String left(long millis) {
        // Example: 90,061,000 ms is 1501 minutes, giving "1 д 1 ч"; negative input reads as 0
        // minutes.
        long minutes = Math.max(0, millis / 60_000L);
        long days = minutes / 1440;
        long hours = (minutes / 60) % 24;
        return days > 0 ? days + " д " + hours + " ч"
                : hours > 0 ? hours + " ч " + (minutes % 60) + " мин" : minutes + " мин";
    }

    /** Bottom-right event panel with a live countdown, shown only when the sidebar has a status line. */
    private static void event(class_4587 matrices, class_310 client, int width, int height, int pad) {
        // Skipped on small screens or when the sidebar has no status line.
        if (width < 600 || height < 240
                || sidebar(client.field_1687.method_8428(), "Статус") == null) return;
        long now = System.currentTimeMillis();
        long opens = OffsetDateTime.parse("2026-12-04T18:00:00+03:00").toInstant().toEpochMilli();
        long gift = OffsetDateTime.parse("2026-12-07T00:00:00+03:00").toInstant().toEpochMilli();
        String head;
        String first;
        String second;
        String icon = "gift";
        // Before the first fixed instant the panel counts down to it, between the two instants it
        // counts to the second, and afterwards it counts to the next monthly reset.
        if (now < opens) {
            head = "ДО ОТКРЫТИЯ";
            first = left(opens - now);
            second = "Подарок и призы";
        } else if (now < gift) {
            head = "ПОДАРОК ОТКРЫТИЯ";
            first = "Подарок и призы";
            second = "Ещё " + left(gift - now);
        } else {
            ZonedDateTime moscow = ZonedDateTime.now(ZoneId.of("Europe/Moscow"));
            // Midnight on the first of next month in that zone.
            ZonedDateTime wipe = moscow.toLocalDate().withDayOfMonth(1).plusMonths(1)
                    .atStartOfDay(moscow.getZone());
            head = "ДО ВАЙПА";
            first = left(wipe.toInstant().toEpochMilli() - now);
            second = "Донат и импакты остаются";
            icon = "info";
        }
        ChatNotice.panel(matrices, width - pad - 180, height - 110, 180,
                icon, head, first, second, 0x9B6BFF);
    }

    /** Network-wide online count, falling back to PauseProfile. */
    private static String online(class_269 scoreboard) {
        String value = sidebar(scoreboard, "Общий онлайн");
        // The sidebar value wins; PauseProfile supplies the figure only when no such line exists.
        return value != null ? value : PauseProfile.networkOnline();
    }

    private static String balance(class_269 scoreboard) {
        return sidebar(scoreboard, "Баланс");
    }

    /** One {@code label: value} sidebar line with colour codes stripped. */
    private static String sidebar(class_269 scoreboard, String label) {
        // Slot 1 is the sidebar display slot; no objective there means no values.
        class_266 sidebar = scoreboard.method_1189(1);
        if (sidebar == null) return null;
        for (class_267 score : scoreboard.method_1184(sidebar)) {
            String name = score.method_1129();
            // Rebuilds each line as shown, with team prefix and suffix, then strips formatting
            // codes before matching.
            String line = class_124.method_539(
                    class_268.method_1142(scoreboard.method_1164(name), new class_2585(name)).getString());
            int colon = line.indexOf(':');
            // endsWith lets icons or text before the label still match; the first matching line
            // wins.
            if (colon >= 0 && line.substring(0, colon).trim().endsWith(label)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static void right(class_4587 matrices, class_2561 text, int x, int y, int size, int color) {
        // Right-aligns by scaling the size-11 width by size/11.
        float w = class_310.method_1551().field_1772.method_27525(text) * (size / 11f);
        UiFont.draw(matrices, text, x - w, y, size, 3, color, true);
    }

    static class_2561 bold(String value) {
        return new class_2585(value).method_27692(class_124.field_1067);
    }

    private static void shade(class_4587 matrices, int from, int to, int height, int fromAlpha, int toAlpha) {
        int strips = 32;
        for (int i = 0; i < strips; i++) {
            // Integer interpolation across 32 strips: from 0xE6 to 0, strip 0 gets 230 and strip
            // 31 gets 0; float edges keep strips abutting without gaps.
            int a = fromAlpha + (toAlpha - fromAlpha) * i / (strips - 1);
            UiDraw.rect(matrices, from + (float) ((to - from) * i) / strips, 0,
                    from + (float) ((to - from) * (i + 1)) / strips, height, (a << 24) | 0x080412);
        }
    }
}
