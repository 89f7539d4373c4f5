/*
 * Draws the bottom HUD strip each frame and plays a warning sound when a hotbar item's durability
 * runs low. render lays out nine hotbar slots and the offhand slot, draws all item icons in one
 * pass, then draws durability, cooldown and count overlays over them with depth testing off, then
 * status pips, the meter and level, the held-item name and up to six effect panels. Every texture
 * comes from the HudTex cache under a string key built from exactly the state it depicts, and
 * HudArt builds it on a miss. Static fields carry state between frames, so render must run once
 * per frame on one thread, and only while on() is true, since it reads the player without a null
 * check.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Нижняя строка: бар хотбара, здоровье/пузыри, имя предмета, эффекты и звуки. */
public final class HudBar {
    private HudBar() { }

    /** Бар включён, и игрок не в режиме наблюдателя. */
    public static boolean on() {
        // All four conditions must hold, and c.field_1761 is checked for null before its
        // method_2920 is read.
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        return HudMain.ok() && HudConfig.on("bottom")
                && c.field_1724 != null && c.field_1761 != null
                && c.field_1761.method_2920() != net.minecraft.class_1934.field_9219;
    }

    /** Пиксели референса в экранные по масштабу HUD. */
    private static float px(float v) {
        // HudArt.k is the HUD scale, so px(86) at k = 0.75 gives 64.5 screen pixels.
        return v * HudArt.k;
    }

    private static HudTex.Tex pip(String kind, int state) {
        // The key carries both kind and state, so each pip variant is built once and reused.
        return HudTex.get("pip|" + kind + "|" + state, () -> HudArt.pip(kind, state));
    }

    private static HudTex.Tex count(String s, float px) {
        // The pixel size is part of the key because the same text is drawn at both 28 and 30.
        return HudTex.get("count|" + s + "|" + px, () -> HudArt.count(s, px));
    }

    /**
     * Starts at -1 so that the first frame always counts as a slot change and restarts the name
     * timer.
     */
    private static int lastSlot = -1;
    private static String lastName = "";
    private static long nameAt;
    /**
     * Per hotbar slot, WARNED_AT holds when durability last crossed into low and WAS_LOW holds
     * last frame's state, so the warning fires only on the transition.
     */
    private static final long[] WARNED_AT = new long[9];
    private static final boolean[] WAS_LOW = new boolean[9];
    /**
     * Per item, the cooldown fraction and the time since START at which tracking began; used to
     * estimate the seconds remaining.
     */
    private static final Map<net.minecraft.class_1792, float[]> COOLING = new HashMap<>();
    /**
     * Times are stored relative to START so that they fit in a float without losing millisecond
     * precision.
     */
    private static final long START = System.currentTimeMillis();

    static void render(net.minecraft.class_4587 m, net.minecraft.class_310 c,
                       int sw, int sh, double guiScale, float delta) {
        net.minecraft.class_746 p = c.field_1724;
        float cx = sw / 2f + HudPlace.dx("bar");
        // The row sits 98 reference pixels above the bottom edge, shifted by any offset set in
        // HudPlace.
        float rowY = sh - px(74 + 24) + HudPlace.dy("bar");
        // The 774-pixel bar is centred on cx; rounding keeps the slots on whole pixels.
        float left = Math.round(cx - px(HudArt.BAR_W) / 2f);
        net.minecraft.class_1661 inv = p.field_7514;
        long now = System.currentTimeMillis();

        // слоты и предметы; после — единым проходом
        List<Object[]> pending = new ArrayList<>();
        // Slots are drawn now and their items queued, so that all icons render before any overlay
        // drawn on top of them.
        for (int i = 0; i < 9; i++) {
            boolean sel = inv.field_7545 == i;
            net.minecraft.class_1799 it = inv.field_7547.get(i);
            // Low means less than a tenth of the maximum is left: with a maximum of 250 and a
            // damage of 230, 20 < 25 is low.
            boolean low = !it.method_7960() && it.method_7963()
                    && it.method_7936() - it.method_7919() < it.method_7936() * 0.1f;
            if (low && !WAS_LOW[i]) {
                WARNED_AT[i] = now;
                warnSound(p);
            }
            WAS_LOW[i] = low;
            // The slot texture stays in its warning state for 900 ms after the crossing.
            boolean warn = now - WARNED_AT[i] < 900L;
            String key = Integer.toString(i + 1);
            HudTex.Tex slot = HudTex.get("slot|" + key + "|" + sel + "|" + warn,
                    () -> HudArt.slot(key, sel, warn));
            // Slots are spaced 86 reference pixels apart, and the selected slot is raised by 4.
            float sx = left + px(HudArt.PITCH * i + 1), sy = rowY - (sel ? px(4) : 0);
            HudTex.draw(m, slot, sx, sy, 1f);
            if (!it.method_7960()) pending.add(new Object[]{it, sx, sy});
        }
        // слот второй руки — левее хотбара
        net.minecraft.class_1799 off = inv.field_7544.get(0);
        if (!off.method_7960()) {
            // A null label gives the offhand slot no number key.
            HudTex.Tex slot = HudTex.get("slot|off", () -> HudArt.slot(null, false, false));
            float sx = left - px(100);
            HudTex.draw(m, slot, sx, rowY, 1f);
            pending.add(new Object[]{off, sx, rowY});
        }
        // иконки предметов, затем поверх них — прочность, кулдауны и количество
        for (Object[] e : pending) item(c, (net.minecraft.class_1799) e[0], (Float) e[1] + px(14), (Float) e[2] + px(14), px(56), guiScale);
        // With depth testing off, the overlays always cover the icons; it is enabled again at the
        // end of render.
        RenderSystem.disableDepthTest();
        for (Object[] e : pending)
            over(m, p, (net.minecraft.class_1799) e[0], (Float) e[1], (Float) e[2], delta, now);

        // полосы статуса над шкалой, шкала над хотбаром
        float rightY = rowY - px(30);
        boolean survival = c.field_1761.method_2920() == net.minecraft.class_1934.field_9215
                || c.field_1761.method_2920() == net.minecraft.class_1934.field_9216;
        // Outside the two listed game modes there are no status rows, so the name label is
        // anchored just above the slots.
        float toolY = survival ? status(m, p, left, rightY - px(40)) : rowY - px(14);
        net.minecraft.class_1297 mount = p.method_5854();
        boolean jump = mount instanceof net.minecraft.class_1316
                && ((net.minecraft.class_1316) mount).method_6153();
        if (survival || jump) {
            // Either progress value is shown as a whole percent clamped to 0..100, so 0.374 gives
            // 37.
            int pw = Math.max(0, Math.min(100, Math.round((jump ? p.method_3151() : p.field_7510) * 100f)));
            HudTex.draw(m, HudTex.get("meter|" + pw + "|" + jump, () -> HudArt.meter(pw, jump)),
                    left, rightY, 1f);
            if (survival && p.field_7520 > 0) {
                int lvl = p.field_7520;
                HudTex.Tex t = HudTex.get("level|" + lvl, () -> HudArt.level(lvl));
                // The level number is centred on the meter.
                HudTex.draw(m, t, cx - t.w / 2f, rightY + px(8) - t.h / 2f, 1f);
            }
        }
        name(m, inv, cx, toolY, now);
        // The reported bounds run from the top of the status rows to the bottom of the slots, for
        // use by HudPlace.
        HudPlace.took("bar", left, rightY - px(40), px(HudArt.BAR_W), rowY + px(HudArt.SLOT) - rightY + px(40));
        if (HudConfig.on("effects")) {
            // The effects area is reported at its full size while editing, even when no effects
            // are active.
            if (HudPlace.editing()) {
                HudPlace.took("effects",
                        sw - px(280) + HudPlace.dx("effects"), sh - px(100) + HudPlace.dy("effects"),
                        px(260), px(86));
            }
            effects(m, c, p, sw, sh, now);
        }
        // возвращаем ванильную текстуру иконок
        c.method_1531().method_22813(new net.minecraft.class_2960("textures/gui/icons.png"));
        RenderSystem.enableDepthTest();
    }

    /**
     * Иконка предмета в экранных координатах: перевод в масштаб GUI,
     * стандартные 16 px растягиваются до заданного размера.
     */
    static void item(net.minecraft.class_310 c, net.minecraft.class_1799 st,
                     float x, float y, float px, double guiScale) {
        RenderSystem.pushMatrix();
        // Positions are divided by the GUI scale because the item renderer works in GUI units, not
        // screen pixels.
        RenderSystem.translatef((float) (x / guiScale), (float) (y / guiScale), 0f);
        // The renderer draws items at 16 units, so a 56-pixel target at GUI scale 2 gives a factor
        // of 1.75.
        float s = (float) (px / guiScale / 16.0);
        RenderSystem.scalef(s, s, 1f);
        RenderSystem.enableDepthTest();
        c.method_1480().method_4023(st, 0, 0);
        RenderSystem.popMatrix();
    }

    private static void over(net.minecraft.class_4587 m, net.minecraft.class_746 p,
                             net.minecraft.class_1799 it, float x, float y, float delta, long now) {
        if (it.method_7963() && it.method_7919() > 0) {
            // The remaining share is a whole percent clamped to 2..100, so even a nearly broken
            // item shows a sliver; a maximum of 250 with a damage of 200 gives 20.
            int left = Math.max(2, Math.min(100, (it.method_7936() - it.method_7919()) * 100
                    / Math.max(1, it.method_7936())));
            HudTex.draw(m, HudTex.get("dur|" + left, () -> HudArt.durability(left)),
                    x + px(12), y + px(69), 1f);
        }
        net.minecraft.class_1792 item = it.method_7909();
        float cd = p.method_7357().method_7905(item, delta);
        if (cd > 0f) {
            // The cooldown fraction is quantised into 24 steps, so 0.5 gives step 12 and shares
            // one cached texture.
            int step = Math.max(1, Math.min(24, Math.round(cd * 24)));
            HudTex.draw(m, HudTex.get("cool|" + step, () -> HudArt.cooldown(step)), x, y, 1f);
            // оставшиеся секунды — по скорости убывания кулдауна с момента его начала
            float t = now - START;
            float[] tr = COOLING.get(item);
            // Tracking restarts when the cooldown rises by more than 0.02, which means a new
            // cooldown has begun.
            if (tr == null || cd > tr[0] + 0.02f) {
                COOLING.put(item, tr = new float[]{cd, t});
            }
            // The estimate waits until the fraction has dropped by 0.02, which avoids dividing by
            // a near-zero change.
            if (tr[0] - cd > 0.02f) {
                // The remaining time is the current fraction divided by the observed rate of
                // decrease: 1.0 at start and 0.5 after 2000 ms gives 0.5 × 2000 / 0.5 / 1000 = 1
                // second.
                int sec = (int) Math.ceil(cd * (t - tr[1]) / (tr[0] - cd) / 1000f);
                HudTex.Tex ct = count(sec + "с", 30);
                HudTex.draw(m, ct, x + (px(HudArt.SLOT) - ct.w) / 2f, y + (px(HudArt.SLOT) - ct.h) / 2f, 1f);
            }
        } else {
            // Removing the entry once the cooldown ends lets the next cooldown start its own
            // measurement.
            COOLING.remove(item);
        }
        if (it.method_7947() > 1) {
            HudTex.Tex c = count(Integer.toString(it.method_7947()), 28);
            HudTex.draw(m, c, x + px(79) - c.w, y + px(81) - c.h, 1f);
        }
    }

    /** Полосы здоровья, брони, пузырей и голода (либо здоровья маунта). Вернёт Y верхней кромки. */
    private static float status(net.minecraft.class_4587 m, net.minecraft.class_746 p,
                                float left, float y) {
        float dx = px(24.4f), dy = px(30);
        // Health is rounded up to whole points, so 6.5 fills pips as if it were 7.
        float hp = (float) Math.ceil(p.method_6032()), max = p.method_6063();
        float abs = (float) Math.ceil(p.method_6067());
        int top = (int) Math.ceil(max / 2f), rows = 3;
        // Absorption pips follow the normal hearts and the total is capped at three rows of 10: a
        // maximum of 20 with 4 absorption shows 12 pips.
        int shown = Math.min(10 * rows, top + (int) Math.ceil(abs / 2f));
        for (int i = 0; i < shown; i++) {
            // Pips fill left to right, and each new group of 10 goes one row higher.
            float x = left + i % 10 * dx, yy = y - i / 10 * dy;
            if (i < top) {
                // Each pip covers two points: with 7 health, pip 3 gets state 1 (half) and pip 4
                // gets state 0.
                HudTex.draw(m, pip("heart", hp >= i * 2 + 2 ? 2 : hp >= i * 2 + 1 ? 1 : 0), x, yy, 1f);
            } else {
                HudTex.draw(m, pip("goldheart", abs >= (i - top) * 2 + 2 ? 2 : 1), x, yy, 1f);
            }
        }
        // The top edge follows the number of rows actually drawn: 12 pips give one extra row, so
        // the top is y − dy.
        float topY = y - (Math.max(1, shown) - 1) / 10 * dy;
        int armor = p.method_6096();
        if (armor > 0) { // броня — по центру бара
            // Ten armor pips with a 28-pixel last pip are centred within the bar's width.
            float ax = left + px(HudArt.BAR_W) / 2f - (9 * dx + px(HudArt.PIP)) / 2f;
            for (int i = 0; i < 10; i++) {
                HudTex.draw(m, pip("armor", armor >= i * 2 + 2 ? 2 : armor >= i * 2 + 1 ? 1 : 0),
                        ax + i * dx, y, 1f);
            }
        }
        // голод зеркально, у правого края
        float fx = left + px(HudArt.BAR_W) - px(HudArt.PIP);
        net.minecraft.class_1297 mount = p.method_5854();
        if (mount instanceof net.minecraft.class_1309) { // маунт с HP: здоровье вправо, до 2 рядов
            net.minecraft.class_1309 lv = (net.minecraft.class_1309) mount;
            float mhp = (float) Math.ceil(lv.method_6032());
            // At most 20 mount hearts are drawn, from the right edge leftward in two rows.
            int hearts = Math.min(20, (int) Math.ceil(lv.method_6063() / 2f));
            for (int i = 0; i < hearts; i++) {
                HudTex.draw(m, pip("heart", mhp >= i * 2 + 2 ? 2 : mhp >= i * 2 + 1 ? 1 : 0),
                        fx - i % 10 * dx, y - i / 10 * dy, 1f);
            }
            if (hearts > 10) topY = Math.min(topY, y - dy);
        } else {
            int food = p.method_7344().method_7586();
            for (int i = 0; i < 10; i++) {
                HudTex.draw(m, pip("food", food >= i * 2 + 2 ? 2 : food >= i * 2 + 1 ? 1 : 0), fx - i * dx, y, 1f);
            }
        }
        int air = p.method_5669(), maxAir = p.method_5748();
        if (air < maxAir || p.method_5777(net.minecraft.class_3486.field_15517)) {
            // Air is scaled to ten bubbles and rounded up, so 150 of 300 gives 5, and any
            // remaining air shows at least one.
            int bubbles = (int) Math.ceil(Math.max(0, air) * 10.0 / Math.max(1, maxAir));
            HudTex.Tex b = HudTex.get("bubble", HudArt::bubble);
            // Bubbles sit 26 pixels above the right-hand row and mirror it leftward.
            for (int i = 0; i < bubbles; i++) HudTex.draw(m, b, fx + px(3) - i * dx, y - px(26), 1f);
            topY = Math.min(topY, y - px(26));
        }
        return topY;
    }

    /** Плашка имени предмета после смены слота или предмета; гаснет за последние 300 мс. */
    private static void name(net.minecraft.class_4587 m, net.minecraft.class_1661 inv,
                             float cx, float y, long now) {
        net.minecraft.class_1799 it = inv.field_7547.get(inv.field_7545);
        String name = it.method_7960() ? "" : it.method_7964().getString();
        // A change of slot or of name restarts the timer, so swapping items within the same slot
        // shows the label again.
        if (inv.field_7545 != lastSlot || !name.equals(lastName)) {
            lastSlot = inv.field_7545;
            lastName = name;
            nameAt = now;
        }
        long age = now - nameAt;
        if (name.isEmpty() || age > 1500) return;
        HudTex.Tex t = HudTex.get("label|" + name, () -> HudArt.label(name));
        // Alpha stays at 1 until 1200 ms, then falls linearly to 0 at 1500 ms; at 1350 ms it is
        // 0.5.
        HudTex.draw(m, t, cx - t.w / 2f, y - px(52),
                Math.min(1f, (1500 - age) / 300f));
    }

    /**
     * LONGEST holds the longest duration seen for each effect, which sets the full length of its
     * bar.
     */
    private static final Map<net.minecraft.class_1291, Integer> LONGEST = new HashMap<>();
    private static final Map<net.minecraft.class_1291, int[]> SEEN = new HashMap<>(); // {длительность, число обновлений}
    private static final Map<net.minecraft.class_1291, Long> RENEWED = new HashMap<>();

    /**
     * Эффект считается бесконечным, если его короткая длительность (не больше 420 тиков)
     * недавно скачком выросла — значит, его постоянно обновляет предмет.
     */
    private static boolean endless(net.minecraft.class_1291 type, int dur, long now) {
        int[] s = SEEN.get(type);
        if (s == null) SEEN.put(type, s = new int[]{dur, 0});
        // Only an upward jump of more than 3 ticks while at or below 420 counts as a renewal, so
        // ordinary countdown and long effects are ignored.
        if (dur > s[0] + 3 && dur <= 420) {
            RENEWED.put(type, now);
            s[1]++;
        }
        s[0] = dur;
        Long r = RENEWED.get(type);
        // A renewal stays valid for 22 s, so an effect refreshed every few seconds keeps showing
        // as endless.
        return r != null && s[1] >= 1 && now - r < 22_000 && dur <= 420;
    }

    /** Чем навешено: переименованный предмет без прочности во второй или основной руке, иначе нейтрально. */
    private static String source(net.minecraft.class_746 p) {
        for (net.minecraft.class_1799 st : new net.minecraft.class_1799[]{
                p.field_7514.field_7544.get(0),
                p.field_7514.field_7547.get(p.field_7514.field_7545)}) {
            if (!st.method_7960() && st.method_7938() && !st.method_7963()) {
                // Formatting codes (§ and the character after it) are removed before the name is
                // checked for emptiness.
                String n = st.method_7964().getString().replaceAll("§.", "").trim();
                // Names longer than 24 characters are cut to 23 plus an ellipsis.
                if (!n.isEmpty()) return n.length() > 24 ? n.substring(0, 23) + "…" : n;
            }
        }
        return "от экипировки";
    }

    /**
     * Index 0 is empty, so level-one effects get no suffix.
     */
    private static final String[] ROMAN = {"", " II", " III", " IV", " V"};

    private static void effects(net.minecraft.class_4587 m, net.minecraft.class_310 c,
                                net.minecraft.class_746 p, int sw, int sh, long now) {
        List<net.minecraft.class_1293> list = new ArrayList<>();
        for (net.minecraft.class_1293 e : p.method_6026()) if (e.method_5592()) list.add(e);
        // Effect types no longer present are dropped from all three maps, so a reapplied effect
        // starts with fresh history.
        LONGEST.keySet().removeIf(k -> list.stream().noneMatch(e -> e.method_5579() == k));
        SEEN.keySet().removeIf(k -> list.stream().noneMatch(e -> e.method_5579() == k));
        RENEWED.keySet().removeIf(k -> list.stream().noneMatch(e -> e.method_5579() == k));
        // Sorted by remaining duration, ascending, so the soonest to expire come first.
        list.sort(Comparator.comparingInt(net.minecraft.class_1293::method_5584));
        float x = sw - px(280) + HudPlace.dx("effects");
        float y = sh - px(100) + HudPlace.dy("effects");
        int i = 0;
        for (net.minecraft.class_1293 e : list) {
            // At most six panels are drawn, each placed 104 pixels above the one before.
            if (i++ >= 6) break;
            net.minecraft.class_1291 type = e.method_5579();
            int dur = e.method_5584();
            Integer max = LONGEST.get(type);
            if (max == null || dur > max) LONGEST.put(type, max = dur);
            boolean endless = endless(type, dur, now);
            boolean inf = endless || dur > 432_000;
            // The bar is measured against the longest duration seen: 600 of 1200 gives 24 of 48.
            int bar = inf ? 48 : Math.max(0, Math.min(48, Math.round(48f * dur / Math.max(1, max))));
            boolean bad = !type.method_5573();
            // Under 200 ticks the panel blinks, switching between alpha 0.45 and 1 every 300 ms.
            float a = !inf && dur < 200 && now / 300 % 2 == 0 ? 0.45f : 1f; // последние 10 с
            HudTex.Tex panel = HudTex.get("effect|" + bar + "|" + bad,
                    () -> HudArt.effect(bar, bad));
            int amp = e.method_5578();
            String name = type.method_5560().getString()
                    + (amp < ROMAN.length ? ROMAN[Math.max(0, amp)] : " " + (amp + 1));
            // у бесконечного эффекта вместо времени — источник
            String time = endless ? "∞  " + source(p)
                    : inf ? "∞"
                    : String.format(java.util.Locale.ROOT, "%d:%02d", dur / 1200, dur / 20 % 60);
            HudTex.Tex text = HudTex.get("etext|" + name + "|" + time,
                    () -> HudArt.effectText(name, time));
            HudTex.draw(m, text, x + px(74), y + px(12), a);
            HudTex.draw(m, panel, x, y, a);
            // Bounds cover whichever is wider or taller, the panel or the text offset by 74 and
            // 12.
            HudPlace.took("effects", x, y,
                    Math.max(panel.w, px(74) + text.w), Math.max(panel.h, px(12) + text.h));
            // иконка эффекта по центру круга панели
            net.minecraft.class_1058 sp = c.method_18505().method_18663(type);
            c.method_1531().method_22813(
                    sp.method_24119().method_24106());
            RenderSystem.enableBlend();
            RenderSystem.color4f(1f, 1f, 1f, a);
            int sz = Math.round(px(44));
            // The sprite is drawn 44 pixels square, centred 43 pixels into the panel.
            net.minecraft.class_332.method_25298(m, Math.round(x + px(43) - sz / 2f),
                    Math.round(y + px(43) - sz / 2f), 0, sz, sz, sp);
            // The colour is reset so that the blink alpha does not carry over into later drawing.
            RenderSystem.color4f(1f, 1f, 1f, 1f);
            y -= px(104);
        }
    }

    private static void warnSound(net.minecraft.class_746 p) {
        sound(p, "block.note_block.pling", 0.6f, 0.7f);
    }

    /** Проигрывает звук из реестра по имени; ошибки игнорируются. */
    static void sound(net.minecraft.class_746 p, String sound, float vol, float pitch) {
        try {
            // The sound is looked up by name in the minecraft namespace each time it plays.
            Object s = net.minecraft.class_2378.field_11156.method_10223(
                    new net.minecraft.class_2960("minecraft", sound));
            // It plays only when the lookup gives a class_3414 and a player is present; anything
            // else does nothing.
            if (p != null && s instanceof net.minecraft.class_3414) {
                p.method_17356((net.minecraft.class_3414) s, net.minecraft.class_3419.field_15248, vol, pitch);
            }
        } catch (Throwable ignored) { }
    }
}
