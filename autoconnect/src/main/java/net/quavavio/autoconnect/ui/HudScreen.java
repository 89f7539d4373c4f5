/*
 * Edits the HUD in two modes that share one scale, pointer and row list. In layout mode it draws a
 * snapping grid and an outline over every HUD block, and the left button grabs a block and drags
 * it. In settings mode it builds a centred panel of tabs, tiles and buttons. Every draw call
 * recomputes the scale, the pointer in panel units and all rows, so clicks are tested against the
 * rows of the last drawn frame. Row actions and drags write through HudConfig and HudPlace, and
 * the config is saved after each click, binding, drop, centring and in method_25432.
 */
package net.quavavio.autoconnect.ui;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

// HUD editor: a settings panel with tabs and tiles, and a layout mode for dragging the HUD blocks
// over the game.
public final class HudScreen extends class_437 {

    /**
     * A clickable tile in panel units; hit tests use a fixed height of 36, and active forces the
     * hover look, which marks the current tab.
     */
    private static final class Row { float x, y, w; String name, value; int state; boolean active; Runnable left, right; }

    private final List<Row> rows = new ArrayList<>();
    /**
     * scale is screen pixels per panel unit; the pointer is kept in panel units, so pointerX *
     * scale gives back screen pixels for comparing with block rooms.
     */
    private float scale = 1f, pointerX, pointerY;
    /**
     * A panelW of zero means no panel, which also switches off the panel's click swallowing.
     */
    private float panelX, panelY, panelW, panelH;

    // The screen opens in layout mode.
    private boolean dragOnly = true;
    // Until this time the key hint line is shown.
    private long helpUntil = System.currentTimeMillis() + 5500L;

    /**
     * The selection outlives the drag, so X and Y can centre a block after it is dropped.
     */
    private String selected;
    /**
     * A copy of the held block's room at grab time; every drag step measures from this fixed
     * start. dragX/dragY accumulate pointer motion in screen pixels, and appliedX/appliedY hold
     * the offset already passed to HudPlace.move.
     */
    private float[] dragBounds;
    private float dragX, dragY, appliedX, appliedY;
    /**
     * Both are in panel units and are multiplied by scale wherever they are used.
     */
    private static final float GRID = 16f, MARGIN = 12f;
    // The block being dragged. Kept separate from the selection so a click that only inspects a block is
    // never treated as a move.
    private String held;

    public HudScreen() { super(new class_2585("HUD")); }

    @Override public boolean method_25421() { return false; }
    @Override public void method_25432() { HudConfig.save(); }

    private static String on(boolean v) { return v ? "вкл" : "выкл"; }

    private void row(float x, float y, float w, String name, String value, int state, Runnable left, Runnable right) {
        Row r = new Row();
        r.x = x; r.y = y; r.w = w; r.name = name; r.value = value; r.state = state;
        // A null right action reuses the left one, so a right click always has something to run.
        r.left = left; r.right = right == null ? left : right;
        rows.add(r);
    }

    // Some blocks are toggled by a config switch under a different name.
    private static String[] switches(String block) {
        // A tile toggles every name in the array but reads only the first for its shown state.
        if (block.equals("center")) return new String[] { "combat" };
        if (block.equals("claim")) return new String[] { "region" };
        if (block.equals("bar")) return new String[] { "bottom" };
        return new String[] { block };
    }

    private static final String[] TABS = { "Блоки", "Вид", "Клавиши" };
    private static int lastTab;

    // The key slot waiting for its next key press, or null; bindings are stored under "bind.<name>".
    private String waiting;

    /**
     * Runs on every frame, so tile labels show the config right after a click; the lambdas capture
     * values read at build time, so a toggle flips that snapshot.
     */
    private void build(class_310 c, int screenW, int screenH) {
        rows.clear();
        // Layout mode owns no panel of its own: the settings window steps back so the HUD blocks
        // underneath it become visible and draggable.
        if (dragOnly) { panelW = 0; return; }
        panelW = 760;
        panelH = 506;
        // Centres the panel in panel units: for a 1920 pixel wide screen at scale 1.5, panelX =
        // 640 - 380 = 260.
        panelX = screenW / 2f / scale - panelW / 2f;
        panelY = screenH / 2f / scale - panelH / 2f;
        float pad = 16, contentW = panelW - pad * 2;

        // Tabs across the top. The number matches the key that opens the tab.
        float tabY = panelY + 72;
        // Three tabs share the content width minus two 8-unit gaps: (728 - 16) / 3 ≈ 237.3 each.
        float tabW = (contentW - 16) / 3f;
        for (int i = 0; i < TABS.length; i++) {
            final int t = i;
            // lastTab is static, so the chosen tab survives closing and reopening the screen.
            row(panelX + pad + i * (tabW + 8), tabY, tabW, TABS[i], null, 0, () -> lastTab = t, null);
            rows.get(rows.size() - 1).active = i == lastTab;
        }

        // Each item is { name, value, state, left-click action, right-click action }; a null right-click
        // action falls back to the left one.
        List<Object[]> items = new ArrayList<>();
        if (lastTab == 0) {
            for (String[] b : HudPlace.BLOCKS) {
                String[] sw = switches(b[0]);
                boolean allOn = HudConfig.on(sw[0]);
                items.add(new Object[] { b[1], on(allOn), allOn ? 1 : 2,
                        (Runnable) () -> { for (String s : sw) HudConfig.set(s, !allOn); }, null });
            }
        } else if (lastTab == 1) {
            // HUD size steps by 5% and wraps: at 150% the left action gives 0.75, at 100% it gives
            // 1.05; at 75% the right action gives 1.5.
            int siPct = Math.round(HudConfig.chosen() * 100);
            items.add(new Object[] { "Размер HUD", siPct + "%", 0,
                    (Runnable) () -> HudConfig.put("scale", Float.toString(siPct >= 150 ? 0.75f : (siPct + 5) / 100f)),
                    (Runnable) () -> HudConfig.put("scale", Float.toString(siPct <= 75 ? 1.5f : (siPct - 5) / 100f)) });
            // Background opacity steps by 15% inside 25..100 and wraps: 85% goes up to 1.0 and
            // 100% wraps to 0.25; 40% goes down to 0.25.
            int bkSi = Math.round(HudConfig.number("back", 0.55f) * 100);
            items.add(new Object[] { "Фон блоков", bkSi + "%", 0,
                    (Runnable) () -> HudConfig.put("back", Float.toString(bkSi >= 100 ? 0.25f : Math.min(1f, (bkSi + 15) / 100f))),
                    (Runnable) () -> HudConfig.put("back", Float.toString(bkSi <= 25 ? 1f : Math.max(0.25f, (bkSi - 15) / 100f))) });
            int shape = HudMore.crossStyle();
            String[] shapes = { "обычный", "крестик", "точка", "кольцо" };
            // The index is clamped only for the label; the actions cycle the raw value modulo 4,
            // with +3 acting as one step back.
            items.add(new Object[] { "Прицел", shapes[Math.max(0, Math.min(3, shape))], 0,
                    (Runnable) () -> HudConfig.put("cross", Integer.toString((shape + 1) % 4)),
                    (Runnable) () -> HudConfig.put("cross", Integer.toString((shape + 3) % 4)) });
            boolean tab = HudConfig.on("tab");
            items.add(new Object[] { "Новый список игроков (Tab)", on(tab), tab ? 1 : 2,
                    (Runnable) () -> HudConfig.set("tab", !tab), null });
            boolean hint = HudConfig.on("hints");
            items.add(new Object[] { "Подсказки у прицела", on(hint), hint ? 1 : 2,
                    (Runnable) () -> HudConfig.set("hints", !hint), null });
        } else {
            for (Object[] d : HudKeys.KEYS) {
                String name = (String) d[0];
                // A slot that is listening shows the prompt instead of its key name.
                items.add(new Object[] { d[1], name.equals(waiting) ? "нажми клавишу" : HudKeys.label(HudKeys.code(name)), 0,
                        (Runnable) () -> { waiting = name; }, null });
            }
        }

        // The tile grid starts 122 units below the panel top; rows are 40 apart while hit tests
        // cover 36, leaving a 4-unit dead gap.
        float gridY = panelY + 72 + 36 + 14, gap = 12, colW = (contentW - gap) / 2f, rowH = 40;
        // Rounds up, so 5 items give 3 per column and the first column fills first; with no items
        // the loop never runs, so the division by zero is never reached.
        int perCol = (items.size() + 1) / 2;
        for (int i = 0; i < items.size(); i++) {
            Object[] d = items.get(i);
            int col = i / perCol, line = i % perCol;
            row(panelX + pad + col * (colW + gap), gridY + line * rowH, colW,
                    (String) d[0], (String) d[1], (Integer) d[2], (Runnable) d[3], (Runnable) d[4]);
        }

        // The button row sits a fixed 328 units below the grid top whatever the item count.
        float bottomY = gridY + 320 + 8;
        float btw = (contentW - 16) / 3f;
        // The next build then sees dragOnly and empties the rows.
        row(panelX + pad, bottomY, btw, "К расстановке", "›", 0, () -> dragOnly = true, null);
        row(panelX + pad + btw + 8, bottomY, btw, "Сбросить блоки", "›", 0, HudPlace::reset, null);
        row(panelX + pad + (btw + 8) * 2, bottomY, btw, "Показать подсказки", "›", 0, () -> {
            HudConfig.put("learned.open", "0");
            HudConfig.put("learned.talk", "0");
        }, null);
    }

    // The outline around a HUD block in layout mode: a translucent panel with a dashed edge, brighter
    // when the block is lit.
    private static HudArt.Sprite outline(float w, float h, boolean live) {
        float px = 4;
        BufferedImage img = HudArt.start(w, h, px);
        Shape shape = HudArt.round(0, 0, w, h, 8);
        // Fill colour and alpha both depend on live; the edge is dashed 7 on, 5 off.
        HudArt.g.setColor(HudArt.c(live ? 0xB45CFF : 0x7B2BF5, live ? 60 : 28));
        HudArt.g.fill(shape);
        HudArt.g.setColor(HudArt.c(live ? 0xFFFFFF : 0xC89CFF, 220));
        HudArt.g.setStroke(new BasicStroke(1.8f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                10f, new float[] { 7, 5 }, 0));
        HudArt.g.draw(shape);
        return HudArt.done(img);
    }

    // Centre the selected block horizontally (X) or vertically (Y).
    private void center(int screenW, int screenH, boolean horizontal) {
        // No room means nothing to centre. move takes a delta: for a room from 100 to 300 on a
        // 1000 pixel screen, (1000 - 300 - 100) / 2 = 300 moves it to 400..600, which is centred.
        float[] r = HudPlace.room(selected);
        if (r == null) return;
        HudPlace.move(selected, horizontal ? (screenW - r[2] - r[0]) / 2f : 0f, horizontal ? 0f : (screenH - r[3] - r[1]) / 2f);
    }

    // Offset that keeps a block inside the screen; a block larger than the screen is centred.
    private static float keepVisible(float base, float box, float area, float target) {
        // Returns an offset from base, not a position: base 100, box 200, area 1000, target 850
        // gives 950 clamped to 800, so 700.
        if (box >= area) return (area - box) / 2f - base;
        float target2 = Math.max(0, Math.min(area - box, base + target));
        return target2 - base;
    }

    // Snapping pulls a block to the centre line and to the far edge with a margin, and otherwise rounds
    // to the grid.
    private float snap(float base, float box, float area, float target) {
        if (box >= area) return (area - box) / 2f - base;
        // m is the pull distance in screen pixels for the centre and far-edge targets.
        float grid = GRID * scale, margin = MARGIN * scale, m = 5f * scale;
        float start = base + target;                 // the block's edge in screen space
        float centre = (area - box) / 2f;
        float start2;
        if (Math.abs(start - centre) <= m) start2 = centre;
        else if (Math.abs(start + box - (area - margin)) <= m) start2 = area - margin - box;
        else start2 = margin + Math.round((start - margin) / grid) * grid;
        // The clamp keeps the snapped block on screen, so a far-edge or grid result never pushes
        // it off.
        return Math.max(0, Math.min(area - box, start2)) - base;
    }

    private static HudArt.Sprite caption(String text, int w) {
        // A fixed 18-unit-tall label; callers cache it by its text.
        BufferedImage img = HudArt.start(w, 18, 2);
        HudArt.g.setColor(HudArt.c(0x221436, 234));
        HudArt.g.fill(HudArt.round(0, 0, w, 18, 5));
        HudArt.text(text, 5, 12, HudArt.bold(10), 0xFFFFFF);
        return HudArt.done(img);
    }

    // The block a pointer sits on, by its room. The highlight and the click share this, so what gets
    // selected is exactly what the player was aiming at.
    private String blockAtPointer() {
        String at = null;
        for (String[] b : HudPlace.BLOCKS) {
            float[] r = HudPlace.room(b[0]);
            // Rooms are in screen pixels, so the pointer is scaled back; when rooms overlap the
            // last block in BLOCKS order wins.
            if (r != null && pointerX * scale >= r[0] && pointerX * scale < r[2]
                    && pointerY * scale >= r[1] && pointerY * scale < r[3]) at = b[0];
        }
        return at;
    }

    @Override public void method_25394(class_4587 matrices, int mx, int my, float delta) {
        class_310 c = class_310.method_1551();
        int screenW = c.method_22683().method_4489();
        int screenH = c.method_22683().method_4506();
        // The settings window scales with the window size, rounded to 1/50 so it is stable.
        double gui = c.method_22683().method_4495();
        // Fits a 760 by 686 area into 94% of the width and 96% of the height: at 1920x1080 the
        // height gives 1.511, rounded to 1.52.
        this.scale = Math.round(Math.min(screenW * 0.94f / 760f, screenH * 0.96f / 686f) * 50f) / 50f;
        // mx is in GUI units; multiplying by gui gives screen pixels, dividing by scale gives
        // panel units.
        pointerX = (float) (mx * gui) / scale;
        pointerY = (float) (my * gui) / scale;
        build(c, screenW, screenH);

        // HudArt.k is set to this screen's scale while drawing and restored in finally even if
        // drawing throws.
        float prev = HudArt.k;
        matrices.method_22903();
        // Undoing the GUI scale makes draw coordinates screen pixels, which is why every position
        // below is multiplied by scale.
        matrices.method_22905((float) (1.0 / gui), (float) (1.0 / gui), 1f);
        try {
            HudArt.k = scale;
            if (dragOnly) {
                // The working grid: exactly what snapping uses, drawn so a position reads off the screen.
                float grid = GRID * scale, margin = MARGIN * scale;
                int line = 0x19D8BBFF;
                // Lines start at the margin and step by the same grid as snap, so snapped edges
                // land on drawn lines.
                for (float x = margin; x < screenW - margin; x += grid) UiDraw.rect(matrices, x, margin, x + 1f, screenH - margin, line);
                for (float y = margin; y < screenH - margin; y += grid) UiDraw.rect(matrices, margin, y, screenW - margin, y + 1f, line);
                int mid = 0x66D8BBFF;
                UiDraw.rect(matrices, screenW / 2f, 0, screenW / 2f + 1f, screenH, mid);
                UiDraw.rect(matrices, 0, screenH / 2f, screenW, screenH / 2f + 1f, mid);
                int keep = 0x66D8BBFF;
                // These guides sit at area minus margin, the same far edge snap pulls blocks to.
                UiDraw.rect(matrices, screenW - margin, margin, screenW - margin + 1f, screenH - margin, keep);
                UiDraw.rect(matrices, margin, screenH - margin, screenW - margin, screenH - margin + 1f, keep);
            }

            // What is lit up: a block while it is being dragged, the selection otherwise, or whatever the
            // pointer is resting on.
            String hot = dragOnly ? blockAtPointer() : null;
            // A held block always wins; in settings mode nothing else is lit; in layout mode the
            // selection comes before the hovered block.
            String lit = held != null ? held : !dragOnly ? null : (selected != null ? selected : hot);
            String captionText = null;
            float[] captionAt = null;
            for (String[] b : HudPlace.BLOCKS) {
                float[] r = HudPlace.room(b[0]);
                if (r == null) continue;
                // The outline is 4 units larger on each side, so it is drawn 4 * scale up and left
                // of the room; size and live are in the cache key.
                int w = Math.round((r[2] - r[0]) / scale) + 8, h = Math.round((r[3] - r[1]) / scale) + 8;
                boolean chosen = b[0].equals(lit);
                boolean live = chosen || b[0].equals(hot);
                HudTex.draw(matrices, HudTex.get("hs-outline|" + w + "x" + h + live, () -> outline(w, h, live)),
                        r[0] - 4 * scale, r[1] - 4 * scale, 1f);
                if (chosen) { captionText = b[1]; captionAt = r; }
            }

            // The block's name sits just above whatever is highlighted, so the layout mode never asks the
            // player to guess what they are grabbing.
            if (captionText != null) {
                String text = captionText;
                int tw = (int) Math.ceil(HudArt.width(text, HudArt.bold(10))) + 10;
                // The caption is clamped 6 units inside the screen and placed 24 units above the
                // block, or 6 below its bottom when that would go past the top.
                float tx = Math.max(6, Math.min(screenW / scale - tw - 6, captionAt[0] / scale));
                float ty = captionAt[1] / scale - 24;
                if (ty < 6) ty = captionAt[3] / scale + 6;
                ty = Math.max(6, Math.min(screenH / scale - 24, ty));
                HudTex.draw(matrices, HudTex.get("hs-caption|" + text, () -> caption(text, tw)), tx * scale, ty * scale, 1f);
            }

            // One line at the bottom of the screen listing the layout keys, shown for a few seconds.
            if (dragOnly && held == null && System.currentTimeMillis() < helpUntil) {
                String hint = "H Настройки   X/Y Центр   Shift Без магнита   Esc Готово   F1 Подсказка";
                int hw = (int) Math.ceil(HudArt.width(hint, HudArt.bold(10))) + 10;
                HudTex.draw(matrices, HudTex.get("hs-key-hint", () -> caption(hint, hw)),
                        (screenW - hw * scale) / 2f, screenH - 24 * scale, 1f);
            }

            if (panelW > 0) {
                float pw = panelW, ph = panelH;
                HudTex.draw(matrices, HudTex.get("hs-panel", () -> HudMoreArt.panel(pw, ph, "Настройка HUD",
                        "Вкладки: стрелки или 1-3  ·  правая кнопка листает назад  ·  Esc назад")),
                        panelX * scale, panelY * scale, 1f);
            }
            for (Row r : rows) {
                // An active tab always draws as hovered.
                boolean hover = (pointerX >= r.x && pointerX < r.x + r.w && pointerY >= r.y && pointerY < r.y + 36) || r.active;
                // Every value that changes the picture is in the key, so a changed tile gets its
                // own cached texture.
                HudTex.draw(matrices, HudTex.get("hs-row|" + r.name + "|" + r.value + r.state + hover + r.w,
                        () -> HudMoreArt.row(r.w, r.name, r.value, r.state, hover)), r.x * scale, r.y * scale, 1f);
            }
        } finally {
            matrices.method_22909();
            HudArt.k = prev;
        }
    }

    @Override public boolean method_25402(double mx, double my, int button) {
        // Any row click cancels listening before the action runs, so clicking a key slot arms it
        // again.
        for (Row r : rows) {
            if (pointerX >= r.x && pointerX < r.x + r.w && pointerY >= r.y && pointerY < r.y + 36) {
                waiting = null;
                (button == 1 ? r.right : r.left).run();
                HudConfig.save();
                return true;
            }
        }
        // Clicks on the panel background are consumed so they never grab a block underneath.
        if (panelW > 0 && pointerX >= panelX && pointerX < panelX + panelW
                && pointerY >= panelY && pointerY < panelY + panelH) return true;
        // Grab a block only on the left button, and only when the click actually lands on one.
        if (button == 0) {
            // A click on empty space clears held but keeps the previous selection.
            held = blockAtPointer();
            if (held != null) {
                selected = held;
                // room is non-null here because blockAtPointer only returns blocks that had a
                // room.
                dragBounds = HudPlace.room(held).clone();
                appliedX = appliedY = dragX = dragY = 0f;
            }
        }
        return true;
    }

    @Override public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (held != null) {
            // Drag motion arrives in scaled units; the offset is grown in the screen's own units so it
            // compares directly with the bounds of rooms.
            class_1041 win = class_310.method_1551().method_22683();
            double gui = win.method_4495();
            // dx arrives in GUI units; gui converts it to screen pixels.
            dragX = (float) (dragX + dx * gui);
            dragY = (float) (dragY + dy * gui);
            // Snapping only applies in layout mode and is off while method_25442 returns true.
            boolean magnet = dragOnly && !method_25442();
            float ox = magnet ? snap(dragBounds[0], dragBounds[2] - dragBounds[0], win.method_4489(), dragX)
                    : keepVisible(dragBounds[0], dragBounds[2] - dragBounds[0], win.method_4489(), dragX);
            float oy = magnet ? snap(dragBounds[1], dragBounds[3] - dragBounds[1], win.method_4506(), dragY)
                    : keepVisible(dragBounds[1], dragBounds[3] - dragBounds[1], win.method_4506(), dragY);
            // Only the change since the last step is passed on, so the block's total offset always
            // equals ox and oy.
            HudPlace.move(held, ox - appliedX, oy - appliedY);
            appliedX = ox;
            appliedY = oy;
        }
        return true;
    }
    @Override public boolean method_25406(double mx, double my, int button) {
        // Saves only when a drag actually happened.
        if (held != null) HudConfig.save();
        held = null;
        return true;
    }

    @Override public boolean method_25404(int key, int scan, int mods) {
        // While a slot is listening, the next key press becomes its binding, and Escape just cancels.
        if (waiting != null) {
            // Key 256 cancels without storing, 259 is stored as 0 and any other code is stored as
            // it is; the key is always consumed.
            if (key != 256) HudConfig.put("bind." + waiting, Integer.toString(key == 259 ? 0 : key));
            waiting = null;
            HudConfig.save();
            return true;
        }
        // Layout mode keys.
        if (dragOnly) {
            if (key == 72) { dragOnly = false; return true; }                          // H — settings
            if (key == 290) { helpUntil = System.currentTimeMillis() + 5500L; return true; }   // F1 — the hint again
            // X and Y centre the selected block; nothing happens without a selection.
            if (selected != null && held == null && (key == 88 || key == 89)) {
                class_1041 w = class_310.method_1551().method_22683();
                center(w.method_4489(), w.method_4506(), key == 88);
                HudConfig.save();
                return true;
            }
        }
        // The number keys and the arrows move between the tabs.
        if (!dragOnly && key != 256) {
            if (key == 262 || key == 263 || (key >= 49 && key <= 51)) {
                // Arrows step through the tabs with wrap-around, and the number keys pick one
                // directly: key 50 opens tab 1.
                lastTab = key == 262 ? (lastTab + 1) % TABS.length : key == 263 ? (lastTab + TABS.length - 1) % TABS.length : key - 49;
                return true;
            }
        }
        // In layout mode this check is skipped, so Escape reaches the superclass.
        if (!dragOnly && key == 256) { dragOnly = true; return true; }    // Back to arranging first, closing second
        return super.method_25404(key, scan, mods);
    }
}
