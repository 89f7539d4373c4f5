/*
 * Draws several in-game HUD extras and updates a few on-screen reminders. It draws a kill feed, a
 * custom crosshair with an attack-cooldown bar, action hints for the targeted block or entity, and
 * a key legend drawn in raw window pixels. render runs the feed, crosshair, hints and reminders
 * each frame in that order, while keysUnderChat is called separately and sets up its own unscaled
 * matrix. kill() feeds the shared KILLS list, which the feed prunes while drawing. Drawn pieces
 * come from HudTex.get with a string key and a builder from HudMoreArt, and their screen areas are
 * reported to HudPlace.took.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4061;
import net.minecraft.class_408;
import net.minecraft.class_4587;
import net.minecraft.class_640;

/**
 * Игровые мелочи: строка килов, свой прицел, подсказки под прицелом,
 * клавиши под чатом и напоминания.
 */
public final class HudMore {

    private HudMore() {}

    /**
     * Scales a layout size by HudArt.k, so every offset below follows that factor rather than
     * fixed pixels.
     */
    private static float px(float value) { return value * HudArt.k; }

    // ============================== строка килов ===============================

    private static final class Kill {
        String killer;   // null — без убийцы
        String victim;
        String how;
        /**
         * Wall-clock millis when the entry was created; ageing and fades are measured from it.
         */
        long at;
    }

    /**
     * Newest entry sits at index 0 and the list is capped at four. Every read and write
     * synchronizes on the list itself, because kill() and the drawing code both change it.
     */
    private static final List<Kill> KILLS = new ArrayList<>();

    /** Добавляет событие убийства в строку килов. */
    static void kill(JsonObject payload) {
        Kill kill = new Kill();
        kill.killer = payload.has("killer") ? payload.get("killer").getAsString() : null;
        kill.victim = payload.has("victim") ? payload.get("victim").getAsString() : null;
        kill.how = payload.has("cause") ? payload.get("cause").getAsString() : "skull";
        if (kill.victim == null) return;
        kill.at = System.currentTimeMillis();
        synchronized (KILLS) {
            KILLS.add(0, kill);
            while (KILLS.size() > 4) KILLS.remove(KILLS.size() - 1);
        }
    }

    /**
     * Maps a cause code to its label. Any unlisted code, including the default "skull" and the
     * "sword" used in previews, falls through to "смерть".
     */
    private static String word(String how) {
        if ("lava".equals(how)) return "лава";
        if ("fall".equals(how)) return "падение";
        if ("boom".equals(how)) return "взрыв";
        if ("bow".equals(how)) return "стрела";
        return "смерть";
    }

    /**
     * Builds a preview entry stamped now. It is never added to KILLS, so it is not aged out and
     * reappears on every frame while editing.
     */
    private static Kill sample(String killer, String victim, String how) {
        Kill kill = new Kill();
        kill.killer = killer;
        kill.victim = victim;
        kill.how = how;
        kill.at = System.currentTimeMillis();
        return kill;
    }

    private static void kills(class_4587 matrices, class_310 c, int w) {
        if (!HudConfig.on("kills")) return;
        long now = System.currentTimeMillis();
        String me = c.method_1548().method_1676();

        // Несколько килов подряд встают столбиком, каждый живёт свои шесть секунд
        List<Kill> list = new ArrayList<>();
        synchronized (KILLS) {
            for (int i = KILLS.size() - 1; i >= 0; i--) {
                // Walks backwards so removing index i does not shift entries still to be checked;
                // anything older than 6000 ms is deleted here, not in kill().
                if (now - KILLS.get(i).at > 6000) KILLS.remove(i);
            }
            list.addAll(KILLS);
        }
        // Sample rows appear only while the layout is being edited and no real kill is live, so
        // the block stays visible and can be placed.
        if (list.isEmpty() && HudPlace.editing()) {
            list.add(sample(me, "Steve_228", "sword"));
            list.add(sample(null, "Kirill", "lava"));
        }

        float x = w - px(20) + HudPlace.dx("kills");
        // The feed starts lower when the compass is on, at px(130) instead of px(20).
        float y = (HudState.compassOn() ? px(130) : px(20)) + HudPlace.dy("kills");
        for (Kill k : list) {
            String killer = k.killer;
            String victim = k.victim;
            String how = k.how;
            // 2 when the local player is the victim, 1 when they are the killer, 0 otherwise;
            // victim wins if both match.
            int mine = victim.equalsIgnoreCase(me) ? 2 : killer != null && killer.equalsIgnoreCase(me) ? 1 : 0;
            // The key string combines every value the builder uses, including the "null" text for
            // a missing killer, so distinct rows never share a key.
            HudTex.Tex tex = HudTex.get("kill|" + killer + "|" + victim + "|" + how + "|" + mine,
                    () -> HudMoreArt.kill(killer, victim, how, word(how), mine));
            float age = now - k.at;
            float in = Math.min(1, age / 200f);
            // Fades in over the first 200 ms and out over the last 400 ms. At age 100 in is 0.5
            // and the entry sits px(15) right of its place; at age 5800 alpha is 200/400 = 0.5.
            float alpha = in * Math.min(1, Math.max(0, (6000 - age) / 400f));
            float bx = x - tex.w + (1 - in) * px(30);
            HudTex.draw(matrices, tex, bx, y, alpha);
            // Shows the killer's face, or the victim's when there is no killer.
            face(matrices, c, killer != null ? killer : victim, bx + px(14), y + px(6), px(34), alpha);
            // Reports the resting position without the slide offset, so the recorded area does not
            // move while the entry slides in.
            HudPlace.took("kills", x - tex.w, y, tex.w, tex.h);
            y += tex.h + px(6);
        }
    }

    /** Лицо игрока из его скина: основной слой и слой шапки. */
    private static void face(class_4587 matrices, class_310 c, String name, float x, float y, float size, float alpha) {
        // Default skin used when the name is not in the player list or the lookup throws.
        class_2960 skin = new class_2960("textures/entity/steve.png");
        try {
            class_640 entry = c.method_1562().method_2874(name);
            if (entry != null) skin = entry.method_2968();
        } catch (Throwable ignored) {}
        c.method_1531().method_22813(skin);
        RenderSystem.enableBlend();
        RenderSystem.color4f(1f, 1f, 1f, alpha);
        int s = Math.round(size);
        // Both blits take an 8x8 region of a 64x64 texture: (8,8) for the base face, then (40,8)
        // for the hat layer on top.
        class_332.method_25293(matrices, Math.round(x), Math.round(y), s, s, 8f, 8f, 8, 8, 64, 64);
        class_332.method_25293(matrices, Math.round(x), Math.round(y), s, s, 40f, 8f, 8, 8, 64, 64);
        // Resets the colour to opaque white so the alpha does not tint whatever is drawn next.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
    }

    // ============================ клавиши под чатом ============================

    public static void keysUnderChat(class_4587 matrices) {
        class_310 c = class_310.method_1551();
        if (c.field_1724 == null || !HudMain.ok() || c.field_1690.field_1842 || HudTab.held()) return;
        // Рисуем в настоящих пикселях окна: масштаб интерфейса снимается.
        double s = c.method_22683().method_4495();
        float prev = HudArt.k;
        // Rounds the factor to steps of 1/50: 1.237 becomes 62/50 = 1.24.
        HudArt.k = Math.round(UiScale.pixels() * HudConfig.scale() * 50f) / 50f;
        RenderSystem.pushMatrix();
        RenderSystem.loadIdentity();
        // Отодвигаем вглубь, под остальной интерфейс
        RenderSystem.translatef(0, 0, -2000);
        matrices.method_22903();
        // Undoes the window scale factor s, so keys() works in framebuffer pixels and gets the
        // framebuffer height.
        matrices.method_22905((float) (1.0 / s), (float) (1.0 / s), 1f);
        try {
            keys(matrices, c, c.method_22683().method_4506());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            matrices.method_22909();
            RenderSystem.popMatrix();
            HudArt.k = prev;
        }
    }

    // ============================== раскладка клавиш ===========================

    private static void keys(class_4587 matrices, class_310 c, int h) {
        if (!HudConfig.on("keys")) return;
        // Any open screen other than class_408 hides the legend, unless the layout is being
        // edited.
        if (c.field_1755 != null && !(c.field_1755 instanceof class_408) && !HudPlace.editing()) return;

        // Despite the name, nick holds the display text of a key binding from the options, cut to
        // six characters; it labels the extra "Игроки" row.
        String nick = c.field_1690.field_1907.method_16007().getString();
        if (nick.length() > 6) nick = nick.substring(0, 6);

        List<String[]> rows = new ArrayList<>();
        StringBuilder key = new StringBuilder("keycard|").append(nick);
        for (Object[] k : HudKeys.KEYS) {
            String letter = HudKeys.label(HudKeys.code((String) k[0]));
            key.append(letter);
            rows.add(new String[]{letter, (String) k[1]});
            // The extra row is inserted right after the "menu" entry, keeping the legend order
            // fixed.
            if ("menu".equals(k[0])) rows.add(new String[]{nick, "Игроки"});
        }
        // The key concatenates every bound key label, so rebinding a key produces a different key
        // string.
        HudTex.Tex tex = HudTex.get(key.toString(), () -> HudMoreArt.keys(rows.toArray(new String[0][])));

        float x = px(16) + HudPlace.dx("keys");
        // Centres the block on 47% of the height: with h = 1080 and a 200-pixel texture, y = 507.6
        // - 100 = 407.6 before the layout offset.
        float y = h * 0.47f - tex.h / 2f + HudPlace.dy("keys");
        HudTex.draw(matrices, tex, x, y, 1f);
        HudPlace.took("keys", x, y, tex.w, tex.h);
    }

    // ================================ прицел ==================================

    /** Стиль прицела: 0 — ванильный, иначе варианты 1…3. */
    public static int crossStyle() {
        // Rounds a stored float, default 1; 0 means the normal crosshair is kept.
        return Math.round(HudConfig.number("cross", 1f));
    }

    public static boolean ownCross() {
        class_310 c = class_310.method_1551();
        return HudMain.ok() && crossStyle() > 0 && !c.field_1690.field_1866
                && c.field_1724 != null && !c.field_1724.method_7325();
    }

    private static void box(class_4587 m, int x, int y, int w, int h, int color) {
        class_332.method_25294(m, x, y, x + w, y + h, color);
    }

    private static void cross(class_4587 matrices, class_310 c, int w, int h) {
        if (!ownCross() || !c.field_1690.method_31044().method_31034()) return;
        int cx = w / 2;
        int cy = h / 2;
        // Толщина линии в целых пикселях
        int t = Math.max(1, Math.round(HudArt.k * 2));
        int back = 0x90000000;
        int front = 0xF0FFFFFF;
        int style = crossStyle();
        if (style == 1) {
            // Четыре отдельные чёрточки с зазором по центру
            int len = t * 4;
            int gap = t * 2;
            int[][] arms = {
                    {-gap - len, -t / 2, len, t},
                    {gap, -t / 2, len, t},
                    {-t / 2, -gap - len, t, len},
                    {-t / 2, gap, t, len},
            };
            for (int[] a : arms) {
                // Shadows go first and are one pixel larger on every side, so the white bars drawn
                // afterwards leave a dark outline.
                box(matrices, cx + a[0] - 1, cy + a[1] - 1, a[2] + 2, a[3] + 2, back);
            }
            for (int[] a : arms) {
                box(matrices, cx + a[0], cy + a[1], a[2], a[3], front);
            }
        } else if (style == 2) {
            // Одна точка в центре
            box(matrices, cx - t - 1, cy - t - 1, t * 2 + 2, t * 2 + 2, back);
            box(matrices, cx - t, cy - t, t * 2, t * 2, front);
        } else {
            // Тонкое кольцо из точек
            int r = t * 6;
            for (int a = 0; a < 40; a++) {
                // 40 dots at PI/20 steps, one every 9 degrees, on radius 6t.
                double ang = a * Math.PI / 20.0;
                int px = cx + (int) Math.round(Math.cos(ang) * r);
                int py = cy + (int) Math.round(Math.sin(ang) * r);
                box(matrices, px - t / 2 - 1, py - t / 2 - 1, t + 2, t + 2, 0x40000000);
                box(matrices, px - t / 2, py - t / 2, t, t, 0xE0FFFFFF);
            }
            box(matrices, cx - t / 2, cy - t / 2, t, t, front);
        }

        // Полоса перезарядки удара под прицелом, если индикатор атаки выбран «у прицела»
        if (c.field_1690.field_1895 == class_4061.field_18152) {
            // Drawn only while the cooldown is below 1: with t = 2 the bar is 28 wide, so at 0.5
            // it fills 14 pixels.
            float prog = c.field_1724.method_7261(0f);
            if (prog < 1f) {
                int bw = t * 14;
                int by = cy + t * 10;
                box(matrices, cx - bw / 2 - 1, by - 1, bw + 2, t + 2, back);
                box(matrices, cx - bw / 2, by, Math.round(bw * prog), t, 0xFFC878FF);
            }
        }
    }

    // ===================== «Взаимодействие» под центром экрана =================
    /** Подсказка о действии под прицелом. После двадцати нажатий ПКМ
     *  подсказка для этого действия больше не показывается. */

    /** Подпись действия для блока или null, если блок не открывается. */
    private static String opens(String block) {
        if (block.equals("chest") || block.equals("trapped_chest")) return "Открыть сундук";
        if (block.equals("ender_chest")) return "Открыть эндер-сундук";
        if (block.equals("barrel")) return "Открыть бочку";
        // Suffix matches catch every variant whose id ends in "shulker_box" or "anvil".
        if (block.endsWith("shulker_box")) return "Открыть шалкер";
        if (block.equals("crafting_table")) return "Открыть верстак";
        if (block.equals("furnace") || block.equals("blast_furnace") || block.equals("smoker"))
            return "Открыть печь";
        if (block.endsWith("anvil")) return "Открыть наковальню";
        if (block.equals("enchanting_table")) return "Зачаровать";
        if (block.equals("brewing_stand")) return "Варить зелья";
        return null;
    }

    /** Была ли зажата ПКМ в прошлом кадре. */
    private static boolean useWas;

    private static void look(class_4587 matrices, class_310 c, int w, int h) {
        // Новое нажатие ПКМ засчитывается только в первом кадре зажатия
        boolean hit = c.field_1690.field_1904.method_1434();
        boolean fresh = hit && !useWas;
        useWas = hit;
        if (!HudConfig.on("hints") || c.field_1755 != null
                || !c.field_1690.method_31044().method_31034()) return;

        class_239 target = c.field_1765;
        if (target == null || c.field_1687 == null) return;

        String kind = "ПКМ";
        String action = null;
        String lesson = null;
        int color = 0xF0ECFF;
        if (target.method_17783() == class_239.class_240.field_1332) {
            String block = class_2378.field_11146.method_10221(c.field_1687.method_8320(((class_3965) target).method_17777()).method_26204()).method_12832();
            action = opens(block);
            lesson = action == null ? null : "open";
        } else if (target.method_17783() == class_239.class_240.field_1331) {
            class_1297 entity = ((class_3966) target).method_17782();
            if (entity instanceof class_1657 && c.method_1562().method_2871(entity.method_5667()) != null) {
                // Listed players get no lesson, so hovering them never counts toward the
                // twenty-press limit.
                kind = null;          // игрок из списка — только его ник, без клавиши
                action = entity.method_5477().getString();
                color = 0xE0B0FF;
            } else if ((entity instanceof class_1646 || entity instanceof class_1657)
                    && !entity.method_5756(c.field_1724)) {
                action = "Поговорить";
                lesson = "talk";
            }
        }
        if (action == null) return;

        if (lesson != null) {
            // После двадцати нажатий подсказка больше не нужна
            float done = HudConfig.number("learned." + lesson, 0);
            // With done at 19, a fresh press stores 20 and the hint still shows that frame; from
            // the next frame it is skipped.
            if (done >= 20) return;
            if (fresh) {
                HudConfig.put("learned." + lesson, Float.toString(done + 1));
                HudConfig.save();
            }
        }
        // Effectively final copies for the lambda, since kind, action and color are reassigned
        // above.
        String fKind = kind;
        String fAction = action;
        int fColor = color;
        HudTex.Tex tex = HudTex.get("look|" + fKind + "|" + fAction + "|" + fColor,
                () -> HudMoreArt.hint(fKind, fAction, fColor));
        HudTex.draw(matrices, tex, w / 2f - tex.w / 2f, h / 2f + px(46), 1f);
    }

    // ==================== напоминания об ежедневной награде ====================

    private static long rewardAt;
    /**
     * -1 means no baseline yet, so the first reading only records the count and never fires a
     * notice.
     */
    private static int friendsWas = -1;
    private static boolean saleSaid;

    /** Смотрит на последние данные меню и показывает уведомления. */
    private static void remind() {
        JsonObject menu = EscData.menu();
        if (menu == null || !HudConfig.on("toasts")) return;
        long now = System.currentTimeMillis();

        // rewardAt starts at 0, so the first ready flag notifies at once; after that, at most once
        // per thirty minutes.
        if (EscData.number(menu, "ready", 0) == 1 && now - rewardAt > 30 * 60_000L) {
            rewardAt = now;    // напоминаем не чаще раза в полчаса
            NoticeHud.hud("ПОДАРОК", "Ежедневная награда готова!", "Нажми Esc и «Забрать»",
                    "reward" + now);
        }
        int friends = EscData.number(menu, "friends", -1);
        if (friendsWas >= 0 && friends > friendsWas) {
            NoticeHud.hud("ИНФОРМАЦИЯ", "Друг зашёл в игру", "Сейчас в сети друзей: " + friends,
                    "friend" + now);
        }
        // Updated on every call, so a missing count (-1) clears the baseline and the next reading
        // just resets it.
        friendsWas = friends;

        // О скидке говорим один раз
        String sale = EscData.text(menu, "promo");
        // saleSaid is never reset, so only the first non-empty promo value in a run is announced.
        if (!saleSaid && sale != null && !sale.isEmpty()) {
            saleSaid = true;
            NoticeHud.hud("ДОНАТ", "Скидка на привилегии " + sale, "Смотри раздел «Привилегии» в меню Esc",
                    "sale" + sale);
        }
    }

    // ================================ сборка ===================================

    static void render(class_4587 matrices, class_310 c, int w, int h, double delta) {
        // Only keysUnderChat switches to window pixels; everything here draws in the scaled w and
        // h.
        kills(matrices, c, w);
        cross(matrices, c, w, h);
        look(matrices, c, w, h);
        remind();
    }
}
