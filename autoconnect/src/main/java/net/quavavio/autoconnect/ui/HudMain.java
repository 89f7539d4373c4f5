/*
 * Draws a custom HUD every frame. The render method checks the config, hides or restores the
 * WalletHud display, and then lays out the left column (wallet, coordinates/ping, quest), the top
 * row (profile, compass, zone label), the centre combat status with HudEvents cards, and finally
 * HudBar, HudMore, HudOld overlays and the totem feedback. Positions are screen pixels multiplied
 * by HudArt.k through px. Each block reports its rectangle to HudPlace.took, and each block is
 * shifted by HudPlace.dx/dy. Static fields carry fades, counters, caches and throttle timers from
 * one frame to the next. Textures come from HudTex.get under keys built from the shown values, so
 * a new texture is built only when a value changes.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Главный вход кастомного HUD. Рисуем в пикселях экрана, содержимое блоков кэшируем как текстуры.
 */
public final class HudMain {
    /**
     * Becomes true on the fourth caught render failure. Nothing here resets it, so the HUD stays
     * off and the WalletHud display comes back until restart.
     */
    private static boolean broken;
    /**
     * Last state pushed into WalletHud, so oldWallet uses reflection only when the requested state
     * changes.
     */
    private static boolean walletOff;
    private static int errors;

    private HudMain() {
    }

    /**
     * nanoTime of the last totem signal; totemFeedback measures elapsed milliseconds from it.
     */
    private static long totemAt;
    /**
     * World object that was current when the totem fired. It is compared by identity so the effect
     * does not carry over into another world.
     */
    private static Object totemWorld;

    /**
     * Сигнал: у игрока только что сработал тотем бессмертия.
     */
    public static void totemActivated(net.minecraft.class_310 client) {
        // Store the world before the timestamp; totemFeedback ignores the signal once
        // client.field_1687 refers to a different object.
        totemWorld = client.field_1687;
        totemAt = System.nanoTime();
    }

    /** Золотое мерцание по краям экрана с затуханием + счётчик запасных тотемов. */
    private static void totemFeedback(net.minecraft.class_4587 matrices, net.minecraft.class_310 client,
                                      int w, int h) {
        // Also covers the never-fired case, where totemWorld is still null.
        if (totemWorld == null || totemWorld != client.field_1687) {
            return;
        }
        // Elapsed milliseconds. The whole effect, flash plus counter pill, ends at 1800 ms.
        float iA = (System.nanoTime() - totemAt) / 1.0e6f;
        if (iA >= 1800) {
            return;
        }
        // Edge flash only for the first 480 ms, with alpha falling linearly from 0x87; at 240 ms f
        // = 0.5, giving alpha (int)(135 × 0.5) = 67.
        if (iA < 480) {
            float f = 1f - iA / 480f;
            // Strip thickness scales with px but never drops below 2 screen pixels.
            float th = Math.max(2f, px(4f));
            int gold = ((int) (0x87 * f) << 24) | 0xFFD377;
            UiDraw.rect(matrices, 0, 0, w, th, gold);
            UiDraw.rect(matrices, 0, h - th, w, h, gold);
            // The side strips run from th to h - th, so the corners already covered by the top and
            // bottom strips are not painted twice at double opacity.
            UiDraw.rect(matrices, 0, th, th, h - th, gold);
            UiDraw.rect(matrices, w - th, th, w, h - th, gold);
        }
        // Counts every stack in inv whose item equals class_1802.field_8288, adding stack sizes,
        // not slots.
        int totems = 0;
        net.minecraft.class_1661 inv = client.field_1724.field_7514;
        for (int i = 0; i < inv.method_5439(); i++) {
            net.minecraft.class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() == net.minecraft.class_1802.field_8288) {
                totems += stack.method_7947();
            }
        }
        String label = "Тотемы: " + totems;
        // The key contains the count, so a pill texture is built once per distinct count and
        // reused.
        net.quavavio.autoconnect.ui.HudTex.Tex pill = net.quavavio.autoconnect.ui.HudTex.get("totem-stock|" + totems,
                () -> net.quavavio.autoconnect.ui.HudMoreArt.pill(label, 0xFFD377, "", null));
        float[] bar = net.quavavio.autoconnect.ui.HudPlace.room("bar");
        // With a "bar" room from HudPlace, the pill is centred between bar[0] and bar[2]; without
        // one it is centred on the screen.
        float px = bar == null ? (w - pill.w) / 2f : (bar[0] + bar[2] - pill.w) / 2f;
        // Sits px(5) above bar[1], or px(72) above the bottom edge when there is no bar room.
        float py = bar == null ? h - pill.h - px(72) : bar[1] - pill.h - px(5);
        // Fades out over the last 260 ms. At 1670 ms pa = 130 / 260 = 0.5; before 1540 ms it
        // clamps to 1.
        float pa = Math.min(1f, (1800f - iA) / 260f);
        // Clamps x into [0, w - pill.w] and y to at least 0, so a moved bar cannot push the pill
        // off screen.
        net.quavavio.autoconnect.ui.HudTex.draw(matrices, pill, Math.max(0, Math.min(w - pill.w, px)),
                Math.max(0, py), pa);
    }

    /**
     * Per-frame entry. Every exit after the matrix setup passes through the finally block, which
     * undoes that setup.
     */
    public static void render(net.minecraft.class_4587 matrices, float delta) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // Later code dereferences client.field_1724 everywhere (position, inventory, yaw), so
        // nothing runs until it exists.
        if (client.field_1724 == null) {
            return;
        }
        // HudKeys run before the enabled check, so key handling still works while the HUD is off.
        net.quavavio.autoconnect.ui.HudKeys.free(client);
        net.quavavio.autoconnect.ui.HudKeys.poll(client);
        // Same condition as ok(): a broken HUD counts as disabled even if the config says enabled.
        boolean on = !broken && net.quavavio.autoconnect.ui.HudConfig.enabled();
        // выключен -> возвращаем ванильный кошелек; включен -> скрываем (наш ряд нарисует).
        oldWallet(!on);
        if (!on) {
            // When the HUD is off, readers of quavavio.hudTop get a fixed 5 instead of a stale
            // measured value.
            System.setProperty("quavavio.hudTop", "5");
            return;
        }
        // HUD скрыт настройкой или открыт наш ESC-экран -> ничего не рисуем.
        if (client.field_1690.field_1842 || client.field_1755 instanceof net.quavavio.autoconnect.ui.EscScreen) {
            return;
        }
        // заранее прогреваем ESC-экран
        net.quavavio.autoconnect.ui.EscScreen.warm(client);
        int sw = client.method_22683().method_4489();
        int sh = client.method_22683().method_4506();
        double scale = client.method_22683().method_4495();
        // HudArt.k is rounded to a multiple of 0.02; for example 1.5 × 1.013 = 1.5195, times 50 is
        // 75.975, rounded to 76, giving 1.52.
        net.quavavio.autoconnect.ui.HudArt.k = Math
                .round(net.quavavio.autoconnect.ui.UiScale.pixels()
                * net.quavavio.autoconnect.ui.HudConfig.scale() * 50f) / 50f;
        // Called before any dx/dy/took of this frame, so HudPlace works on the current screen
        // size.
        net.quavavio.autoconnect.ui.HudPlace.frame(sw, sh);
        net.quavavio.autoconnect.ui.HudArt.back = net.quavavio.autoconnect.ui.HudConfig
                .number("back", 0.55f);
        matrices.method_22903();
        // Divides by the method_4495 value so the drawing coordinates line up with sw and sh,
        // which come from the same window object.
        matrices.method_22905((float) (1.0 / scale), (float) (1.0 / scale), 1.0f);
        // любой сбой в рисовании глотаем; после более чем 3 ошибок отключаем HUD до перезапуска.
        try {
        // пока удержан Tab — показываем только сводку списка игроков, остальной HUD прячем.
        if (net.quavavio.autoconnect.ui.HudTab.held()) {
            if (HudBar.on()) {
                HudBar.render(matrices, client, sw, sh, scale, delta);
            }
            net.quavavio.autoconnect.ui.HudTab.draw(matrices, client, sw, sh);
            return;
        }

        // ── левый столбик: кошелек, координаты/пинг, квест ──
        left(matrices, client);

        // ── центр: компас, метка зоны, статус боя, карточки событий ──
        float top = top(matrices, client, sw);
        // Lowest y reached by the top and centre blocks; converted into quavavio.hudTop below.
        float belowCenter;
        // Attached layout: compass, zone label, combat status, shield pill and event cards stack
        // as one column.
        if (attached()) {
            // всё прицеплено к компасу -> статус боя сразу под ним, ниже щит и карточки событий.
            net.quavavio.autoconnect.ui.HudOld.shieldMoved = true;
            // center adds px(14) back, so the status starts right at top. If center drew
            // something, it returns its bottom plus px(22); subtracting px(16) leaves a px(6) gap
            // before the shield pill.
            float sy = center(matrices, client, sw, top - px(14));
            if (sy > top + 1) top = sy - px(16);
            // Cards start px(2) below the y returned by HudOld.shieldPill; HudOld.under then
            // continues from the bottom of the cards.
            float afterQuests = net.quavavio.autoconnect.ui.HudEvents.cards(matrices, client,
                    sw / 2f, net.quavavio.autoconnect.ui.HudOld.shieldPill(matrices, sw / 2f, top) + px(2),
                    marks(client));
            belowCenter = net.quavavio.autoconnect.ui.HudOld.under(matrices, client, sw / 2f, afterQuests);
        } else {
            // Detached layout: HudOld sees shieldMoved false, and the combat status goes below
            // cards and HudOld blocks instead of directly under the compass.
            net.quavavio.autoconnect.ui.HudOld.shieldMoved = false;
            float afterQuests = top + px(8);
            float below = net.quavavio.autoconnect.ui.HudOld.under(matrices, client, sw / 2f,
                    net.quavavio.autoconnect.ui.HudEvents.cards(matrices, client,
                    sw / 2f, afterQuests, marks(client)));
            // Reserves the height of a sample target card (plus 6 × HudArt.k) even when no card is
            // shown, so the combat status does not jump when a card appears or disappears.
            if (net.quavavio.autoconnect.ui.HudConfig.on("events")) {
                // резервируем место под карточку цели по размеру образца
                below = Math.max(below, afterQuests
                        + net.quavavio.autoconnect.ui.HudTex.get("target|room",
                        () -> net.quavavio.autoconnect.ui.HudMoreArt.target(
                                "Страж проклятия", "Босс · успей на добивание",
                                "100 м", "прямо", 0xFF5A6E, 70)).h
                        + 6 * net.quavavio.autoconnect.ui.HudArt.k);
            }
            // center adds px(14), so the combat status lands px(6) below the reserved area.
            belowCenter = center(matrices, client, sw, below - px(8));
        }

        // нижняя граница верхних блоков в GUI-пикселях
        System.setProperty("quavavio.hudTop", Integer.toString((int) Math.ceil(belowCenter / scale) + 3));

        // HudBar is skipped while client.field_1755 is a class_433.
        if (HudBar.on() && !(client.field_1755 instanceof net.minecraft.class_433)) {
            HudBar.render(matrices, client, sw, sh, scale, delta);
        }
        net.quavavio.autoconnect.ui.HudMore.render(matrices, client, sw, sh, scale);
        net.quavavio.autoconnect.ui.HudOld.over(matrices, client, sw, sh);
        // обратная связь тотема бессмертия: вспышка краёв + счётчик запасных тотемов
        totemFeedback(matrices, client, sw, sh);
        } catch (Throwable t) {
            // Every failure is logged. Only the fourth sets broken, which turns the HUD off from
            // the next frame and lets oldWallet restore WalletHud.
            errors++;
            if (errors > 3) {
                broken = true;
            }
            t.printStackTrace();
        } finally {
            // Pairs with method_22903 above, so the scale change never leaks out, whatever path
            // left the try.
            matrices.method_22909();
        }
    }

    /** Компас, метка зоны, статус боя и события не сдвинуты -> рисуем их единой колонкой. */
    private static boolean attached() {
        // Any non-zero offset on these blocks switches top() and render() to the detached layout,
        // where each block is placed on its own.
        return net.quavavio.autoconnect.ui.HudPlace.dy("compass") == 0
                && net.quavavio.autoconnect.ui.HudPlace.dy("claim") == 0
                && net.quavavio.autoconnect.ui.HudPlace.dy("center") == 0
                && net.quavavio.autoconnect.ui.HudPlace.dx("center") == 0
                && net.quavavio.autoconnect.ui.HudPlace.dy("events") == 0;
    }

    private static float px(float v) {
        // Every layout constant in this class goes through px, so HudArt.k scales the whole HUD,
        // including inside top() while k is temporarily swapped.
        return v * net.quavavio.autoconnect.ui.HudArt.k;
    }

    /** Наш HUD жив (включён и не сломан). */
    static boolean ok() {
        // Same condition render computes inline for its main switch.
        return !broken && net.quavavio.autoconnect.ui.HudConfig.enabled();
    }

    /** Флаг broken у WalletHud (скрыть/вернуть ваниль) — через reflection, в его API флага нет. */
    private static void oldWallet(boolean off) {
        // Returns when WalletHud already holds the requested state. The argument is !on, so an
        // enabled HUD calls this with false, which writes broken = true.
        if (walletOff == !off) {
            return;
        }
        try {
            java.lang.reflect.Field f = WalletHud.class.getDeclaredField("broken");
            f.setAccessible(true);
            // Null target: the field is read as static. Any reflection failure lands in the catch.
            f.setBoolean(null, !off);
            walletOff = !off;
        } catch (Throwable ignored) {
            // On failure the state is still recorded, so a missing field does not cause a
            // reflection attempt every frame.
            walletOff = !off;
        }
    }

    // cross-tick animation state for the coin/icon counters
    private static double shownCoins = -1;
    private static double shownImpacts = -1;
    private static long lastCoins = -1;
    /**
     * Balances seen on the previous paint; -1 means no previous paint, so no toast is produced.
     */
    private static long lastImpacts = -1;
    /**
     * Time of the last easing step; the rolling numbers advance only when more than 45 ms have
     * passed.
     */
    private static long rollAt;

    /**
     * Each entry is {delta, 0 for coins or 1 for the second currency, start time in ms}. It is
     * trimmed to four entries and each entry expires after 1500 ms.
     */
    private static final java.util.List<long[]> POPS = new java.util.ArrayList<>(); // {delta, currency, t0ms}
    /**
     * Each Fade instance keeps its own progress between frames, so every animated block needs its
     * own instance.
     */
    private static final net.quavavio.autoconnect.ui.HudDraw.Fade WALLET = new net.quavavio.autoconnect.ui.HudDraw.Fade();
    private static final net.quavavio.autoconnect.ui.HudDraw.Fade QUEST = new net.quavavio.autoconnect.ui.HudDraw.Fade();

    /**
     * Левый столбик: кошелёк, координаты/пинг, текущее задание.
     */
    private static void left(net.minecraft.class_4587 matrices, net.minecraft.class_310 client) {
        float x = px(28);
        float y = px(28);
        // Null when the wallet block is turned off or HudState has no balances yet.
        long[] vals = net.quavavio.autoconnect.ui.HudConfig.on("wallet")
                ? net.quavavio.autoconnect.ui.HudState.wallet() : null;
        if (vals == null && net.quavavio.autoconnect.ui.HudConfig.on("wallet")
                && net.quavavio.autoconnect.ui.HudPlace.editing()) {
            // Sample balances while HudPlace is in editing mode, so the block can be placed even
            // without data.
            vals = new long[]{72700, 931}; // образец в редакторе
        }
        // плавное появление/уход кошелька: выезд сбоку + fade
        float walletDy = px(24 + 39);
        float wa = WALLET.to(vals != null, 200f);
        if (wa > 0 && vals != null) {
            // While fading in, the wallet starts up to px(20) left of its place and slides right
            // as wa approaches 1.
            wallet(matrices, vals, x - (1f - wa) * px(20) + net.quavavio.autoconnect.ui.HudPlace.dx("wallet"),
                    y + net.quavavio.autoconnect.ui.HudPlace.dy("wallet"), wa);
            y += walletDy;
        }
        // place returns either y unchanged or y plus its own height, so the quest follows directly
        // after whatever was drawn.
        y = place(matrices, client, x, y); // координаты/пинг
        if (net.quavavio.autoconnect.ui.HudConfig.on("quest")) {
            quest(matrices, x, y + px(14)); // текущее задание
        }
    }

    /** Текстура денежной пилюли, кэш по сумме. */
    private static net.quavavio.autoconnect.ui.HudTex.Tex money(String num, boolean coins) {
        // Separate key prefixes keep coin and gem pills with the same number text from sharing a
        // texture.
        return net.quavavio.autoconnect.ui.HudTex.get(coins ? "coins|" + num : "gems|" + num,
                () -> net.quavavio.autoconnect.ui.HudArt.money(num, coins));
    }


    private static void wallet(net.minecraft.class_4587 matrices, long[] vals, float x, float y, float a) {
        long now = System.currentTimeMillis();
        // toasts on deltas since last paint (skip the very first time)
        if (lastCoins >= 0 && vals[0] != lastCoins) POPS.add(new long[]{vals[0] - lastCoins, 0, now});
        if (lastImpacts >= 0 && vals[1] != lastImpacts) POPS.add(new long[]{vals[1] - lastImpacts, 1, now});
        while (POPS.size() > 4) POPS.remove(0);
        lastCoins = vals[0];
        lastImpacts = vals[1];

        // Each step covers 45% of the remaining distance. From 1000 toward 2000 it goes 1450, then
        // 1697.5, and so on, with a step only after 45 ms.
        if (shownCoins < 0 || now - rollAt > 45) {
            rollAt = now;
            shownCoins = shownCoins < 0 ? vals[0] : shownCoins + (vals[0] - shownCoins) * 0.45;
            shownImpacts = shownImpacts < 0 ? vals[1] : shownImpacts + (vals[1] - shownImpacts) * 0.45;
            // Snaps to the exact value within 2, so the exponential approach ends instead of
            // creeping forever.
            if (Math.abs(vals[0] - shownCoins) <= 2) shownCoins = vals[0];
            if (Math.abs(vals[1] - shownImpacts) <= 2) shownImpacts = vals[1];
        }
        net.quavavio.autoconnect.ui.HudTex.Tex coins = money(
                net.quavavio.autoconnect.ui.HudDraw.money(Math.round(shownCoins)), true);
        net.quavavio.autoconnect.ui.HudTex.Tex gems = money(
                net.quavavio.autoconnect.ui.HudDraw.money(Math.round(shownImpacts)), false);
        net.quavavio.autoconnect.ui.HudTex.draw(matrices, coins, x, y, a);
        net.quavavio.autoconnect.ui.HudTex.draw(matrices, gems, x + coins.w + px(12), y, a);
        // The reported width spans both pills and the px(12) gap between them.
        net.quavavio.autoconnect.ui.HudPlace.took("wallet", x, y, x + coins.w + px(12) + gems.w - x, coins.h);
        float dx = x + coins.w + px(12) + gems.w + px(14);

        // toasts flying up and fading
        for (int i = POPS.size() - 1; i >= 0; i--) {
            long[] p = POPS.get(i);
            // t runs 0..1 over 1500 ms. The toast rises px(26), and its alpha (1 - t) × 3 stays at
            // full until t = 2/3, then falls to zero.
            float t = (now - p[2]) / 1500f;
            if (t >= 1f) {
                POPS.remove(i);
                continue;
            }
            // Positive deltas get a "+" prefix; other deltas use HudDraw.money's text as it is.
            String txt = (p[0] > 0 ? "+" : "") + net.quavavio.autoconnect.ui.HudDraw.money(p[0]);
            boolean up = p[0] > 0;
            net.quavavio.autoconnect.ui.HudTex.Tex ch = net.quavavio.autoconnect.ui.HudTex.get("pop|" + txt,
                    () -> net.quavavio.autoconnect.ui.HudArt.change(txt, up));
            net.quavavio.autoconnect.ui.HudTex.draw(matrices, ch, dx, y + px(12) - t * px(26), a * Math.min(1f, (1f - t) * 3f));
            dx += ch.w + px(10);
        }
    }

    // Координаты/пинг. Пинг тянем из таб-листа не чаще раза в секунду.
    private static int lastPing = -2;
    private static long pingAt;

    /**
     * Throttle state for the coordinates pill: displayed values are copied at most every 100 ms.
     */
    private static long placeAt;
    private static int[] shownXyz;
    private static int shownPing;
    private static boolean shownStream;

    /**
     * Remembered text, done flag and completion time, used to detect the not-done to done
     * transition of the same quest.
     */
    private static String questKey; private static boolean questWasDone; private static long doneAt;

    /**
     * Compass frame width in unscaled pixels; COMPASS_STEP is the pixel distance per 45 degrees on
     * its strip.
     */
    private static final int COMPASS_W = 662;
    private static final int COMPASS_STEP = 75;

    /** Плашка координат и пинга; в стример-режиме координаты скрыты. Возвращает y следующего блока. */
    private static float place(net.minecraft.class_4587 matrices, net.minecraft.class_310 client, float x, float y) {
        boolean stream = StreamerMode.on();
        // Streamer mode hides the coordinates but does not hide the block; stream is passed on so
        // the pill can render that state.
        boolean coords = HudConfig.on("coords") && !stream;
        long now = System.currentTimeMillis();
        // Looks up the ping at most once a second; an exception anywhere in the lookup chain gives
        // -1.
        if (now - pingAt > 1000) {
            pingAt = now;
            try {
                lastPing = client.method_1562().method_2871(client.field_1724.method_5667()).method_2959();
            } catch (Throwable e) {
                lastPing = -1;
            }
        }
        // Drawn only if the block is enabled and it has something to show: coordinates, the
        // streamer state, or a known ping.
        if (HudConfig.on("place") && (coords || stream || lastPing >= 0)) {
            // значения обновляем не чаще 10 раз в секунду, чтобы не плодить текстуры
            if (now - placeAt > 100 || shownStream != stream || (HudMain.shownXyz != null) != coords) {
                placeAt = now;
                // Math.floor keeps negative coordinates rounding down, so x = -0.5 shows as -1,
                // not 0.
                HudMain.shownXyz = coords
                        ? new int[]{(int) Math.floor(client.field_1724.method_23317()),
                        (int) Math.floor(client.field_1724.method_23318()),
                        (int) Math.floor(client.field_1724.method_23321())} : null;
                HudMain.shownPing = lastPing;
                shownStream = stream;
            }
            int[] xyz = HudMain.shownXyz;
            int ping = HudMain.shownPing;
            // The key carries every input of HudArt.place, so each distinct display gets its own
            // cached texture.
            HudTex.Tex tex = HudTex.get("place|"
                    + (xyz == null ? "-" : xyz[0] + "," + xyz[1] + "," + xyz[2]) + "|" + stream + "|" + ping,
                    () -> HudArt.place(xyz, stream, ping));
            HudTex.draw(matrices, tex, x + HudPlace.dx("place"), y + HudPlace.dy("place"), 1);
            HudPlace.took("place", x + HudPlace.dx("place"), y + HudPlace.dy("place"), tex.w, tex.h);
            // Advances by a fixed px(37), not by tex.h.
            return y + px(37);
        }
        return y;
    }

    /** Текущее задание: шаг обучения новичка или квест; после выполнения ещё 3 с видно с отметкой. */
    private static void quest(net.minecraft.class_4587 matrices, float x, float y) {
        String head = null;
        String text = null;
        int have = 0;
        int need = 0;
        boolean done = false;
        // A newcomer step takes priority over a quest whenever HudState.stepText is set, and steps
        // are never marked done.
        if (HudState.stepText != null) {
            head = "Путь новичка · " + HudState.stepAt + "/" + HudState.stepOf;
            text = HudState.stepText;
            have = HudState.stepHave;
            need = HudState.stepNeed;
        } else {
            // HudState.quest() gives {head, text, have, need, done}.
            Object[] q = HudState.quest();
            if (q != null) {
                head = (String) q[0];
                text = (String) q[1];
                have = (Integer) q[2];
                need = (Integer) q[3];
                done = (Boolean) q[4];
            }
        }
        long now = System.currentTimeMillis();
        // Editor sample, so the quest block can be placed with no active quest.
        if (text == null && HudPlace.editing()) {
            // образец в редакторе
            head = "Задание дня";
            text = "Сломай 64 обсидиана";
            have = 38;
            need = 64;
        }
        // The sound and the 3 s hold start only when the same text switches from not done to done;
        // a new quest that arrives already done does not trigger them.
        if (text != null && text.equals(questKey) && done && !questWasDone) {
            doneAt = now;
            HudBar.sound(net.minecraft.class_310.method_1551().field_1724, "entity.player.levelup", 0.35f, 1.5f);
        }
        // Updated after the transition check, because the check compares against the previous
        // frame.
        questKey = text;
        questWasDone = done;
        // doneAt starts at 0, so justDone is false until a completion is actually seen.
        boolean justDone = now - doneAt < 3000;
        // A finished quest stays visible only during its 3 s justDone window, then fades out over
        // 220.
        float a = QUEST.to(text != null && (!done || justDone), 220f);
        if (a > 0 && text != null) {
            // Copies into effectively final locals so the texture lambda can capture them.
            String h = head;
            String t = text;
            int hv = have;
            int nd = need;
            // justDone is part of the key, so the completed look gets its own texture.
            HudTex.Tex tex = HudTex.get("quest|" + h + "|" + t + "|" + hv + "|" + nd + "|" + justDone,
                    () -> HudArt.quest(h, t, hv, nd, justDone));
            HudTex.draw(matrices, tex, x - (1f - a) * px(20) + HudPlace.dx("quest"), y + HudPlace.dy("quest"), a);
            HudPlace.took("quest", x + HudPlace.dx("quest"), y + HudPlace.dy("quest"), tex.w, tex.h);
        }
    }

    /**
     * SIDES[i] is the label placed at i × 45 degrees of yaw; index 0 sits at yaw 0.
     */
    private static final String[] SIDES = {"Ю", "ЮЗ", "З", "СЗ", "С", "СВ", "В", "ЮВ"};
    /**
     * Maps any angle into [-180, 180). Java % keeps the sign, so 270 gives -90 and -200 gives 160.
     */
    private static float wrap(float d) {
        float r = d % 360f;
        if (r >= 180f) r -= 360f;
        if (r < -180f) r += 360f;
        return r;
    }

    /** Верхний ряд: профиль, компас и метка зоны. Возвращает y под ними. */
    private static float top(net.minecraft.class_4587 matrices, net.minecraft.class_310 client, int w) {
        float cx = w / 2f;
        // единая колонка: компас -> метка зоны
        if (attached() && net.quavavio.autoconnect.ui.HudConfig.on("compass")) {
            if (net.quavavio.autoconnect.ui.HudConfig.on("profile")) {
                profile(matrices, client);
            }
            // на узком экране уменьшаем масштаб компаса, чтобы он влез в ширину окна
            float scale = px(1f);
            // Narrow windows shrink the compass. With w = 600, (600 - 24) / 662 is about 0.87,
            // which wins over a px(1) of 1.5.
            float compassScale = Math.min(scale, (w - 24f) / COMPASS_W);
            float savComp = net.quavavio.autoconnect.ui.HudArt.k;
            // HudArt.k is swapped so px and HudArt drawing inside compass use the compass scale.
            // The finally block restores k even if drawing throws.
            net.quavavio.autoconnect.ui.HudArt.k = compassScale;
            float y2;
            try {
                float compX = cx + net.quavavio.autoconnect.ui.HudPlace.dx("compass");
                float compW = px(COMPASS_W) / 2f;
                y2 = compass(matrices, client, compX, px(4));
                net.quavavio.autoconnect.ui.HudPlace.took("compass", compX - compW, px(4),
                        compW * 2, y2 - px(4));
            } finally {
                net.quavavio.autoconnect.ui.HudArt.k = savComp;
            }
            float modeY = y2 + px(4);
            if (net.quavavio.autoconnect.ui.HudConfig.on("region")) {
                // claim returns its animated height, so the column shrinks smoothly while the
                // label fades.
                modeY += claim(matrices, cx, modeY);
            }
            return modeY + px(4);
        }
        // блоки разнесены: метка зоны на своём месте, компас отдельно.
        float y = 0;
        // In detached mode the label goes at px(78), below the default compass, only when neither
        // label nor compass is moved; otherwise it goes at px(6).
        if (net.quavavio.autoconnect.ui.HudConfig.on("region")) {
            claim(matrices, cx,
                    net.quavavio.autoconnect.ui.HudPlace.dy("claim") == 0
                            && net.quavavio.autoconnect.ui.HudPlace.dy("compass") == 0
                            ? px(78) : px(6));
            // место под метку резервируем по образцу, чтобы блоки ниже не прыгали
            y = net.quavavio.autoconnect.ui.HudTex.get("claim|Чужой приват|null|ломать нельзя",
                    () -> net.quavavio.autoconnect.ui.HudMoreArt.pill("Чужой приват",
                            0xFF9A7E, null, "ломать нельзя")).h + px(4);
        }
        float base = px(14) + y;
        if (net.quavavio.autoconnect.ui.HudConfig.on("profile")) {
            profile(matrices, client);
        }
        float bottom = base;
        if (net.quavavio.autoconnect.ui.HudConfig.on("compass")) {
            float compassScale = Math.min(px(1f), (w - 24f) / COMPASS_W);
            float savComp = net.quavavio.autoconnect.ui.HudArt.k;
            net.quavavio.autoconnect.ui.HudArt.k = compassScale;
            float compX = cx + net.quavavio.autoconnect.ui.HudPlace.dx("compass");
            // Unmoved compass stays at px(4); a moved one is placed relative to base and clamped
            // to y ≥ 0.
            float compY = net.quavavio.autoconnect.ui.HudPlace.dy("compass") == 0
                    ? px(4) : Math.max(0, base + net.quavavio.autoconnect.ui.HudPlace.dy("compass"));
            try {
                float compW = px(COMPASS_W) / 2f;
                float y2 = compass(matrices, client, compX, compY);
                // The result adds only the compass height to base, whatever compY is, so moving
                // the compass does not shift the blocks below.
                bottom = base + (y2 - compY);
                net.quavavio.autoconnect.ui.HudPlace.took("compass", compX - compW, compY, compW * 2, y2 - compY);
            } finally {
                net.quavavio.autoconnect.ui.HudArt.k = savComp;
            }
        }
        return bottom;
    }

    /** Профиль: эмоут статуса, ник, эмоут подписки и титул из сайдбара — плашкой в правом нижнем углу.
     *  Позицию профиля один раз сбрасываем в угол по умолчанию. */
    private static void profile(net.minecraft.class_4587 matrices, net.minecraft.class_310 client) {
        // One-time migration: the profile offset is zeroed once, and the flag is saved so it never
        // runs again.
        if (net.quavavio.autoconnect.ui.HudConfig.number("pos.profile.reset", 0f) < 1f) {
            net.quavavio.autoconnect.ui.HudConfig.put("pos.profile.x", "0");
            net.quavavio.autoconnect.ui.HudConfig.put("pos.profile.y", "0");
            net.quavavio.autoconnect.ui.HudConfig.put("pos.profile.reset", "1");
            net.quavavio.autoconnect.ui.HudConfig.save();
        }
        // Sidebar nickname first; when it is missing or blank, falls back to
        // client.method_1548().method_1676().
        String nick = EscScreen.sidebar(client, "Никнейм");
        if (nick == null || nick.trim().isEmpty()) {
            nick = client.method_1548().method_1676();
        }
        String statusEmote = EscScreen.glyphs(EscScreen.sidebar(client, "Статус"));
        String plusEmote = EscScreen.glyphs(EscScreen.sidebar(client, "Подписка"));
        String title = EscScreen.sidebar(client, "Ваш титул");
        if (net.quavavio.autoconnect.ui.StreamerMode.on()) {
            nick = net.quavavio.autoconnect.ui.StreamerMode.hide(nick);
            if (title != null) {
                title = net.quavavio.autoconnect.ui.StreamerMode.hide(title);
            }
        }
        // прочерк/«нет титула» не показываем
        if (title != null && (title.equals("—") || title.equals("-")
                || title.equalsIgnoreCase("Нет титула") || title.trim().isEmpty())) {
            title = null;
        }
        String head = (statusEmote == null ? "" : statusEmote + "  ") + nick
                + (plusEmote == null ? "" : "  " + plusEmote);
        String rest = title == null ? "" : "  ·  " + title;
        int headW = client.field_1772.method_1727(head);
        int restW = client.field_1772.method_1727(rest);
        int sw = client.method_22683().method_4489();
        int sh = client.method_22683().method_4506();
        // крупный текст, но не шире 560 px
        float scale = Math.min(px(2.05f), px(560) / Math.max(1, headW + restW));
        float pillW = (headW + restW) * scale + px(32);
        float pillH = px(36);
        // Anchored px(16) from the bottom-right corner plus any drag offset, then clamped so the
        // whole pill stays on screen.
        float rawX = sw - pillW - px(16) + net.quavavio.autoconnect.ui.HudPlace.dx("profile");
        float rawY = sh - pillH - px(16) + net.quavavio.autoconnect.ui.HudPlace.dy("profile");
        float px = Math.max(0, Math.min(sw - pillW, rawX));
        float py = Math.max(0, Math.min(sh - pillH, rawY));
        net.quavavio.autoconnect.ui.UiDraw.rounded(matrices, px, py, pillW, pillH, px(10), 0xD91B122E);
        matrices.method_22903();
        try {
            matrices.method_22904(px + px(16), py + (pillH - 8 * scale) / 2f, 0);
            matrices.method_22905(scale, scale, 1);
            client.field_1772.method_1729(matrices, head, 0, 0, 0xFFF8F4FF);
            if (!rest.isEmpty()) {
                // headW is in unscaled text units, which is correct because the matrices are
                // already scaled by scale here.
                client.field_1772.method_1729(matrices, rest, headW, 0, 0xFFCEAFF7);
            }
        } finally {
            matrices.method_22909();
        }
        net.quavavio.autoconnect.ui.HudPlace.took("profile", px, py, pillW, pillH);
    }

    /** Компас: рамка, стороны света по направлению взгляда, стрелка и метки. Возвращает y под ним. */
    private static float compass(net.minecraft.class_4587 matrices, net.minecraft.class_310 client,
                                 float cx, float y) {
        // Yaw is read raw; the side and mark math normalise it with wrap.
        float yaw = client.field_1724.field_6031;
        List<Object[]> marks = marks(client);
        net.quavavio.autoconnect.ui.HudTex.Tex frame = net.quavavio.autoconnect.ui.HudTex.get("compass|false", () -> net.quavavio.autoconnect.ui.HudArt.compass(false));
        net.quavavio.autoconnect.ui.HudTex.draw(matrices, frame, cx - frame.w / 2f, y, 1);
        // тревога события: дышащая красная черта под компасом
        if (net.quavavio.autoconnect.ui.HudEvents.compassAlert()) {
            float pulse = (float) (0.5 - 0.5 * Math.cos((System.currentTimeMillis() % 3600) * Math.PI / 1800));
            float half = px(COMPASS_W) * 0.44f;
            float ly = y + px(59);
            net.quavavio.autoconnect.ui.UiDraw.rect(matrices, cx - half, ly - px(2), cx + half, ly + px(1),
                    ((int) (18 + 38 * pulse) << 24) | 0xFF536C);
            net.quavavio.autoconnect.ui.UiDraw.rect(matrices, cx - half, ly - px(1), cx + half, ly,
                    ((int) (45 + 110 * pulse) << 24) | 0xFF6277);
        }
        // Nearest of the eight sides. Yaw 100 gives 2.22, rounded to 2; yaw -100 gives -2, and
        // floorMod turns it into 6.
        int near = Math.floorMod(Math.round(wrap(yaw) / 45f), 8);
        for (int i = 0; i < 8; i++) {
            // Offset of side i from the view direction; its x is cx + tick / 45 ×
            // px(COMPASS_STEP).
            float tick = wrap(i * 45f - yaw);
            String side = SIDES[i];
            boolean current = i == near;
            net.quavavio.autoconnect.ui.HudTex.Tex sq = net.quavavio.autoconnect.ui.HudTex.get("side|" + side + "|" + current,
                    () -> net.quavavio.autoconnect.ui.HudArt.side(side, current));
            // середина видна полностью, к краям стороны гаснут
            float a = 1f - Math.max(0f, (Math.abs(tick) - 90f) / 160f);
            net.quavavio.autoconnect.ui.HudTex.draw(matrices, sq, cx + tick / 45f * px(COMPASS_STEP) - sq.w / 2f,
                    y + px(16), a);
        }
        // The needle is drawn after the sides so it sits on top of them.
        net.quavavio.autoconnect.ui.HudTex.Tex glass = net.quavavio.autoconnect.ui.HudTex.get("needle", net.quavavio.autoconnect.ui.HudArt::needle);
        net.quavavio.autoconnect.ui.HudTex.draw(matrices, glass, cx - glass.w / 2f, y, 1);
        // метки на ленте; по бокам прижаты внутрь
        drawMarks(matrices, client, marks, cx, y + px(40), yaw);
        // Fixed height px(68), so the layout does not depend on the texture size.
        return y + px(68);
    }

    /** Метки компаса: {вид, подпись, цвет, x, z} — точка события, события, пользовательские точки, могила. */
    private static List<Object[]> marks(net.minecraft.class_310 client) {
        List<Object[]> out = new ArrayList<>();
        Object[] wp = net.quavavio.autoconnect.ui.HudState.waypoint();
        if (wp != null) {
            // A null or empty waypoint label falls back to a default text.
            out.add(new Object[]{"event", wp[2] == null || ((String) wp[2]).isEmpty()
                    ? "Ивент" : wp[2], 0xFFC94A, wp[0], wp[1]});
        }
        net.quavavio.autoconnect.ui.HudEvents.marks(out);
        // The loop holds the MARKERS lock, so other code that locks MARKERS cannot change the list
        // mid-iteration.
        synchronized (net.quavavio.autoconnect.ui.HudState.MARKERS) {
            for (net.quavavio.autoconnect.ui.HudState.Marker m : net.quavavio.autoconnect.ui.HudState.MARKERS) {
                if ("home".equals(m.type) && net.quavavio.autoconnect.ui.StreamerMode.on()) {
                    continue; // координаты дома в стрим-режиме не показываем
                }
                if ("warp".equals(m.type)) {
                    continue; // варпы в ленте не рисуем
                }
                // Only enemy and event markers get their own sign kinds; home and all other types
                // use "dot".
                String color = "enemy".equals(m.type) ? "skull" : "event".equals(m.type) ? "event" : "dot";
                int col = "enemy".equals(m.type) ? 0xFF5A6E
                        : "event".equals(m.type) ? 0xFFC94A
                        : "home".equals(m.type) ? 0xFFFFFF : 0xC9A8FF;
                String label = m.label != null ? m.label
                        : "enemy".equals(m.type) ? "Враг" : "home".equals(m.type) ? "Дом" : "Метка";
                // Coordinates are boxed as Double, because drawMarks unboxes m[3] and m[4] with a
                // double cast, and a boxed Integer would throw there.
                out.add(new Object[]{color, label, col, m.x, m.z});
            }
        }
        // могилу тоже прячет стрим-режим
        int[] deathAt = net.quavavio.autoconnect.ui.StreamerMode.on() ? null : net.quavavio.autoconnect.ui.DeathMark.point();
        if (deathAt != null) {
            // Adds 0.5 to aim the mark at the middle of the block rather than its corner.
            out.add(new Object[]{"skull", "Могила", 0xFF8A8A,
                    deathAt[0] + 0.5, deathAt[1] + 0.5});
        }
        return out;
    }

    /** Метки на ленте компаса: азимут -> пиксель, по краям прижаты, позади игрока приглушены. */
    private static void drawMarks(net.minecraft.class_4587 matrices, net.minecraft.class_310 client, List<Object[]> marks, float cx, float y, float yaw) {
        double px = client.field_1724.method_23317();
        double pz = client.field_1724.method_23321();
        // Marks are kept px(34) inside each half of the frame.
        float half = px(COMPASS_W) / 2f - px(34);
        for (Object[] m : marks) {
            // atan2(-dx, dz) gives 0 degrees for a mark straight along +z, matching yaw 0. A mark
            // with dx = -10 and dz = 0 gives atan2(10, 0) = 90 degrees.
            float deg = (float) Math.toDegrees(Math.atan2(-((double) m[3] - px), (double) m[4] - pz));
            float rel = wrap(deg - yaw);
            String kind = (String) m[0];
            int col = (int) m[2];
            net.quavavio.autoconnect.ui.HudTex.Tex sign = net.quavavio.autoconnect.ui.HudTex.get("sign|" + kind + "|" + col, () -> net.quavavio.autoconnect.ui.HudMoreArt.sign(kind, col));
            // Marks beyond the strip, including ones behind the player, are pinned to its nearest
            // edge instead of disappearing.
            float clamped = Math.max(-half, Math.min(half, rel / 45f * px(COMPASS_STEP)));
            net.quavavio.autoconnect.ui.HudTex.draw(matrices, sign, cx + clamped - sign.w / 2f, y,
                    Math.abs(rel) > 150 ? 0.55f : 1f);
        }
    }

    /** Обратный отсчёт до вайпа. Возвращает y под плашкой. */
    private static float wipe(net.minecraft.class_4587 matrices, float x, float y) {
        long at = net.quavavio.autoconnect.ui.HudState.wipeAt();
        long left = at - System.currentTimeMillis();
        // A zero or past time draws nothing and takes no height.
        if (left <= 0) {
            return y;
        }
        long sec = left / 1000;
        // At a day or more it shows days and hours (90061 s gives 1д 1ч); below that HH:MM:SS
        // (3725 s gives 01:02:05).
        String value = sec >= 86400 ? (sec / 86400) + "д " + (sec % 86400 / 3600) + "ч"
                : String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
        int tier = sec >= 86400 ? 0 : sec >= 3600 ? 1 : 2; // пульс <1ч
        net.quavavio.autoconnect.ui.HudTex.Tex wipe = net.quavavio.autoconnect.ui.HudTex.get("wipe|" + value + "|" + tier,
                () -> net.quavavio.autoconnect.ui.HudArt.wipe(value, tier));
        // Tier 2 pulses alpha between 0.56 and 1.0 with a period of about 2 s (2π × 320 ms).
        float pulse = tier == 2 ? 0.78f + 0.22f * (float) Math.sin(System.currentTimeMillis() / 320.0) : 1f;
        net.quavavio.autoconnect.ui.HudTex.draw(matrices, wipe, x + net.quavavio.autoconnect.ui.HudPlace.dx("wipe"),
                y + net.quavavio.autoconnect.ui.HudPlace.dy("wipe"), pulse);
        net.quavavio.autoconnect.ui.HudPlace.took("wipe", x + net.quavavio.autoconnect.ui.HudPlace.dx("wipe"),
                y + net.quavavio.autoconnect.ui.HudPlace.dy("wipe"), wipe.w, wipe.h);
        return y + wipe.h;
    }


    private static final net.quavavio.autoconnect.ui.HudDraw.Fade FIGHT = new net.quavavio.autoconnect.ui.HudDraw.Fade();
    private static final net.quavavio.autoconnect.ui.HudDraw.Fade REGION = new net.quavavio.autoconnect.ui.HudDraw.Fade();

    /**
     * Last non-negative combat count, so the fade-out after the relief window still has a number
     * to show.
     */
    private static int lastSecs;

    /** Центр: статус боя (обратный отсчёт, после выхода из боя — «Вы вне боя» на 1.5 с).
     *  Возвращает y следующего блока. */
    private static float center(net.minecraft.class_4587 matrices, net.minecraft.class_310 client, int w, float y) {
        float cx = w / 2f + net.quavavio.autoconnect.ui.HudPlace.dx("center");
        // Callers pass y already reduced by a gap; this px(14) restores it.
        y += px(14);
        if (net.quavavio.autoconnect.ui.HudConfig.on("combat")) {
            // A negative value means out of combat.
            int secs = net.quavavio.autoconnect.ui.HudState.fightSeconds();
            if (secs < 0 && net.quavavio.autoconnect.ui.HudPlace.editing()) {
                secs = 12; // образец обратного отсчёта в редакторе
            }
            // For 1500 ms after fightExitAt, the "Вы вне боя" pill replaces the counter.
            boolean reliefing = secs < 0
                    && System.currentTimeMillis() - net.quavavio.autoconnect.ui.HudState.fightExitAt() < 1500;
            float k = FIGHT.to(secs >= 0 || reliefing, 180f);
            if (secs >= 0) {
                HudMain.lastSecs = secs;
            }
            if (k > 0) {
                net.quavavio.autoconnect.ui.HudTex.Tex sc;
                // The counter shows during combat. After the relief window it keeps showing
                // lastSecs while FIGHT fades out.
                if (!reliefing && (secs >= 0 || System.currentTimeMillis()
                        - net.quavavio.autoconnect.ui.HudState.fightExitAt() >= 1500)) {
                    int s = HudMain.lastSecs;
                    // на последних 3 секундах отсчёт мигает
                    boolean blink = s <= 3 && System.currentTimeMillis() / 250 % 2 == 0;
                    sc = net.quavavio.autoconnect.ui.HudTex.get("fight|" + s + "|" + blink,
                            () -> net.quavavio.autoconnect.ui.HudArt.fight(s, blink));
                } else {
                    sc = net.quavavio.autoconnect.ui.HudTex.get("calm",
                            () -> net.quavavio.autoconnect.ui.HudArt.status("Вы вне боя",
                                    0x8CFFB4, null, null, 0, false, true));
                }
                // Slides down px(20) into place while fading in; HudPlace.took gets the final,
                // unanimated y.
                net.quavavio.autoconnect.ui.HudTex.draw(matrices, sc, cx - sc.w / 2f,
                        y - (1f - k) * px(20) + net.quavavio.autoconnect.ui.HudPlace.dy("center"), k);
                net.quavavio.autoconnect.ui.HudPlace.took("center", cx - sc.w / 2f,
                        y + net.quavavio.autoconnect.ui.HudPlace.dy("center"), sc.w, sc.h);
                // Only a visible status pushes the next block down, by its height plus px(22).
                y += sc.h + px(22);
            }
        }
        return y;
    }


    /** Метка зоны: чужая база, своя база, без PvP, спавн или свободная зона. Возвращает занятую высоту. */
    private static float claim(net.minecraft.class_4587 matrices, float cx, float y) {
        String type = net.quavavio.autoconnect.ui.HudState.regionType;
        long since = System.currentTimeMillis() - net.quavavio.autoconnect.ui.HudState.regionAt;
        // чужой приват показываем дольше (3 с вместо 2 с)
        boolean alive = type != null && since < ("foreign".equals(type) ? 3000 : 2000);
        // Editor sample, so the label can be placed without entering a region.
        if (!alive && net.quavavio.autoconnect.ui.HudPlace.editing()) {
            type = "foreign";
            alive = true;
        }
        float a = REGION.to(alive, 200f);
        if (a <= 0 || type == null) {
            return 0;
        }
        boolean foreign = "foreign".equals(type);
        boolean mine = "own".equals(type);
        String owner = net.quavavio.autoconnect.ui.HudState.regionOwner;
        // Streamer mode drops the owner name, which also makes ally false.
        if (owner == null || net.quavavio.autoconnect.ui.StreamerMode.on()) {
            owner = null; // в стрим-режиме ник владельца не показываем
        }
        // владелец — другой игрок (а не ты сам)
        boolean ally = owner != null && !owner.equalsIgnoreCase(
                net.minecraft.class_310.method_1551().method_1548().method_1676());
        String name;
        String sub;
        String taint;
        int base;
        if (foreign) {
            name = "Чужая база";
            sub = owner;
            // The warning is set only when HudState.regionCanBuild is false.
            taint = net.quavavio.autoconnect.ui.HudState.regionCanBuild ? null : "ломать нельзя"; // только когда реально нельзя
            base = 0xFF9A7E;
        } else {
            name = mine ? (ally ? "База" : "Ваша база")
                    : "nopvp".equals(type) ? "PvP выключено" : "spawn".equals(type) ? "Спавн" : "Свободная зона";
            sub = mine && ally ? owner : null;
            taint = mine && ally ? "ты участник" : null;
            // Own base in green, free zone in grey-violet, no-PvP and spawn in blue.
            base = mine ? 0x8CFFB4 : !"nopvp".equals(type) && !"spawn".equals(type) ? 0xC9C0E6 : 0x9CD8FF;
        }
        net.quavavio.autoconnect.ui.HudTex.Tex pill = net.quavavio.autoconnect.ui.HudTex.get("claim|" + name + "|" + sub + "|" + taint,
                () -> net.quavavio.autoconnect.ui.HudMoreArt.pill(name, base, sub, taint));
        float px = cx - pill.w / 2f + net.quavavio.autoconnect.ui.HudPlace.dx("claim");
        net.quavavio.autoconnect.ui.HudTex.draw(matrices, pill, px, y + net.quavavio.autoconnect.ui.HudPlace.dy("claim") - (1f - a) * px(10), a);
        net.quavavio.autoconnect.ui.HudPlace.took("claim", px, y + net.quavavio.autoconnect.ui.HudPlace.dy("claim"), pill.w, pill.h);
        // The returned height is scaled by the fade, so the blocks below glide up as the label
        // disappears.
        return a * (pill.h + px(4));
    }
}
